/*
 * Loads server config text through TestHost, spawns a zombie and checks two effects: with zombies
 * = false the zombie keeps only the vanilla ZombieAttackGoal. The finally block reloads an empty
 * config so later tests see defaults again.
 */
package com.lornevex.hostiletactics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevex.hostiletactics.TestHost;

import java.util.List;

import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ServerConfigTest {
    @Test
    void fileDisablesZombiesAndOutOfRangeCooldownFallsBackToDefault() {
        TestHost.loadServerConfig("[mobs]\nzombies = false\n[worldInteraction]\ncooldownTicks = 5\n");
        try {
            Level level = TestHost.flatWorld();
            Zombie zombie = TestHost.spawn(level, new Zombie(level), 0, 0);

            assertEquals(List.of(ZombieAttackGoal.class),
                    zombie.goalSelector.getAvailableGoals().stream().map(Object::getClass).toList());
            // A cooldown of 5 is outside the accepted range, so the value reads back as the
            // default 80 rather than the value from the file.
            assertEquals(80, HostileTacticsConfig.WORLD_INTERACTION_COOLDOWN_TICKS.get());
        } finally {
            TestHost.loadServerConfig("");
        }
    }
}
