// Stand-in for net.minecraft.world.entity.ai.memory.MemoryModuleType (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
