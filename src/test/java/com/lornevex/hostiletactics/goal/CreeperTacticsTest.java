/*
 * Places a creeper at a chosen x on the player's row and ticks a flat world to check its fuse and
 * its approach paths. The tests cover swelling and exploding when close, cancelling the fuse when
 * the blast would be wasted, and picking a path target beside or behind the player. The creeper
 * helper sets the target before spawning and then overrides the spawn position, so the creeper
 * starts already aggressive at an exact offset.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CreeperTacticsTest {
    @Test
    void creeperCloseAndInSightSwellsAndExplodes() {
        Level level = TestHost.flatWorld();
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        // At x = 2.5 the creeper is 2 blocks from the player at x = 0.5, inside the three-block
        // swell range, so it starts swelling on the first tick.
        Creeper creeper = creeper(level, player, 2.5D);

        TestHost.tick(level, 1);
        assertEquals(1, creeper.getSwellDir());
        // 30 more ticks are enough for the fuse to finish and the creeper to be gone.
        TestHost.tick(level, 30);
        assertFalse(creeper.isAlive());
    }

    @Test
    void disciplinedFuseCancelsAWastedBlast() {
        Level level = TestHost.flatWorld();
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        Creeper creeper = creeper(level, player, 2.5D);
        TestHost.tick(level, 1);
        // Moving the player 10 blocks away after swelling has begun makes the next tick reverse
        // the fuse (-1). The creeper is still alive after 29 more ticks, although the close case
        // explodes within 31.
        player.setPos(10.5D, 64.0D, 0.5D);
        TestHost.tick(level, 1);
        assertEquals(-1, creeper.getSwellDir());
        TestHost.tick(level, 29);
        assertTrue(creeper.isAlive());

        // Two separate wasted-blast cases are checked: water at the player's block, and a
        // two-block stone wall at x = 1 and 2 between creeper and player.
        assertCancelled((world, target) -> world.setBlockAndUpdate(target.blockPosition(), Blocks.WATER.defaultBlockState()));
        assertCancelled((world, target) -> {
            world.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.STONE.defaultBlockState());
            world.setBlockAndUpdate(new BlockPos(2, 64, 0), Blocks.STONE.defaultBlockState());
        });
    }

    @Test
    void creeperHeadsBehindThePlayersBack() {
        Level level = TestHost.flatWorld();
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        Creeper creeper = creeper(level, player, 8.5D);

        TestHost.tick(level, 1);

        // Starting 8 blocks east, the creeper does not path straight at the player. Its navigation
        // target is four blocks off the player along z.
        assertEquals(new BlockPos(0, 64, -4), creeper.getNavigation().getTargetPos());
    }

    @Test
    void creeperWhoseRearRollFailsAmbushesFromTheSideInTheDark() {
        Level level = TestHost.flatWorld();
        // Light level 0 makes this a dark world for the ambush case; starting 8 blocks west, the
        // creeper picks the opposite z side, (0, 64, 4).
        level.setLightLevel(0);
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        Creeper creeper = creeper(level, player, -7.5D);

        TestHost.tick(level, 1);

        assertEquals(new BlockPos(0, 64, 4), creeper.getNavigation().getTargetPos());
    }

    /**
     * Each case gets a fresh world with the creeper at 3.3, within swell range. The condition is
     * applied before any tick, then after 40 ticks the fuse must be reversed and the creeper
     * alive.
     */
    private static void assertCancelled(BiConsumer<Level, Player> badCondition) {
        Level level = TestHost.flatWorld();
        Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
        Creeper creeper = creeper(level, player, 3.3D);
        badCondition.accept(level, player);

        TestHost.tick(level, 40);

        assertEquals(-1, creeper.getSwellDir());
        assertTrue(creeper.isAlive());
    }

    private static Creeper creeper(Level level, Player player, double x) {
        Creeper creeper = new Creeper(level);
        creeper.setTarget(player);
        TestHost.spawn(level, creeper, 0, 0);
        creeper.setPos(x, 64.0D, 0.5D);
        return creeper;
    }
}
