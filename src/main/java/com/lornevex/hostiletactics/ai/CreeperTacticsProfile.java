/*
 * Immutable tuning for creeper ambush, smart fuse and rear approach, including distances, a
 * radius, a cooldown and a light threshold.
 */
package com.lornevex.hostiletactics.ai;

public record CreeperTacticsProfile(
        boolean ambush,
        boolean smartFuse,
        boolean rearApproach,
        double rearApproachChance,
        int rearApproachDistance,
        int pressureAssistRadius,
        int repositionCooldownTicks,
        int ambushLightThreshold
) {
    /**
     * All three features are on; the rear-approach chance is 0.65, within 0 to 1.
     */
    public static CreeperTacticsProfile defaults() {
        return new CreeperTacticsProfile(true, true, true, 0.65D, 4, 10, 60, 8);
    }
}
