/*
 * Immutable tuning for zombie grouping: whether to group up, the preferred group size and the
 * rally radius.
 */
package com.lornevex.hostiletactics.ai;

public record ZombieTacticsProfile(
        boolean groupUp,
        int preferredGroupSize,
        int rallyRadius
) {
    public static ZombieTacticsProfile defaults() {
        return new ZombieTacticsProfile(true, 3, 18);
    }

    /**
     * Counts allies besides the mob itself: group size 3 needs 2 allies, and sizes of 1 or less
     * still need 1.
     */
    public int alliesNeededForHorde() {
        return Math.max(1, preferredGroupSize - 1);
    }
}
