/*
 * Entry point of the mod: the loader builds one instance and passes it the mod event bus and
 * container. The constructor runs the game-rule and attachment registration hooks, then registers
 * the server config spec under its own TOML file name, and finally registers one
 * HostileTacticsEvents instance on the global NeoForge event bus.
 */
package com.lornevex.hostiletactics;

import com.mojang.logging.LogUtils;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.platform.HostileTacticsEvents;
import com.lornevex.hostiletactics.registry.HostileTacticsAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(HostileTactics.MODID)
public class HostileTactics {
    public static final String MODID = "hostile_tactics";
    public static final Logger LOGGER = LogUtils.getLogger();

    public HostileTactics(IEventBus modEventBus, ModContainer modContainer) {
        HostileTacticsGameRules.register();
        HostileTacticsAttachments.register(modEventBus);
        // A SERVER-type config is loaded with each world save rather than once at startup, so
        // values read from SPEC are not available before a world loads.
        modContainer.registerConfig(ModConfig.Type.SERVER, HostileTacticsConfig.SPEC, "hostiletactics-server.toml");
        NeoForge.EVENT_BUS.register(new HostileTacticsEvents());
    }
}
