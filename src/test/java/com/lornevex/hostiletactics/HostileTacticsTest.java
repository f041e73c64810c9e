/*
 * Checks that starting the mod through the shared test host sets up three things at once. A newly
 * spawned zombie already carries the mod's per-mob data, and a new level reports the NORMAL threat
 * rule. The container's first config is the server file.
 */
package com.lornevex.hostiletactics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatLevel;
import com.lornevex.hostiletactics.platform.SmartMobData;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class HostileTacticsTest {
    @Test
    void startBindsMemoryRegistersTheServerConfigAndAddsTheThreatRule() {
        Level level = TestHost.flatWorld();
        Zombie zombie = TestHost.spawn(level, new Zombie(level), 0, 0);

        assertNotNull(SmartMobData.existing(zombie));
        assertEquals(ThreatLevel.NORMAL, HostileTacticsGameRules.get(level));
        // TestHost's static block builds the mod against CONTAINER, so the server config read here
        // is registered before any test touches it.
        ModConfig config = TestHost.CONTAINER.getConfigs().get(0);
        assertEquals(ModConfig.Type.SERVER, config.getType());
        assertEquals("hostiletactics-server.toml", config.getFileName());
    }
}
