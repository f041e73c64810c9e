/*
 * Checks ThreatLevel's mapping from game-rule integers and ThreatProfile's arithmetic: rounded and
 * floored multipliers, a clamped creeper rear chance, and the allies needed for a horde.
 */
package com.lornevex.hostiletactics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

final class ThreatTest {
    // Distinct multipliers, so a field scaled by the wrong one shows up.
    private static final ThreatProfile PROFILE = new ThreatProfile(0.4, 0.3, 0.2, 0.2, false);

    @Test
    void gameRuleValueMapsToLevelAndUnknownToNormal() {
        // Only 0, 1 and 2 map to a level of their own; any other value, such as 7 or -1, falls
        // back to NORMAL.
        assertEquals(ThreatLevel.NORMAL, ThreatLevel.fromGameRuleValue(0));
        assertEquals(ThreatLevel.HARD, ThreatLevel.fromGameRuleValue(1));
        assertEquals(ThreatLevel.UNBEARABLE, ThreatLevel.fromGameRuleValue(2));
        assertEquals(ThreatLevel.NORMAL, ThreatLevel.fromGameRuleValue(7));
        assertEquals(ThreatLevel.NORMAL, ThreatLevel.fromGameRuleValue(-1));
    }

    @Test
    void scalingUsesItsOwnMultiplierAndRounds() {
        // The first three calls pin each method to its own multiplier: 10 × 0.4 = 4, 10 × 0.3 = 3,
        // 10 × 0.2 = 2. The last three show rounding up from a fraction: 4 × 0.4 = 1.6 → 2, 6 ×
        // 0.3 = 1.8 → 2, 8 × 0.2 = 1.6 → 2.
        assertEquals(4, PROFILE.cooldownTicks(10));
        assertEquals(3, PROFILE.radius(10));
        assertEquals(2, PROFILE.memoryTtlTicks(10));
        assertEquals(2, PROFILE.cooldownTicks(4));
        assertEquals(2, PROFILE.radius(6));
        assertEquals(2, PROFILE.memoryTtlTicks(8));
    }

    @Test
    void scalingNeverGoesBelowOne() {
        // 1 × 0.4 = 0.4, 1 × 0.3 = 0.3 and 2 × 0.2 = 0.4 would all round to 0, but the result is
        // held at 1.
        assertEquals(1, PROFILE.cooldownTicks(1));
        assertEquals(1, PROFILE.radius(1));
        assertEquals(1, PROFILE.memoryTtlTicks(2));
    }

    @Test
    void creeperRearChanceIsClampedToZeroAndNinetyFive() {
        // With this profile 0.5 becomes 0.7. A base of 0.9 would end above 0.95 and a base of -0.5
        // would stay below 0, so both are clamped to those bounds.
        assertEquals(0.7, PROFILE.creeperRearChance(0.5), 1e-9);
        assertEquals(0.95, PROFILE.creeperRearChance(0.9), 1e-9);
        assertEquals(0.0, PROFILE.creeperRearChance(-0.5), 1e-9);
    }

    @Test
    void hordeNeedsGroupSizeMinusOneUnlessLowered() {
        // With the flag false, the allies needed are the group size minus one (4 → 3), but never
        // below 1 (1 → 1). With the flag true, a group of 5 needs only 1. For a group of 3, NORMAL
        // needs 2 while UNBEARABLE needs 1.
        assertEquals(3, PROFILE.alliesNeededForHorde(4));
        assertEquals(1, PROFILE.alliesNeededForHorde(1));
        assertEquals(1, new ThreatProfile(1, 1, 1, 0, true).alliesNeededForHorde(5));
        assertEquals(2, ThreatLevel.NORMAL.profile().alliesNeededForHorde(3));
        assertEquals(1, ThreatLevel.UNBEARABLE.profile().alliesNeededForHorde(3));
    }
}
