/*
 * Ticks spiders with a player target in a flat world to check pack sharing of target and HUNTER
 * role, webbing a player on a pillar only while mob griefing is on, and the bite interval. Shared
 * fields give a world with the player at (0, 0); the web case builds its own world per game-rule
 * setting.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.platform.SmartMobData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class SpiderPackTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @Test
    void spiderSharesItsTargetAndHunterRoleWithThePack() {
        hunter(8, 0);
        // The packmate has no target of its own; after one tick it has the hunter's target and a
        // stored HUNTER role.
        Spider packmate = TestHost.spawn(level, new Spider(level), 6, 6);

        TestHost.tick(level, 1);

        assertSame(player, packmate.getTarget());
        assertEquals(MobRole.HUNTER, SmartMobData.memory(packmate).role());
    }

    @Test
    void spiderWithItsPathBlockedWebsThePlayerOnlyWhileMobGriefingIsOn() {
        // With griefing on, exactly one cobweb appears in the 3×3 ring at the player's feet; with
        // it off, none.
        assertEquals(1, websAroundPlayerOnPillar(true));
        assertEquals(0, websAroundPlayerOnPillar(false));
    }

    @Test
    void spiderInReachBitesEveryTwentyTicks() {
        hunter(2, 0);

        TestHost.tick(level, 1);
        // Each bite costs 2 health: the first lands on tick 1, none for the next 19 ticks, and the
        // second lands on tick 21, so bites are 20 ticks apart.
        assertEquals(18.0F, player.getHealth());
        TestHost.tick(level, 19);
        assertEquals(18.0F, player.getHealth());
        TestHost.tick(level, 1);
        assertEquals(16.0F, player.getHealth());
    }

    private int websAroundPlayerOnPillar(boolean mobGriefing) {
        Level world = TestHost.flatWorld();
        world.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(mobGriefing, null);
        // Standing the player on a one-block stone pillar at y = 65 blocks the spider's path,
        // which is what should trigger webbing.
        world.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState());
        Player target = new Player(world, "Alex");
        target.setPos(0.5D, 65.0D, 0.5D);
        world.addFreshEntity(target);
        Spider spider = new Spider(world);
        spider.setTarget(target);
        TestHost.spawn(world, spider, 8, 0);

        TestHost.tick(world, 40);

        int webs = 0;
        // Only layer y = 65, the player's feet, is scanned, one block around the pillar top in
        // each direction.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-1, 65, -1), new BlockPos(1, 65, 1))) {
            webs += world.getBlockState(pos).getBlock() == Blocks.COBWEB ? 1 : 0;
        }
        return webs;
    }

    private Spider hunter(int x, int z) {
        Spider spider = new Spider(level);
        spider.setTarget(player);
        return TestHost.spawn(level, spider, x, z);
    }
}
