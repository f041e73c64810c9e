/*
 * Measures how often an enderman stalking a player breaks a plank roof two blocks above the
 * player's feet. The roof is put back before every tick, and the gaps in ticks between breaks are
 * recorded. At threat level 0 the gaps are 80 ticks and at threat level 2 they are 60. Turning
 * worldInteraction off, through either the active flag or mode OFF, leaves the roof whole for all
 * 200 ticks. Each run builds a fresh world so that the threat game rule does not leak between
 * runs.
 */
package com.lornevex.hostiletactics.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WorldInteractionServiceTest {
    /**
     * At y 66 the roof is two blocks above the player, who stands at y 64.
     */
    private static final BlockPos ROOF = new BlockPos(0, 66, 0);

    @AfterEach
    void restoreDefaults() {
        TestHost.loadServerConfig("");
    }

    @Test
    void blockChangesWaitForTheThreatScaledCooldown() {
        // Two gaps of 80 need three breaks within 200 ticks, so the first break must come by tick
        // 39 (39 + 160 = 199).
        assertEquals(List.of(80, 80), gapsBetweenBreaks(0));
        assertEquals(List.of(60, 60), gapsBetweenBreaks(2));
    }

    @Test
    void configTurnsWorldInteractionOff() {
        TestHost.loadServerConfig("[worldInteraction]\nactive = false\n");
        // An empty list means no break at all, or only one, within the 200 ticks.
        assertEquals(List.of(), gapsBetweenBreaks(0));
        TestHost.loadServerConfig("[worldInteraction]\nmode = \"OFF\"\n");
        assertEquals(List.of(), gapsBetweenBreaks(0));
    }

    /**
     * An enderman stalks a player under a plank roof that is put back each time it is broken.
     */
    private static List<Integer> gapsBetweenBreaks(int threatLevel) {
        Level level = TestHost.flatWorld();
        // The threat level is set on this fresh level's game rule before any mob spawns.
        level.getGameRules().getRule(HostileTacticsGameRules.THREAT_LEVEL).set(threatLevel, null);
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        player.setHealth(1000.0F);
        EnderMan enderman = new EnderMan(level);
        enderman.setTarget(player);
        TestHost.spawn(level, enderman, 6, 0);
        List<Integer> gaps = new ArrayList<>();
        // -1 marks that no break has happened yet, so the first break records no gap.
        int lastBreak = -1;
        // The loop stops after 200 ticks or once two gaps have been recorded.
        for (int tick = 0; tick < 200 && gaps.size() < 2; tick++) {
            // The roof is re-placed before every tick, so air after the tick means it was broken
            // during that same tick. For example, breaks at ticks 10 and 90 record a gap of 80.
            level.setBlockAndUpdate(ROOF, Blocks.OAK_PLANKS.defaultBlockState());
            level.tick();
            if (level.getBlockState(ROOF).isAir()) {
                if (lastBreak >= 0) {
                    gaps.add(tick - lastBreak);
                }
                lastBreak = tick;
            }
        }
        return gaps;
    }
}
