/*
 * Immutable tuning for skeleton positioning and group coordination, with preferred range bounds,
 * keep-range and retreat distances, and a reposition pulse.
 */
package com.lornevex.hostiletactics.ai;

public record SkeletonTacticsProfile(
        boolean positioning,
        boolean groupCoordination,
        int preferredMinRange,
        int preferredMaxRange,
        int keepRangeDistance,
        int retreatDistance,
        int repositionPulseTicks
) {
    public static SkeletonTacticsProfile defaults() {
        return new SkeletonTacticsProfile(true, true, 8, 18, 9, 6, 12);
    }

    /**
     * Floors the distance at 3. For example, keepRangeDistance 1 gives 3, while the default 9
     * stays 9.
     */
    public int keepRangeThreshold() {
        return Math.max(3, keepRangeDistance);
    }
}
