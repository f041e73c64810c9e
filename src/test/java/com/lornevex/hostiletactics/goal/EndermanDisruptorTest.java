/*
 * Ticks endermen with a player target in a flat world to check each disruptor behaviour
 * separately. Covered are leaving a boat after a per-entity delay, filling water with dirt,
 * breaking a low ceiling only when it is unprotected and mob griefing is on, and teleporting to a
 * flank beside the player when hurt, then again only after a cooldown. Shared fields give most
 * tests one world and a player at (0, 0); the ceiling cases build their own world per game-rule
 * setting.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EndermanDisruptorTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @Test
    void endermanLeavesABoatAfterItsDelayForADryStandableSpot() {
        Boat boat = TestHost.spawn(level, new Boat(level), 6, 0);
        EnderMan enderman = new EnderMan(level);
        enderman.startRiding(boat);
        enderman.setTarget(player);
        level.addFreshEntity(enderman);
        // The delay is 10 plus the id mod 21, so it always lies in 10..30 ticks; for example, id 5
        // gives 15. The test reads the same id the goal uses.
        int delay = 10 + Math.floorMod(enderman.getId(), 21);

        // It must still be riding after exactly the delay and must have dismounted one tick later.
        TestHost.tick(level, delay);
        assertSame(boat, enderman.getVehicle());
        TestHost.tick(level, 1);

        assertNull(enderman.getVehicle());
        // The landing block must be standable and at least 3 blocks from the player, because a
        // squared distance of 9 means 3.
        assertTrue(PathNavigation.canStandAt(level, enderman.blockPosition()));
        assertTrue(enderman.blockPosition().distSqr(player.blockPosition()) >= 9.0D);
    }

    @Test
    void endermanFillsNearbyWaterWithDirt() {
        // The water is placed two blocks off an enderman at (6, 0); one tick is enough for it to
        // become dirt.
        BlockPos water = new BlockPos(8, 64, 2);
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        stalker(6, 0);

        TestHost.tick(level, 1);

        assertSame(Blocks.DIRT, level.getBlockState(water).getBlock());
    }

    @Test
    void endermanBreaksOnlyAnUnprotectedLowCeilingWhileMobGriefingIsOn() {
        // The three cases give their results in order: planks with griefing on are broken to air,
        // a chest with griefing on survives, and planks with griefing off survive.
        assertEquals(List.of(Blocks.AIR, Blocks.CHEST, Blocks.OAK_PLANKS),
                List.of(ceilingAfterStalk(Blocks.OAK_PLANKS, true), ceilingAfterStalk(Blocks.CHEST, true), ceilingAfterStalk(Blocks.OAK_PLANKS, false)));
    }

    @Test
    void hurtEndermanTeleportsBesideThePlayerOncePerCooldown() {
        EnderMan enderman = stalker(8, 8);
        enderman.hurt(player, 1.0F);
        // The four flanks are 4 blocks east, west, south and north of the player; the enderman's
        // id mod 4 picks one, so the test can predict it.
        BlockPos[] flanks = {new BlockPos(4, 64, 0), new BlockPos(-4, 64, 0), new BlockPos(0, 64, 4), new BlockPos(0, 64, -4)};
        BlockPos flank = flanks[Math.floorMod(enderman.getId(), 4)];

        TestHost.tick(level, 1);
        assertEquals(flank, enderman.blockPosition());

        // The player moves by (2, 0, 2). After 50 more ticks the enderman has not moved, but
        // within 16 ticks after that it lands on the same flank shifted by (2, 0, 2).
        player.setPos(2.5D, 64.0D, 2.5D);
        TestHost.tick(level, 50);
        assertEquals(flank, enderman.blockPosition());
        TestHost.tick(level, 16);
        assertEquals(flank.offset(2, 0, 2), enderman.blockPosition());
    }

    /**
     * The roof at y = 66 sits low over the player. Each call builds a new world so the game rule
     * and the roof block don't carry between cases.
     */
    private Block ceilingAfterStalk(Block ceiling, boolean mobGriefing) {
        Level world = TestHost.flatWorld();
        world.getGameRules().getRule(GameRules.RULE_MOBGRIEFING).set(mobGriefing, null);
        BlockPos roof = new BlockPos(0, 66, 0);
        world.setBlockAndUpdate(roof, ceiling.defaultBlockState());
        Player target = TestHost.spawn(world, new Player(world, "Alex"), 0, 0);
        EnderMan enderman = new EnderMan(world);
        enderman.setTarget(target);
        TestHost.spawn(world, enderman, 6, 0);

        TestHost.tick(world, 20);

        return world.getBlockState(roof).getBlock();
    }

    /**
     * Sets the target before spawning so the enderman's goals see a target on the first tick.
     */
    private EnderMan stalker(int x, int z) {
        EnderMan enderman = new EnderMan(level);
        enderman.setTarget(player);
        return TestHost.spawn(level, enderman, x, z);
    }
}
