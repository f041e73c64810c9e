/*
 * Places skeletons with a player target in a flat world to check backing away when too close, the
 * shot interval for each difficulty, and a skeleton on high ground passing its target to a nearby
 * ally. The after-each hook reloads an empty config because one test turns warband tactics off,
 * and that would leak into later tests.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SkeletonArcherTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @AfterEach
    void restoreDefaults() {
        TestHost.loadServerConfig("");
    }

    @Test
    void skeletonTooCloseBacksAway() {
        // The skeleton spawns at x = 5.5, so ending beyond 6.5 after 12 ticks means it backed off
        // more than a block from the player.
        Skeleton skeleton = archer(5, 0);

        TestHost.tick(level, 12);

        assertTrue(skeleton.getX() > 6.5D, "skeleton at x=" + skeleton.getX());
    }

    @Test
    void skeletonShootsOnTheDifficultyInterval() {
        // Each list holds the two gaps between three consecutive hits: 40 ticks on HARD and 60 on
        // NORMAL.
        assertEquals(List.of(40, 40), shotGaps(Difficulty.HARD));
        assertEquals(List.of(60, 60), shotGaps(Difficulty.NORMAL));
    }

    @Test
    void skeletonWithVantageSharesItsTargetForCrossfire() {
        // With warband tactics off, the ally can only get the target through the sniper's own
        // vantage sharing, not through a warband signal.
        TestHost.loadServerConfig("[warbandTactics]\nenabled = false\n");
        // Two stone blocks at x = 10 form a column with one more block at (11, 66, 0) beside its
        // top; the sniper is set on the column at y = 66, above the ally on the ground at (12, 6).
        level.setBlockAndUpdate(new BlockPos(10, 64, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(10, 65, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(11, 66, 0), Blocks.STONE.defaultBlockState());
        Skeleton sniper = archer(10, 0);
        sniper.setPos(10.5D, 66.0D, 0.5D);
        Skeleton ally = TestHost.spawn(level, new Skeleton(level), 12, 6);

        TestHost.tick(level, 1);

        assertSame(player, ally.getTarget());
    }

    /**
     * Counts only shots that land, by watching the target's health fall each tick. Health 1000
     * keeps the target alive through the hits. The loop stops after two gaps or 200 ticks; if
     * fewer than three hits land in that time, the shorter list fails the equality check.
     */
    private List<Integer> shotGaps(Difficulty difficulty) {
        Level world = TestHost.flatWorld();
        world.setDifficulty(difficulty);
        Player target = TestHost.spawn(world, new Player(world, "Alex"), 0, 0);
        target.setHealth(1000.0F);
        Skeleton skeleton = new Skeleton(world);
        skeleton.setTarget(target);
        TestHost.spawn(world, skeleton, 12, 0);
        List<Integer> gaps = new ArrayList<>();
        float health = target.getHealth();
        int lastShot = -1;
        for (int tick = 0; tick < 200 && gaps.size() < 2; tick++) {
            // Ticking the world directly, not through TestHost, gives an exact tick index for each
            // hit.
            world.tick();
            if (target.getHealth() < health) {
                health = target.getHealth();
                if (lastShot >= 0) {
                    gaps.add(tick - lastShot);
                }
                lastShot = tick;
            }
        }
        return gaps;
    }

    private Skeleton archer(int x, int z) {
        Skeleton skeleton = new Skeleton(level);
        skeleton.setTarget(player);
        return TestHost.spawn(level, skeleton, x, z);
    }
}
