/*
 * Immutable tuning for enderman combat: which behaviours are on, plus escape delays, teleport
 * cooldown and ceiling probe radius.
 */
package com.lornevex.hostiletactics.ai;

public record EndermanTacticsProfile(
        boolean replaceVanillaCombatGoal,
        boolean vehicleEscape,
        boolean lowCeilingCounter,
        boolean blockDisruption,
        int vehicleEscapeDelayMinTicks,
        int vehicleEscapeDelayMaxTicks,
        int teleportCooldownTicks,
        int ceilingProbeRadius
) {
    public static EndermanTacticsProfile defaults() {
        // All four features are on, and the vehicle-escape delay window spans 10 to 30 ticks.
        return new EndermanTacticsProfile(true, true, true, true, 10, 30, 60, 4);
    }
}
