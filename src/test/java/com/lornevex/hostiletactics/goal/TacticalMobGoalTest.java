/*
 * Covers the tactics built on the vanilla brain and captain systems. A crossbow piglin that is too
 * close backs off while a piglin without a crossbow keeps no decision, and a crossbow piglin at
 * range pulls a crossbow ally into attacking. A pillager captain hands its target to a squad
 * member, which takes the GUARD role. Piglins are aimed through brain memories rather than
 * setTarget, and the assertions read those memories back.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class TacticalMobGoalTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);

    @Test
    void crossbowPiglinTooCloseBacksAwayAndOneWithoutACrossbowIsLeftAlone() {
        Piglin marksman = piglin(4, 0, true);
        Piglin brawler = piglin(-4, 0, false);

        // The marksman starts at x = 4.5 and must end beyond 6, while the brawler stays at −3.5
        // with decision "none", so without a crossbow no tactic runs at all.
        TestHost.tick(level, 24);

        assertTrue(marksman.getX() > 6.0D, "piglin at x=" + marksman.getX());
        assertEquals(-3.5D, brawler.getX());
        assertEquals("none", SmartMobData.memory(brawler).lastDecision());
    }

    @Test
    void crossbowPiglinAtRangeBringsItsCrossbowAllyIntoTheCrossfire() {
        piglin(10, 0, true);
        Piglin ally = TestHost.spawn(level, new Piglin(level), 10, 5);
        ally.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));

        TestHost.tick(level, 1);

        // Both brain memories must be set: ATTACK_TARGET holds the player and ANGRY_AT holds the
        // player's UUID.
        assertSame(player, ally.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElseThrow());
        assertEquals(Optional.of(player.getUUID()), ally.getBrain().getMemory(MemoryModuleType.ANGRY_AT));
    }

    @Test
    void pillagerCaptainOrdersItsSquadOntoItsTarget() {
        Pillager captain = new Pillager(level);
        // Only the captain has the flag and a target; the squad member at (14, 3) starts with
        // neither.
        captain.setCaptain(true);
        captain.setTarget(player);
        TestHost.spawn(level, captain, 10, 0);
        Pillager squad = TestHost.spawn(level, new Pillager(level), 14, 3);

        TestHost.tick(level, 1);

        assertSame(player, squad.getTarget());
        assertEquals(MobRole.GUARD, SmartMobData.memory(squad).role());
    }

    private Piglin piglin(int x, int z, boolean crossbow) {
        Piglin piglin = new Piglin(level);
        if (crossbow) {
            piglin.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        }
        // The attack target is stored as a brain memory that lasts 600 ticks, more than any test
        // here runs.
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ATTACK_TARGET, player, 600L);
        return TestHost.spawn(level, piglin, x, z);
    }
}
