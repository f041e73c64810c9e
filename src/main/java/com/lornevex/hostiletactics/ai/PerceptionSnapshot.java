/*
 * An immutable picture of what one mob senses at one game tick: its type, the threat level, its
 * own position and its target's, the target's motion and facing, ally counts, light, and flags
 * such as a blocked path, cover, water and low-ceiling shelter. The nested Builder fills any fact
 * the caller leaves unset with a fixed default, and build copies the current values into the
 * record.
 */
package com.lornevex.hostiletactics.ai;

import com.lornevex.hostiletactics.config.ThreatLevel;

public record PerceptionSnapshot(
        TacticalMobType mobType,
        long gameTime,
        ThreatLevel threatLevel,
        Vec3i mobPosition,
        Vec3i targetPosition,
        Vec3i targetVelocity,
        Vec3i targetLookDirection,
        boolean visibleTarget,
        int nearbyAllies,
        int nearbyPressureMobs,
        int lightLevel,
        boolean pathBlocked,
        boolean hasCoverNearby,
        boolean recentWaterNearby,
        boolean directAttackPressure,
        boolean vehicleTrapped,
        boolean lowCeilingShelter,
        Vec3i shelterEdgePosition
) {
    /**
     * Type and tick are the only required inputs; every other field starts from the Builder's
     * default.
     */
    public static Builder builder(TacticalMobType mobType, long gameTime) {
        return new Builder(mobType, gameTime);
    }

    /**
     * Mutable and reusable: each setter changes one field and returns this for chaining, and build
     * can be called again to take a fresh snapshot of the current values. No setter checks its
     * argument, so passing null replaces a default with null.
     */
    public static final class Builder {
        private final TacticalMobType mobType;
        private final long gameTime;
        /**
         * Defaults are NORMAL threat, the mob at the origin, zero target velocity and full light
         * 15. Target position, look direction and shelter edge stay null unless set, and every
         * flag is false and both counts zero.
         */
        private ThreatLevel threatLevel = ThreatLevel.NORMAL;
        private Vec3i mobPosition = new Vec3i(0, 0, 0);
        /**
         * A null target position reaches the record unchanged, so readers of targetPosition must
         * handle null.
         */
        private Vec3i targetPosition;
        private Vec3i targetVelocity = new Vec3i(0, 0, 0);
        private Vec3i targetLookDirection;
        private boolean visibleTarget;
        private int nearbyAllies;
        private int nearbyPressureMobs;
        /**
         * 15 is the top of the game's 0 to 15 light scale, so an unset level reads as fully lit.
         */
        private int lightLevel = 15;
        private boolean pathBlocked;
        private boolean hasCoverNearby;
        private boolean recentWaterNearby;
        private boolean directAttackPressure;
        private boolean vehicleTrapped;
        private boolean lowCeilingShelter;
        private Vec3i shelterEdgePosition;

        /**
         * Private, so a Builder can only come from PerceptionSnapshot.builder, which fixes type
         * and tick once.
         */
        private Builder(TacticalMobType mobType, long gameTime) {
            this.mobType = mobType;
            this.gameTime = gameTime;
        }

        public Builder threatLevel(ThreatLevel threatLevel) {
            this.threatLevel = threatLevel;
            return this;
        }

        public Builder mobPosition(Vec3i mobPosition) {
            this.mobPosition = mobPosition;
            return this;
        }

        public Builder targetPosition(Vec3i targetPosition) {
            this.targetPosition = targetPosition;
            return this;
        }

        public Builder targetVelocity(Vec3i targetVelocity) {
            this.targetVelocity = targetVelocity;
            return this;
        }

        public Builder targetLookDirection(Vec3i targetLookDirection) {
            this.targetLookDirection = targetLookDirection;
            return this;
        }

        public Builder visibleTarget(boolean visibleTarget) {
            this.visibleTarget = visibleTarget;
            return this;
        }

        public Builder nearbyAllies(int nearbyAllies) {
            this.nearbyAllies = nearbyAllies;
            return this;
        }

        public Builder nearbyPressureMobs(int nearbyPressureMobs) {
            this.nearbyPressureMobs = nearbyPressureMobs;
            return this;
        }

        public Builder lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Builder pathBlocked(boolean pathBlocked) {
            this.pathBlocked = pathBlocked;
            return this;
        }

        public Builder hasCoverNearby(boolean hasCoverNearby) {
            this.hasCoverNearby = hasCoverNearby;
            return this;
        }

        public Builder recentWaterNearby(boolean recentWaterNearby) {
            this.recentWaterNearby = recentWaterNearby;
            return this;
        }

        public Builder directAttackPressure(boolean directAttackPressure) {
            this.directAttackPressure = directAttackPressure;
            return this;
        }

        public Builder vehicleTrapped(boolean vehicleTrapped) {
            this.vehicleTrapped = vehicleTrapped;
            return this;
        }

        public Builder lowCeilingShelter(boolean lowCeilingShelter) {
            this.lowCeilingShelter = lowCeilingShelter;
            return this;
        }

        public Builder shelterEdgePosition(Vec3i shelterEdgePosition) {
            this.shelterEdgePosition = shelterEdgePosition;
            return this;
        }

        /**
         * Copies the current field values in record order. Later setter calls on this builder do
         * not change a snapshot already built.
         */
        public PerceptionSnapshot build() {
            return new PerceptionSnapshot(
                    mobType,
                    gameTime,
                    threatLevel,
                    mobPosition,
                    targetPosition,
                    targetVelocity,
                    targetLookDirection,
                    visibleTarget,
                    nearbyAllies,
                    nearbyPressureMobs,
                    lightLevel,
                    pathBlocked,
                    hasCoverNearby,
                    recentWaterNearby,
                    directAttackPressure,
                    vehicleTrapped,
                    lowCeilingShelter,
                    shelterEdgePosition
            );
        }
    }
}
