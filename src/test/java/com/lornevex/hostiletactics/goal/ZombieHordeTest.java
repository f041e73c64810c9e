/*
 * Drives small groups of zombies through a flat world and checks which roles they take and where
 * their paths lead. The scenarios cover three hunters splitting into flanker, caller and tank
 * while the caller pulls in an idle zombie, a 20-tick hit cadence, a lone chase compared with
 * pairing up when warbands are off, the threat level game rule turning a pair into a horde, and
 * sidesteps when a zombie is walled off or crowded. The hunter helper hands every tracked zombie
 * the player as its target before it spawns.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.platform.SmartMobData;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZombieHordeTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @AfterEach
    void restoreDefaults() {
        TestHost.loadServerConfig("");
    }

    @Test
    void threeZombiesSurroundWithRolesAndTheCallerRecruitsAnIdleZombie() {
        // Raised health keeps the player alive while three zombies attack over at least 8 ticks.
        player.setHealth(1000.0F);
        Zombie flanker = hunter(6, 0);
        Zombie tank = hunter(-7, 0);
        Zombie caller = hunter(0, 4);
        // This zombie is spawned with no target, so the assertion that it ends up targeting the
        // player can only come from recruitment.
        Zombie idle = TestHost.spawn(level, new Zombie(level), 3, -8);

        TestHost.tick(level, 8);
        // The flanker leaves the chase for its flank on its own pulse tick, which its id sets.
        for (int i = 0; i < 20 && player.blockPosition().equals(flanker.getNavigation().getTargetPos()); i++) {
            TestHost.tick(level, 1);
        }

        assertEquals(MobRole.FLANKER, memory(flanker).role());
        assertEquals(MobRole.CALLER, memory(caller).role());
        assertEquals(MobRole.TANK, memory(tank).role());
        BlockPos flank = flanker.getNavigation().getTargetPos();
        // The flank point sits 5 blocks from the player along the z axis, on either side, at right
        // angles to the flanker's start at x 6.
        assertEquals(0, flank.getX());
        assertEquals(5, Math.abs(flank.getZ()));
        // The tank keeps heading straight at the player's block.
        assertEquals(player.blockPosition(), tank.getNavigation().getTargetPos());
        assertSame(player, idle.getTarget());
    }

    @Test
    void zombieBesidePlayerHitsEveryTwentyTicks() {
        hunter(1, 0);

        TestHost.tick(level, 1);
        // The first hit lands on tick 1, and each hit costs 3 health (17, then 14).
        assertEquals(17.0F, player.getHealth());
        TestHost.tick(level, 19);
        // After 20 ticks in total, still only one hit has landed.
        assertEquals(17.0F, player.getHealth());
        TestHost.tick(level, 1);
        // Tick 21 brings the second hit, exactly 20 ticks after the first.
        assertEquals(14.0F, player.getHealth());
    }

    @Test
    void aLoneZombieChasesAndTwoGroupUpWithoutWarbands() {
        Zombie lone = hunter(8, 0);
        TestHost.tick(level, 1);
        assertEquals("zombie_visible_chase", memory(lone).lastDecision());
        assertEquals(player.blockPosition(), lone.getNavigation().getTargetPos());

        // Warbands are turned off so that the pairing checked below comes from zombie grouping
        // alone.
        TestHost.loadServerConfig("[warbandTactics]\nenabled = false\n");
        Zombie second = hunter(8, 3);
        TestHost.tick(level, 1);
        assertEquals(MobRole.CALLER, memory(second).role());
        // The second zombie paths to the first zombie's block, not to the player's.
        assertEquals(lone.blockPosition(), second.getNavigation().getTargetPos());
    }

    @Test
    void unbearableThreatTurnsTwoZombiesIntoAHorde() {
        TestHost.loadServerConfig("[warbandTactics]\nenabled = false\n");
        // With warbands off, only the raised threat level separates this pair from the two-zombie
        // grouping in the previous test.
        level.getGameRules().getRule(HostileTacticsGameRules.THREAT_LEVEL).set(2, null);
        Zombie first = hunter(4, 0);
        Zombie second = hunter(7, 0);

        TestHost.tick(level, 1);

        // The nearer zombie, at 4 blocks, is expected to flank, and the farther one, at 7 blocks,
        // to tank.
        assertEquals(MobRole.FLANKER, memory(first).role());
        assertEquals(MobRole.TANK, memory(second).role());
    }

    @Test
    void zombieStoppedByAWallSidesteps() {
        // A five-block stone wall at x 3, from z -2 to 2, stands between the zombie at x 6 and the
        // player at x 0.
        for (int z = -2; z <= 2; z++) {
            level.setBlockAndUpdate(new BlockPos(3, 64, z), Blocks.STONE.defaultBlockState());
        }
        Zombie zombie = hunter(6, 0);

        TestHost.tick(level, 2);

        // The unstuck time equals the current game time, so the sidestep happened on the second
        // tick.
        assertEquals(level.getGameTime(), memory(zombie).lastUnstuckAt());
        BlockPos sidestep = zombie.getNavigation().getTargetPos();
        // The sidestep keeps the zombie's x of 6 and only moves it off z 0, along the wall.
        assertEquals(6, sidestep.getX());
        assertNotEquals(0, sidestep.getZ());
    }

    @Test
    void crowdedZombieSidestepsWhileItsChasePathIsRunning() {
        Zombie zombie = hunter(8, 0);
        // This first tick starts the chase path before any crowding exists.
        TestHost.tick(level, 1);
        // Two zombies placed just behind it on either side crowd it while its path is running.
        TestHost.spawn(level, new Zombie(level), 9, 1);
        TestHost.spawn(level, new Zombie(level), 9, -1);

        TestHost.tick(level, 1);

        assertEquals(level.getGameTime(), memory(zombie).lastUnstuckAt());
        assertNotEquals(player.blockPosition(), zombie.getNavigation().getTargetPos());
    }

    private Zombie hunter(int x, int z) {
        Zombie zombie = new Zombie(level);
        zombie.setTarget(player);
        return TestHost.spawn(level, zombie, x, z);
    }

    /**
     * Every memory read in these tests goes through the per-mob store, keyed by the zombie.
     */
    private static SmartMobMemory memory(Zombie zombie) {
        return SmartMobData.memory(zombie);
    }
}
