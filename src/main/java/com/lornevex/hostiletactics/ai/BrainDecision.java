/*
 * An immutable choice of action and role, with optional move and attack positions, a reason string
 * and two flags about hidden-target data. Each with method returns a new record with one target
 * replaced and everything else copied.
 */
package com.lornevex.hostiletactics.ai;

public record BrainDecision(
        BrainAction action,
        MobRole role,
        Vec3i moveTarget,
        Vec3i attackTarget,
        String reason,
        boolean usedExactHiddenTarget,
        boolean usedHiddenHabitMetric
) {
    /**
     * Starts with no targets and both flags false.
     */
    public static BrainDecision of(BrainAction action, MobRole role, String reason) {
        return new BrainDecision(action, role, null, null, reason, false, false);
    }

    public BrainDecision withMoveTarget(Vec3i target) {
        return new BrainDecision(action, role, target, attackTarget, reason, usedExactHiddenTarget, usedHiddenHabitMetric);
    }

    public BrainDecision withAttackTarget(Vec3i target) {
        return new BrainDecision(action, role, moveTarget, target, reason, usedExactHiddenTarget, usedHiddenHabitMetric);
    }
}
