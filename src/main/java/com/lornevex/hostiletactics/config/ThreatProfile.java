/*
 * Holds one tier's scaling factors and turns base tuning values into effective ones. Integer
 * results are rounded and never drop below 1. The creeper rear chance is clamped to 0–0.95. The
 * horde threshold is either a single ally or one below the preferred group size.
 */
package com.lornevex.hostiletactics.config;

public record ThreatProfile(
        double cooldownMultiplier,
        double radiusMultiplier,
        double memoryMultiplier,
        double creeperRearChanceBonus,
        boolean lowerZombieHordeThreshold
) {
    private static final double MAX_CREEPER_REAR_CHANCE = 0.95;

    /**
     * E.g. 200 base ticks gives 150 at HARD's 0.75 and 110 at UNBEARABLE's 0.55; a base of 0 still
     * yields 1.
     */
    public int cooldownTicks(int baseTicks) {
        return Math.max(1, (int) Math.round(baseTicks * this.cooldownMultiplier));
    }

    public int radius(int baseRadius) {
        return Math.max(1, (int) Math.round(baseRadius * this.radiusMultiplier));
    }

    public int memoryTtlTicks(int baseTicks) {
        return Math.max(1, (int) Math.round(baseTicks * this.memoryMultiplier));
    }

    /**
     * With a base of 0.80 and UNBEARABLE's 0.20 bonus, the sum 1.00 is capped to 0.95; a negative
     * sum becomes 0.
     */
    public double creeperRearChance(double baseChance) {
        return Math.min(MAX_CREEPER_REAR_CHANCE, Math.max(0.0, baseChance + this.creeperRearChanceBonus));
    }

    /**
     * A preferred size of 4 needs 3 allies, and a size of 1 or less needs 1; the lowered-threshold
     * flag always returns 1.
     */
    public int alliesNeededForHorde(int preferredGroupSize) {
        if (this.lowerZombieHordeThreshold) {
            return 1;
        }
        return Math.max(1, preferredGroupSize - 1);
    }

    public double damageMultiplier() {
        return 1.0;
    }

    public double spawnMultiplier() {
        return 1.0;
    }

    public double fuseSpeedMultiplier() {
        return 1.0;
    }
}
