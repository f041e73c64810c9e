/*
 * Maps a mob to its tactical type through instanceof checks in a fixed order, and reports whether
 * the config enables tactics for that type. Both are used when deciding whether to install AI and
 * which mobs can join a warband.
 */
package com.lornevex.hostiletactics.platform;

import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;

import java.util.Optional;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;

public final class MobTypeResolver {
    private MobTypeResolver() {
    }

    public static Optional<TacticalMobType> resolve(Mob mob) {
        // The first match wins, so Zombie subclasses such as Drowned and ZombifiedPiglin resolve
        // to ZOMBIE.
        if (mob instanceof Zombie) {
            return Optional.of(TacticalMobType.ZOMBIE);
        }
        if (mob instanceof Skeleton) {
            return Optional.of(TacticalMobType.SKELETON);
        }
        if (mob instanceof Piglin) {
            return Optional.of(TacticalMobType.PIGLIN);
        }
        if (mob instanceof Creeper) {
            return Optional.of(TacticalMobType.CREEPER);
        }
        if (mob instanceof Spider) {
            return Optional.of(TacticalMobType.SPIDER);
        }
        if (mob instanceof Pillager) {
            return Optional.of(TacticalMobType.PILLAGER);
        }
        if (mob instanceof EnderMan) {
            return Optional.of(TacticalMobType.ENDERMAN);
        }
        // Other mobs resolve to empty, and callers skip them.
        return Optional.empty();
    }

    public static boolean enabled(TacticalMobType type) {
        // Reads config on each call. The switch covers every type, so a new type must be added
        // here before it will compile.
        return switch (type) {
            case ZOMBIE -> HostileTacticsConfig.ENABLE_ZOMBIES.get();
            case SKELETON -> HostileTacticsConfig.ENABLE_SKELETONS.get();
            case PIGLIN -> HostileTacticsConfig.ENABLE_PIGLINS.get();
            case CREEPER -> HostileTacticsConfig.ENABLE_CREEPERS.get();
            case SPIDER -> HostileTacticsConfig.ENABLE_SPIDERS.get();
            case PILLAGER -> HostileTacticsConfig.ENABLE_PILLAGERS.get();
            case ENDERMAN -> HostileTacticsConfig.ENABLE_ENDERMEN.get();
        };
    }
}
