/*
 * Registers one attachment type in the mod's namespace so each holder can carry its own
 * SmartMobMemory. The register method then binds the deferred register to the mod event bus.
 */
package com.lornevex.hostiletactics.registry;

import com.lornevex.hostiletactics.HostileTactics;
import com.lornevex.hostiletactics.ai.SmartMobMemory;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class HostileTacticsAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, HostileTactics.MODID);

    /**
     * The default supplier builds a new SmartMobMemory for each holder the first time its
     * attachment is read.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SmartMobMemory>> SMART_MOB_MEMORY =
            ATTACHMENT_TYPES.register("smart_mob_memory", () -> AttachmentType.builder(SmartMobMemory::new).build());

    private HostileTacticsAttachments() {
    }

    /**
     * Must run while the mod is being constructed, before registry events fire, or
     * SMART_MOB_MEMORY never resolves to a value.
     */
    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
