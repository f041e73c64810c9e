/*
 * Checks SmartMobMemory's tick-based timers one at a time: sighting, hearing, role lock, warband
 * order, captain loss and the zombie call cooldown. An entry stamped at now with a given ttl is
 * live through now + ttl - 1 and gone at now + ttl. The captain-loss helper locks TANK until 500,
 * then records a loss at tick 0 with a 20-tick hold and a 100-tick window.
 */
package com.lornevex.hostiletactics.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

final class SmartMobMemoryTest {
    private static final Vec3i SPOT = new Vec3i(4, 64, -2);

    private static SmartMobMemory captainLostAtZero() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.lockRole(MobRole.TANK, 0, 500);
        memory.markCaptainLost(0, 20, 100);
        return memory;
    }

    @Test
    void seenPositionExpiresAtNowPlusTtl() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberSeen(SPOT, 100, 40);
        assertEquals(SPOT, memory.lastSeenPosition(139));
        assertNull(memory.lastSeenPosition(140));
        // Once a read finds the sighting expired it stays gone, even when asked again for an
        // earlier tick.
        assertNull(memory.lastSeenPosition(139));
    }

    @Test
    void heardPositionExpiresAtNowPlusTtl() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberHeard(SPOT, 100, 40);
        assertEquals(SPOT, memory.lastHeardPosition(139));
        assertNull(memory.lastHeardPosition(140));
    }

    @Test
    void roleLockExpiresBackToNone() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.lockRole(MobRole.TANK, 100, 40);
        assertTrue(memory.isRoleLocked(139));
        assertFalse(memory.isRoleLocked(140));
        assertEquals(MobRole.NONE, memory.role());

        memory.lockRole(MobRole.DISORGANIZED, 100, 40);
        // A DISORGANIZED lock does not count as locked, even within its lifetime.
        assertFalse(memory.isRoleLocked(120));
    }

    @Test
    void warbandOrderExpiresToNone() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberWarband(SPOT, WarbandIntent.PIN, 100, 40);
        assertEquals(WarbandIntent.PIN, memory.warbandIntent(139));
        assertEquals(SPOT, memory.warbandFocus(139));
        assertNull(memory.warbandFocus(140));
        assertEquals(WarbandIntent.NONE, memory.warbandIntent(140));
    }

    @Test
    void captainLossHoldKeepsRoleAndIsNotDisorganized() {
        SmartMobMemory memory = captainLostAtZero();
        // During the hold the TANK lock stays in place and nothing is disorganized yet.
        assertFalse(memory.isDisorganized(19));
        assertEquals(MobRole.TANK, memory.role());
    }

    @Test
    void captainLossDisorganizesAfterTheHold() {
        SmartMobMemory memory = captainLostAtZero();
        assertTrue(memory.isDisorganized(20));
        assertEquals(MobRole.DISORGANIZED, memory.role());
        // Disorganized from tick 20 through tick 119. The window of 100 counts from the loss at
        // tick 0, not from the end of the hold.
        assertTrue(memory.isDisorganized(119));
    }

    @Test
    void captainLossRecoversAfterTheWindow() {
        SmartMobMemory memory = captainLostAtZero();
        assertTrue(memory.isDisorganized(20));
        // Leaving the window clears the role, including the TANK lock set to last until 500, and
        // resets the loss tick to Long.MIN_VALUE.
        assertFalse(memory.isDisorganized(120));
        assertEquals(MobRole.NONE, memory.role());
        assertEquals(Long.MIN_VALUE, memory.captainLostAt());
    }

    @Test
    void cooldownAllowsFirstCallThenIsInclusive() {
        SmartMobMemory memory = new SmartMobMemory();
        // With no call yet, even tick 0 passes. After a call at 100 with cooldown 40, tick 139 is
        // refused and tick 140 allowed.
        assertTrue(memory.canZombieCall(0, 40));
        memory.markZombieCall(100);
        assertFalse(memory.canZombieCall(139, 40));
        assertTrue(memory.canZombieCall(140, 40));
    }
}
