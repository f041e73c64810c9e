/*
 * Reads the world around a mob into a PerceptionSnapshot. build resolves the target and reads the
 * threat tier from the game rule. It fills the builder with ally and pressure counts, light,
 * pathing state, nearby cover and water, recent damage and vehicle state. Target position, coarse
 * velocity and look direction are added only when the target is visible. For endermen whose target
 * is under a low ceiling, it also searches for an open standing spot around that shelter.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatLevel;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.platform.MobTypeResolver;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MinecraftPerception {
    private MinecraftPerception() {
    }

    public static PerceptionSnapshot build(Mob mob, TacticalMobType mobType) {
        Level level = mob.level();
        long now = level.getGameTime();
        BlockPos mobPos = mob.blockPosition();
        LivingEntity target = currentTarget(mob, mobType);
        // Visibility needs a live target and line of sight from the mob's sensing; every
        // target-specific field below depends on it.
        boolean visible = target != null && target.isAlive() && mob.getSensing().hasLineOfSight(target);
        ThreatLevel threatLevel = HostileTacticsGameRules.get(level);
        ThreatProfile threatProfile = threatLevel.profile();
        // Computed once because it feeds both the directAttackPressure field and the
        // vehicleTrapped check.
        boolean directAttack = directAttackPressure(mob);
        PerceptionSnapshot.Builder builder = PerceptionSnapshot.builder(mobType, now)
                .threatLevel(threatLevel)
                .mobPosition(toVec(mobPos))
                .visibleTarget(visible)
                .nearbyAllies(nearbyAllies(mob, mobType, threatProfile))
                .nearbyPressureMobs(nearbyPressureMobs(mob, target, threatProfile))
                .lightLevel(level.getMaxLocalRawBrightness(mobPos))
                .pathBlocked(mob.horizontalCollision || mob.getNavigation().isStuck())
                .hasCoverNearby(hasCoverNearby(level, mobPos))
                .recentWaterNearby(recentWaterNearby(level, mobPos))
                .directAttackPressure(directAttack)
                .vehicleTrapped(vehicleTrapped(mob, target, directAttack));
        // Without sight, the target position, velocity, look and shelter fields stay unset on the
        // builder.
        if (visible) {
            BlockPos targetPos = target.blockPosition();
            builder.targetPosition(toVec(targetPos));
            builder.targetVelocity(toIntVelocity(target.getDeltaMovement()));
            builder.targetLookDirection(toIntVelocity(target.getLookAngle()));
            // Only endermen probe for shelter; the search radius comes from config, and the edge
            // is set only when a spot qualifies.
            if (mobType == TacticalMobType.ENDERMAN && lowCeilingShelter(level, targetPos)) {
                builder.lowCeilingShelter(true);
                BlockPos edge = shelterEdgePosition(
                        level,
                        mobPos,
                        targetPos,
                        HostileTacticsConfig.ENDERMAN_CEILING_PROBE_RADIUS.get()
                );
                if (edge != null) {
                    builder.shelterEdgePosition(toVec(edge));
                }
            }
        }
        return builder.build();
    }

    private static LivingEntity currentTarget(Mob mob, TacticalMobType mobType) {
        LivingEntity target = mob.getTarget();
        // Piglins may hold their target in brain memory rather than through getTarget, so their
        // ATTACK_TARGET memory is the fallback.
        if (target == null && mobType == TacticalMobType.PIGLIN) {
            return mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        }
        return target;
    }

    private static int nearbyAllies(Mob mob, TacticalMobType mobType, ThreatProfile threatProfile) {
        // Caps the config range at 16 before scaling, so HARD reaches round(16*1.25)=20 and
        // UNBEARABLE 24 blocks. Only living mobs other than this one whose resolved type matches
        // this mob's type are counted.
        int range = threatProfile.radius(Math.min(HostileTacticsConfig.PERCEPTION_RANGE.get(), 16));
        AABB bounds = mob.getBoundingBox().inflate(range);
        return mob.level().getEntitiesOfClass(
                Mob.class,
                bounds,
                other -> other != mob && other.isAlive() && MobTypeResolver.resolve(other).orElse(null) == mobType
        ).size();
    }

    /**
     * Returns 0 without a target. Otherwise counts living mobs of any resolved tactical type
     * within the scaled radius around the target. Each must either target the same entity or stand
     * within 8 blocks (64 squared) of it.
     */
    private static int nearbyPressureMobs(Mob mob, LivingEntity target, ThreatProfile threatProfile) {
        if (target == null) {
            return 0;
        }
        int range = threatProfile.radius(HostileTacticsConfig.CREEPER_PRESSURE_ASSIST_RADIUS.get());
        AABB bounds = target.getBoundingBox().inflate(range);
        return mob.level().getEntitiesOfClass(
                Mob.class,
                bounds,
                other -> other != mob
                        && other.isAlive()
                        && MobTypeResolver.resolve(other).isPresent()
                        && (other.getTarget() == target || other.distanceToSqr(target) <= 64.0)
        ).size();
    }

    /**
     * Scans a 5x5 area from the mob's level up two blocks (75 positions, centre skipped) for any
     * non-air block that blocks motion.
     */
    private static boolean hasCoverNearby(Level level, BlockPos center) {
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-2, 0, -2), center.offset(2, 2, 2))) {
            if (pos.equals(center)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && state.blocksMotion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans a 9x4x9 box, from one block below to two above, for any block whose fluid state is
     * water.
     */
    private static boolean recentWaterNearby(Level level, BlockPos center) {
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-4, -1, -4), center.offset(4, 2, 4))) {
            if (level.getBlockState(pos).getFluidState().is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the mob has a last attacker and was hurt within the last 80 ticks, i.e. 4 seconds
     * at 20 ticks per second.
     */
    private static boolean directAttackPressure(Mob mob) {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.tickCount - mob.getLastHurtByMobTimestamp() <= 80;
    }

    /**
     * A null vehicle fails both instanceof checks. Riding a boat or minecart counts as trapped
     * only while the mob has a target or has recent damage.
     */
    private static boolean vehicleTrapped(Mob mob, LivingEntity target, boolean directAttackPressure) {
        Entity vehicle = mob.getVehicle();
        if (!(vehicle instanceof Boat) && !(vehicle instanceof AbstractMinecart)) {
            return false;
        }
        return target != null || directAttackPressure;
    }

    /**
     * Checks the block two above the target's feet and its four horizontal neighbours; unloaded
     * positions are not read and count as open.
     */
    private static boolean lowCeilingShelter(Level level, BlockPos targetPos) {
        BlockPos roof = targetPos.above(2);
        if (level.isLoaded(roof) && level.getBlockState(roof).blocksMotion()) {
            return true;
        }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos nearbyRoof = roof.relative(direction);
            if (level.isLoaded(nearbyRoof) && level.getBlockState(nearbyRoof).blocksMotion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores standable spots within the radius horizontally and one block vertically of the
     * target, keeping squared horizontal distances from 4 to radius squared. Distance from the
     * shelter costs four times as much as distance from the mob, and nearby cover adds 8. E.g. a
     * spot 2 out with a squared mob distance of 9 scores -16-9=-25, or -17 with cover. Ties keep
     * the first spot found, and null means none qualified.
     */
    private static BlockPos shelterEdgePosition(Level level, BlockPos mobPos, BlockPos targetPos, int radius) {
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        for (BlockPos candidate : BlockPos.betweenClosed(
                targetPos.offset(-radius, -1, -radius),
                targetPos.offset(radius, 1, radius)
        )) {
            // betweenClosed reuses one mutable position, so the candidate is copied before it can
            // be kept as best.
            BlockPos pos = candidate.immutable();
            if (!level.isLoaded(pos) || !canEndermanStandAt(level, pos)) {
                continue;
            }
            int distanceFromShelter = horizontalDistanceSquared(pos, targetPos);
            if (distanceFromShelter < 4 || distanceFromShelter > radius * radius) {
                continue;
            }
            int score = -distanceFromShelter * 4 - horizontalDistanceSquared(pos, mobPos);
            if (hasCoverNearby(level, pos)) {
                score += 8;
            }
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        return best;
    }

    /**
     * Needs three stacked blocks free of collision and water for the enderman's height, and a
     * floor whose top face is sturdy.
     */
    private static boolean canEndermanStandAt(Level level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState upper = level.getBlockState(pos.above(2));
        BlockState floor = level.getBlockState(pos.below());
        return feet.getCollisionShape(level, pos).isEmpty()
                && head.getCollisionShape(level, pos.above()).isEmpty()
                && upper.getCollisionShape(level, pos.above(2)).isEmpty()
                && floor.isFaceSturdy(level, pos.below(), Direction.UP)
                && !feet.getFluidState().is(FluidTags.WATER)
                && !head.getFluidState().is(FluidTags.WATER)
                && !upper.getFluidState().is(FluidTags.WATER);
    }

    private static int horizontalDistanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dz = first.getZ() - second.getZ();
        return dx * dx + dz * dz;
    }

    public static Vec3i toVec(BlockPos pos) {
        return new Vec3i(pos.getX(), pos.getY(), pos.getZ());
    }

    public static BlockPos toBlockPos(Vec3i vec) {
        return new BlockPos(vec.x(), vec.y(), vec.z());
    }

    /**
     * Reduces each component to -1, 0 or 1 with a dead zone of ±0.05, so e.g. (0.2, -0.03, -0.08)
     * becomes (1, 0, -1).
     */
    private static Vec3i toIntVelocity(Vec3 movement) {
        return new Vec3i(sign(movement.x), sign(movement.y), sign(movement.z));
    }

    private static int sign(double value) {
        if (value > 0.05) {
            return 1;
        }
        if (value < -0.05) {
            return -1;
        }
        return 0;
    }
}
