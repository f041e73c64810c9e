/*
 * Follows pillagers through their captain's death, checking that those who notice it become
 * disorganized, pull back from the player, and then recover into the GUARD role. A stone wall at z
 * -10 separates the pillager at z -15 from the death, and its captainLostAt stays at
 * Long.MIN_VALUE, the never-set value. The checks at 39 and 81 ticks bound when the nearby
 * pillager notices the loss, and the last 200 ticks show the disorganized state ending.
 */
package com.lornevex.hostiletactics.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.MobRole;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CaptainLostTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @Test
    void pillagersThatNoticeTheirCaptainDieHoldThenBreakAndRecover() {
        // The wall runs from x -4 to 24 at z -10 and from y 64 to 67, cutting off the hidden
        // pillager's view of the captain.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, 64, -10), new BlockPos(24, 67, -10))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        Pillager captain = pillager(10, 0);
        captain.setCaptain(true);
        Pillager near = pillager(14, 0);
        Pillager seeing = pillager(10, 14);
        Pillager hidden = pillager(14, -15);

        // The 100-point hit from the player kills the captain, which starts the ticks counted
        // below.
        captain.hurt(player, 100.0F);

        TestHost.tick(level, 39);
        // Not disorganized yet 39 ticks after the death.
        assertFalse(SmartMobData.memory(near).isDisorganized(level.getGameTime()));
        TestHost.tick(level, 42);
        // Disorganized by tick 81, so the loss is noticed somewhere between ticks 40 and 81.
        assertTrue(SmartMobData.memory(near).isDisorganized(level.getGameTime()));
        assertTrue(SmartMobData.memory(seeing).isDisorganized(level.getGameTime()));
        double before = near.distanceToSqr(player);
        TestHost.tick(level, 16);
        // Over the next 16 ticks the disorganized pillager moves farther from the player.
        assertTrue(near.distanceToSqr(player) > before);
        assertEquals(Long.MIN_VALUE, SmartMobData.memory(hidden).captainLostAt());

        TestHost.tick(level, 200);
        // Once 281 ticks have passed, the disorganized state has ended and the pillager has taken
        // the GUARD role.
        assertFalse(SmartMobData.memory(near).isDisorganized(level.getGameTime()));
        assertEquals(MobRole.GUARD, SmartMobData.memory(near).role());
    }

    private Pillager pillager(int x, int z) {
        Pillager pillager = new Pillager(level);
        pillager.setTarget(player);
        return TestHost.spawn(level, pillager, x, z);
    }
}
