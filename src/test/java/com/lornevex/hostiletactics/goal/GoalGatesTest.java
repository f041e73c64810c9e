/*
 * Calls the static decision helpers of the goal classes and WarbandCoordinator with plain values,
 * with no world or ticking. The tests check warband intent translation and signal creation, think
 * and skeleton pulse staggering by entity id, the melee and swell gates, when a creeper re-paths
 * its approach, the enderman's vehicle-escape delay, and the skeleton's fallback retreat target.
 * The signal and approach helpers fix the tick (520) and creeper id (7) so each assertion varies
 * one input.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.ai.WarbandIntent;
import com.lornevex.hostiletactics.ai.WarbandSignal;
import com.lornevex.hostiletactics.ai.WarbandTacticsProfile;
import java.util.Optional;
import org.junit.jupiter.api.Test;

final class GoalGatesTest {
    /**
     * The default profile refuses a signal from a spider, while a profile with the last flag false
     * accepts one, so the defaults restrict which types may send.
     */
    private static final WarbandTacticsProfile PROFILE = WarbandTacticsProfile.defaults();
    /**
     * Three distinct positions let a signal's focus show which of the three sources was chosen.
     */
    private static final Vec3i VISIBLE = new Vec3i(1, 64, 1);
    private static final Vec3i SEEN = new Vec3i(2, 64, 2);
    private static final Vec3i HEARD = new Vec3i(3, 64, 3);

    /**
     * The perception is built at tick 520, so remembered entries are judged as fresh or stale
     * relative to that tick, and the target position is always VISIBLE.
     */
    private static Optional<WarbandSignal> signal(TacticalMobType type, boolean visible, SmartMobMemory memory, WarbandTacticsProfile profile) {
        PerceptionSnapshot perception = PerceptionSnapshot.builder(type, 520).targetPosition(VISIBLE).visibleTarget(visible).build();
        return WarbandCoordinator.createSignal(type, perception, memory, profile);
    }

    private static boolean approach(BrainAction action, int tick, int interval, boolean navigationDone) {
        return SmartCreeperCombatGoal.shouldExecuteTacticalApproach(action, 7, tick, interval, navigationDone);
    }

    @Test
    void intentDependsOnReceiverTypeAndNoneStaysNone() {
        // PRESSURE is translated by the receiver's type: zombies PIN, skeletons and piglins
        // CROSSFIRE, creepers REAR_PRESSURE, and spiders, pillagers and endermen get NONE. An
        // incoming NONE stays NONE.
        assertEquals(WarbandIntent.PIN, WarbandCoordinator.intentFor(TacticalMobType.ZOMBIE, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.CROSSFIRE, WarbandCoordinator.intentFor(TacticalMobType.SKELETON, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.CROSSFIRE, WarbandCoordinator.intentFor(TacticalMobType.PIGLIN, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.REAR_PRESSURE, WarbandCoordinator.intentFor(TacticalMobType.CREEPER, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.NONE, WarbandCoordinator.intentFor(TacticalMobType.SPIDER, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.NONE, WarbandCoordinator.intentFor(TacticalMobType.PILLAGER, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.NONE, WarbandCoordinator.intentFor(TacticalMobType.ENDERMAN, WarbandIntent.PRESSURE));
        assertEquals(WarbandIntent.NONE, WarbandCoordinator.intentFor(TacticalMobType.ZOMBIE, WarbandIntent.NONE));
    }

    @Test
    void noSignalWhenDisabledDisallowedOrWithoutFocus() {
        // The first flag false turns signalling off; the last flag decides whether only some mob
        // types may send.
        WarbandTacticsProfile disabled = new WarbandTacticsProfile(false, 16, 80, 40, 2, true);
        WarbandTacticsProfile anySource = new WarbandTacticsProfile(true, 16, 80, 40, 2, false);
        assertTrue(signal(TacticalMobType.ZOMBIE, true, new SmartMobMemory(), disabled).isEmpty());
        assertTrue(signal(TacticalMobType.SPIDER, true, new SmartMobMemory(), PROFILE).isEmpty());
        assertTrue(signal(TacticalMobType.SPIDER, true, new SmartMobMemory(), anySource).isPresent());
        // An unseen target with nothing remembered gives no focus, so no signal is made.
        assertTrue(signal(TacticalMobType.ZOMBIE, false, new SmartMobMemory(), PROFILE).isEmpty());
    }

    @Test
    void signalFocusPrefersVisibleThenSeenThenHeard() {
        SmartMobMemory memory = new SmartMobMemory();
        // Both memories are stored at tick 500 with 100 ticks to live, so both are still fresh at
        // 520 and only the visible flag decides.
        memory.rememberSeen(SEEN, 500, 100);
        memory.rememberHeard(HEARD, 500, 100);
        assertEquals(new WarbandSignal(VISIBLE, WarbandIntent.PRESSURE, 520), signal(TacticalMobType.SKELETON, true, memory, PROFILE).orElseThrow());
        assertEquals(SEEN, signal(TacticalMobType.SKELETON, false, memory, PROFILE).orElseThrow().focus());
        // Remembering the seen position at tick 0 for 1 tick leaves it stale by 520, so the heard
        // position becomes the focus.
        memory.rememberSeen(SEEN, 0, 1);
        assertEquals(new WarbandSignal(HEARD, WarbandIntent.PRESSURE, 520), signal(TacticalMobType.SKELETON, false, memory, PROFILE).orElseThrow());
    }

    @Test
    void thinkPulseWindowIsClampedForShortIntervals() {
        // The goal evaluates on multiples of 8. With interval 5, id 3 matches on every one of them
        // from 0 to 72, so a window shorter than the check spacing is never skipped.
        for (int tick = 0; tick < 80; tick += 8) {
            assertTrue(TacticalMobGoal.matchesThinkPulse(3, tick, 5));
        }
    }

    @Test
    void exactlyOneThinkTickPerTwentyTickCycle() {
        // For every id 0..19 and every 20-tick window shifted by the id, exactly one of the
        // multiples of 8 inside must match. For example, id 0 in cycle 1 covers ticks 20..39,
        // where 24 and 32 are checked and only one may pass.
        for (int id = 0; id < 20; id++) {
            for (int cycle = 1; cycle < 20; cycle++) {
                int fired = 0;
                for (int tick = cycle * 20 - id; tick < cycle * 20 - id + 20; tick++) {
                    if (tick % 8 == 0 && TacticalMobGoal.matchesThinkPulse(id, tick, 20)) {
                        fired++;
                    }
                }
                assertEquals(1, fired, "id " + id + " cycle " + cycle);
            }
        }
    }

    @Test
    void skeletonPulseIsStaggeredByEntityId() {
        // Each passing case has tick plus id equal to a multiple of 20 (7 + 13, 7 + 33, 8 + 12),
        // while 7 + 14 = 21 misses.
        assertTrue(SmartSkeletonBowGoal.matchesPulse(7, 13, 20));
        assertTrue(SmartSkeletonBowGoal.matchesPulse(7, 33, 20));
        assertFalse(SmartSkeletonBowGoal.matchesPulse(7, 14, 20));
        assertTrue(SmartSkeletonBowGoal.matchesPulse(8, 12, 20));
    }

    @Test
    void meleeNeedsSightRangeAndElapsedCooldown() {
        // A cooldown of zero or less counts as elapsed; either missing flag refuses the attack.
        assertTrue(SmartZombieMeleeGoal.canPerformMeleeAttack(true, true, 0));
        assertTrue(SmartZombieMeleeGoal.canPerformMeleeAttack(true, true, -1));
        assertFalse(SmartZombieMeleeGoal.canPerformMeleeAttack(true, true, 1));
        assertFalse(SmartZombieMeleeGoal.canPerformMeleeAttack(false, true, 0));
        assertFalse(SmartZombieMeleeGoal.canPerformMeleeAttack(true, false, 0));
    }

    @Test
    void creeperSwellStartsOnlyInSightUnderThreeBlocks() {
        // The bound is strict: 8.99 passes and 9.0, which is three blocks squared, does not, and
        // there is no swell at all without sight.
        assertTrue(SmartCreeperCombatGoal.canStartSwell(true, 8.99));
        assertFalse(SmartCreeperCombatGoal.canStartSwell(true, 9.0));
        assertFalse(SmartCreeperCombatGoal.canStartSwell(false, 1.0));
    }

    @Test
    void warbandRearPressureWaitsForItsPulse() {
        // Warband rear pressure re-paths only on its pulse: tick 13 fires for id 7, but tick 14
        // does not even with navigation done.
        assertTrue(approach(BrainAction.WARBAND_REAR_PRESSURE, 13, 20, false));
        assertFalse(approach(BrainAction.WARBAND_REAR_PRESSURE, 14, 20, true));
    }

    @Test
    void rearAndAmbushAlsoRepathWhenNavigationIsDone() {
        // Rear and ambush approaches also fire off-pulse once navigation has finished; off-pulse
        // with navigation still running they wait.
        assertTrue(approach(BrainAction.REAR_APPROACH, 13, 20, false));
        assertFalse(approach(BrainAction.REAR_APPROACH, 14, 20, false));
        assertTrue(approach(BrainAction.REAR_APPROACH, 14, 20, true));
        assertTrue(approach(BrainAction.AMBUSH_APPROACH, 14, 20, true));
        assertFalse(approach(BrainAction.AMBUSH_APPROACH, 14, 20, false));
    }

    @Test
    void otherActionsNeverExecuteTacticalApproach() {
        // Other actions never fire, even on a pulse tick with navigation done.
        assertFalse(approach(BrainAction.CHASE_VISIBLE_TARGET, 13, 20, true));
        assertFalse(approach(BrainAction.SABOTAGE_APPROACH, 13, 20, true));
    }

    @Test
    void nonPositiveApproachIntervalFiresEveryTick() {
        // An interval of zero or less fires on every tick, whatever the tick or action.
        assertTrue(approach(BrainAction.WARBAND_REAR_PRESSURE, 14, 0, false));
        assertTrue(approach(BrainAction.WARBAND_REAR_PRESSURE, 15, -5, false));
    }

    @Test
    void vehicleEscapeDelayIsPerEntityWithinBounds() {
        // At now = -1, now - MIN_VALUE would be MAX_VALUE, so only the unarmed check refuses.
        assertFalse(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(-1, Long.MIN_VALUE, 10, 30, 5));
        // id 5 gives 10 + floorMod(5, 21) = 15 ticks, also with min and max swapped.
        assertFalse(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(114, 100, 10, 30, 5));
        // The check is inclusive: 115 − 100 = 15 reaches the 15-tick delay, while 114 − 100 = 14
        // does not.
        assertTrue(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(115, 100, 10, 30, 5));
        assertFalse(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(114, 100, 30, 10, 5));
        assertTrue(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(115, 100, 30, 10, 5));
        // id -1 wraps to the maximum, 30 ticks.
        assertFalse(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(129, 100, 10, 30, -1));
        assertTrue(SmartEndermanDisruptorGoal.vehicleEscapeDelayElapsed(130, 100, 10, 30, -1));
    }

    @Test
    void fallbackRetreatStepsAwayAndToTheIdSide() {
        Vec3i mob = new Vec3i(0, 64, 0);
        // With the same mob, threat and distance, an even id (2) puts the target at z = +2 and an
        // odd id (3) at z = −2.
        assertEquals(new Vec3i(-5, 64, 2), SmartSkeletonBowGoal.fallbackRetreatTarget(mob, new Vec3i(3, 64, 0), 4, 2));
        assertEquals(new Vec3i(-5, 64, -2), SmartSkeletonBowGoal.fallbackRetreatTarget(mob, new Vec3i(3, 64, 0), 4, 3));
    }

    @Test
    void fallbackRetreatOnTheSameBlockPicksEastOrWestByIdParity() {
        Vec3i mob = new Vec3i(0, 64, 0);
        // When the threat is on the mob's own block there is no direction to retreat from, so
        // parity alone picks east (+6) or west (−6) at the full distance.
        assertEquals(new Vec3i(6, 64, 0), SmartSkeletonBowGoal.fallbackRetreatTarget(mob, mob, 6, 2));
        assertEquals(new Vec3i(-6, 64, 0), SmartSkeletonBowGoal.fallbackRetreatTarget(mob, mob, 6, 3));
    }
}
