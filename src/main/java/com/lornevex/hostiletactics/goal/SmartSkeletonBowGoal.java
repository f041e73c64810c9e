/*
 * Runs a skeleton's bow combat as a goal that moves and shoots according to tactical decisions
 * instead of plain approach-and-strafe. Each tick it measures distance and line of sight, reuses
 * or refreshes a cached brain decision, moves according to that decision's action, then advances a
 * bow draw-and-release cycle. Movement targets are checked for standing room and a reachable path,
 * with a retreat point or an in-place strafe as fallbacks. When a crossfire action is chosen while
 * the target is visible, nearby skeletons get the target's position in memory and may get a locked
 * role. The see-time, strafe state, attack cooldown and cached decision persist across ticks until
 * stop resets them.
 */
package com.lornevex.hostiletactics.goal;

import static com.lornevex.hostiletactics.config.HostileTacticsConfig.MEMORY_TTL_TICKS;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_GROUP_COORDINATION;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_GROUP_RADIUS;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_KEEP_RANGE_DISTANCE;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_POSITIONING;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_PREFERRED_MAX_RANGE;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_PREFERRED_MIN_RANGE;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_REPLACE_VANILLA_BOW_GOAL;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_REPOSITION_PULSE_TICKS;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_RETREAT_DISTANCE;
import static com.lornevex.hostiletactics.config.HostileTacticsConfig.SKELETON_VANTAGE_SCAN_RADIUS;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SkeletonTacticsProfile;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Claims MOVE and LOOK so other goals using those flags cannot steer or aim the skeleton while
 * this one runs.
 */
public final class SmartSkeletonBowGoal extends Goal {
    /**
     * A new decision is made only on ticks where tickCount is divisible by 8, so up to eight
     * consecutive ticks reuse the same decision.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    private static final double SPEED_MODIFIER = 1.0D;
    private static final double RETREAT_SPEED = 1.22D;
    private static final double REPOSITION_SPEED = 1.10D;
    private static final float ATTACK_RADIUS = 15.0F;
    /**
     * Squared radius is 225, and the strafing bands below scale it: 0.75 gives 168.75 (about 13
     * blocks) and 0.25 gives 56.25 (7.5 blocks).
     */
    private static final double ATTACK_RADIUS_SQR = ATTACK_RADIUS * ATTACK_RADIUS;
    /**
     * Cooldown in ticks after a released shot: 20 on hard difficulty, 40 on every other
     * difficulty.
     */
    private static final int HARD_ATTACK_INTERVAL = 20;
    private static final int NORMAL_ATTACK_INTERVAL = 40;

    private final Skeleton skeleton;
    private final SmartBrain brain;
    private final WarbandCoordinator warbands = new WarbandCoordinator();
    /**
     * Null forces a fresh decision on the next tick; stop clears it so a restarted goal never acts
     * on an old decision.
     */
    private BrainDecision lastDecision;

    /**
     * Counted down only on ticks when the bow is not being drawn; starting at -1 lets the first
     * visible tick begin drawing at once.
     */
    private int attackTime = -1;
    /**
     * Positive values count consecutive ticks with line of sight, negative values count
     * consecutive ticks without it.
     */
    private int seeTime;
    /**
     * -1 means not strafing; otherwise it counts ticks spent holding position in range, and it
     * returns to 0 each time the strafe direction is reconsidered.
     */
    private int strafingTime = -1;
    private boolean strafingClockwise;
    private boolean strafingBackwards;

    public SmartSkeletonBowGoal(Skeleton skeleton) {
        this.skeleton = skeleton;
        // Config values are read once here, so this brain keeps the profile it was built with; a
        // null skeleton gets the defaults.
        this.brain = new SmartBrain(skeleton == null ? SkeletonTacticsProfile.defaults() : skeletonProfile());
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return canRunWithTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // Keeps running while a path is still in progress even if the target no longer qualifies,
        // but never once the bow is gone.
        return this.skeleton != null
                && (canRunWithTarget() || !this.skeleton.getNavigation().isDone())
                && isHoldingBow();
    }

    @Override
    public void start() {
        super.start();
        if (this.skeleton != null) {
            this.skeleton.setAggressive(true);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.skeleton != null) {
            this.skeleton.setAggressive(false);
            // Releases any half-drawn bow without firing, so a restarted goal begins a fresh draw.
            this.skeleton.stopUsingItem();
        }
        this.seeTime = 0;
        this.attackTime = -1;
        this.strafingTime = -1;
        this.lastDecision = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (this.skeleton == null) {
            return;
        }

        LivingEntity target = this.skeleton.getTarget();
        // A missing or dead target skips movement and shooting entirely, leaving navigation as it
        // was.
        if (target == null || !target.isAlive()) {
            return;
        }

        double distanceSqr = this.skeleton.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean canSee = this.skeleton.getSensing().hasLineOfSight(target);
        // Must run before movement and shooting, since both read the updated seeTime.
        updateSeeTime(canSee);

        SmartMobMemory memory = SmartMobData.memory(this.skeleton);
        // Order matters: the decision drives movement, and shooting runs last so it sees this
        // tick's see-time.
        BrainDecision decision = refreshDecision(memory, canSee);
        executeMovement(decision, memory, target, canSee, distanceSqr);
        executeBowAttack(target, canSee);
    }

    private BrainDecision refreshDecision(SmartMobMemory memory, boolean canSee) {
        // For example at tickCount 24 a new decision is made, while ticks 25 to 31 return the
        // cached one.
        if (this.lastDecision == null || this.skeleton.tickCount % THINK_INTERVAL_TICKS == 0) {
            PerceptionSnapshot perception = MinecraftPerception.build(this.skeleton, TacticalMobType.SKELETON);
            this.warbands.broadcast(this.skeleton, TacticalMobType.SKELETON, memory, perception);
            this.lastDecision = this.brain.decide(perception, memory);
            // Target sharing only happens when this skeleton actually sees the target and the
            // brain picked one of the two crossfire actions.
            if (canSee && (this.lastDecision.action() == BrainAction.GROUP_CROSSFIRE
                    || this.lastDecision.action() == BrainAction.WARBAND_CROSSFIRE)) {
                shareTargetWithSkeletons(this.skeleton.getTarget());
            }
            HostileTacticsDebug.logDecision(this.skeleton,
                    this.lastDecision.action() + ":" + this.lastDecision.reason() + " role=" + this.lastDecision.role());
        }
        return this.lastDecision;
    }

    private void updateSeeTime(boolean canSee) {
        boolean previousCanSee = this.seeTime > 0;
        // Switching between seen and unseen restarts the count, so after 5 visible ticks a lost
        // sight gives 0 then -1.
        if (canSee != previousCanSee) {
            this.seeTime = 0;
        }
        this.seeTime += canSee ? 1 : -1;
    }

    private void executeMovement(BrainDecision decision, SmartMobMemory memory, LivingEntity target, boolean canSee,
            double distanceSqr) {
        // Without sight the skeleton only walks toward the brain's move target at normal speed, or
        // halts if there is none.
        if (!canSee) {
            if (decision.moveTarget() != null) {
                moveToward(MinecraftPerception.toBlockPos(decision.moveTarget()), SPEED_MODIFIER);
            } else {
                this.skeleton.getNavigation().stop();
            }
            return;
        }

        BrainAction action = decision.action();
        // Keeping range with a move target uses the faster retreat speed, and returns before any
        // vanilla-style pressure.
        if (action == BrainAction.KEEP_RANGE && decision.moveTarget() != null) {
            SkeletonMoveCommand move = movementCommand(decision.moveTarget(), target, "direct");
            applyTacticalMove(action, move, RETREAT_SPEED);
            return;
        }

        if (action == BrainAction.SEEK_VANTAGE || action == BrainAction.GROUP_CROSSFIRE || action == BrainAction.WARBAND_CROSSFIRE) {
            // Repositioning happens only on this skeleton's pulse ticks; on other ticks these
            // actions fall through to vanilla-style pressure.
            if (shouldRepositionPulse()) {
                BlockPos vantage = findSkeletonVantage(target, memory.role() == MobRole.FLANKER);
                // With no scored vantage, a sidestep point perpendicular to the target line is
                // tried instead, marked as a fallback path.
                SkeletonMoveCommand move = vantage == null
                        ? movementCommand(MinecraftPerception.toVec(skeletonSidestepTarget(target, memory.role())), target, "fallback")
                        : movementCommand(MinecraftPerception.toVec(vantage), target, "direct");
                applyTacticalMove(action, move, REPOSITION_SPEED);
                return;
            }
        }

        vanillaLikePressure(target, canSee, distanceSqr);
    }

    private void vanillaLikePressure(LivingEntity target, boolean canSee, double distanceSqr) {
        // Holds position only inside 15 blocks and after 20 consecutive ticks of sight; otherwise
        // it keeps walking toward the target and resets strafing.
        if (distanceSqr <= ATTACK_RADIUS_SQR && this.seeTime >= 20) {
            this.skeleton.getNavigation().stop();
            this.strafingTime++;
        } else {
            this.skeleton.getNavigation().moveTo(target, SPEED_MODIFIER);
            this.strafingTime = -1;
        }

        // Every 20 ticks of holding position, each strafe direction independently has a 30 percent
        // chance to flip.
        if (this.strafingTime >= 20) {
            if (this.skeleton.getRandom().nextFloat() < 0.3F) {
                this.strafingClockwise = !this.strafingClockwise;
            }
            if (this.skeleton.getRandom().nextFloat() < 0.3F) {
                this.strafingBackwards = !this.strafingBackwards;
            }
            this.strafingTime = 0;
        }

        if (this.strafingTime > -1) {
            // Beyond about 13 blocks it strafes forward, under 7.5 blocks it strafes backward, and
            // in between it keeps the current direction.
            if (distanceSqr > ATTACK_RADIUS_SQR * 0.75D) {
                this.strafingBackwards = false;
            } else if (distanceSqr < ATTACK_RADIUS_SQR * 0.25D) {
                this.strafingBackwards = true;
            }

            this.skeleton.getMoveControl().strafe(this.strafingBackwards ? -0.5F : 0.5F,
                    this.strafingClockwise ? 0.5F : -0.5F);

            // A ridden mob is turned toward the target too, so the mount faces the same way as its
            // rider.
            if (this.skeleton.getControlledVehicle() instanceof Mob controlledMob) {
                controlledMob.lookAt(target, 30.0F, 30.0F);
            }
            this.skeleton.lookAt(target, 30.0F, 30.0F);
        } else if (canSee) {
            this.skeleton.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
    }

    private void executeBowAttack(LivingEntity target, boolean canSee) {
        if (this.skeleton.isUsingItem()) {
            // Drawing continues through short sight loss and is abandoned only after more than 20
            // ticks without sight.
            if (!canSee && this.seeTime < -20) {
                this.skeleton.stopUsingItem();
            } else if (canSee) {
                int useTime = this.skeleton.getTicksUsingItem();
                // A shot needs at least 20 ticks of draw; the power comes from the bow's draw-time
                // curve and resets the cooldown.
                if (useTime >= 20) {
                    this.skeleton.stopUsingItem();
                    this.skeleton.performRangedAttack(target, BowItem.getPowerForTime(useTime));
                    this.attackTime = attackInterval();
                    HostileTacticsDebug.logDecision(this.skeleton, "SMART_BOW_SHOT:visible_target");
                }
            }
        } else if (--this.attackTime <= 0 && canSee) {
            // Draws with whichever hand holds a bow.
            this.skeleton.startUsingItem(ProjectileUtil.getWeaponHoldingHand(this.skeleton, item -> item instanceof BowItem));
        }
    }

    private int attackInterval() {
        return this.skeleton.level().getDifficulty() == Difficulty.HARD ? HARD_ATTACK_INTERVAL : NORMAL_ATTACK_INTERVAL;
    }

    private SkeletonMoveCommand movementCommand(Vec3i desired, LivingEntity target, String preferredPath) {
        BlockPos desiredPos = MinecraftPerception.toBlockPos(desired);
        // Tries the desired spot first, then a retreat point away from the target, then gives up
        // on pathing and marks the move as an in-place strafe.
        if (isReachableMovementTarget(desiredPos)) {
            return new SkeletonMoveCommand(desiredPos, preferredPath);
        }

        if (target != null) {
            int safeRetreat = SKELETON_RETREAT_DISTANCE.get();
            Vec3i retreat = fallbackRetreatTarget(MinecraftPerception.toVec(this.skeleton.blockPosition()),
                    MinecraftPerception.toVec(target.blockPosition()), safeRetreat, this.skeleton.getId());
            BlockPos retreatPos = MinecraftPerception.toBlockPos(retreat);
            if (isReachableMovementTarget(retreatPos)) {
                return new SkeletonMoveCommand(retreatPos, "fallback");
            }
            // An unreachable retreat point is still returned, but the strafe tag means
            // applyTacticalMove never navigates to it.
            return new SkeletonMoveCommand(retreatPos, "strafe");
        }

        // With no target there is nothing to retreat from, so the desired spot is kept and
        // strafing is used.
        return new SkeletonMoveCommand(desiredPos, "strafe");
    }

    private void applyTacticalMove(BrainAction action, SkeletonMoveCommand move, double speed) {
        if ("strafe".equals(move.pathType())) {
            // Moves backward at -0.85 while sidestepping: even entity ids strafe at 0.65 and odd
            // ones at -0.65, so neighbours spread out.
            float sidestep = Math.floorMod(this.skeleton.getId(), 2) == 0 ? 0.65F : -0.65F;
            this.skeleton.getMoveControl().strafe(-0.85F, sidestep);
        } else {
            moveToward(move.target(), speed);
        }
        logTacticalExecution(action, move);
    }

    private void moveToward(BlockPos target, double speed) {
        // Adding 0.5 aims at the centre of the block instead of its corner.
        this.skeleton.getNavigation().moveTo(target.getX() + 0.5D, target.getY(), target.getZ() + 0.5D, speed);
    }

    private void logTacticalExecution(BrainAction action, SkeletonMoveCommand move) {
        // Keep-range moves execute every visible tick, so their log lines are limited to think
        // ticks; other actions log on each execution.
        if (action == BrainAction.KEEP_RANGE && this.skeleton.tickCount % THINK_INTERVAL_TICKS != 0) {
            return;
        }
        HostileTacticsDebug.logDecision(this.skeleton,
                action + "_EXEC:path=" + move.pathType() + " target=" + MinecraftPerception.toVec(move.target()));
    }

    private boolean isReachableMovementTarget(BlockPos target) {
        Level level = this.skeleton.level();
        // Loaded and standable checks come first so pathfinding runs only for plausible spots.
        if (!level.isLoaded(target) || !canStandAt(level, target)) {
            return false;
        }
        // A spot counts as reachable only when a path to within one block exists and actually ends
        // there.
        Path path = this.skeleton.getNavigation().createPath(target, 1);
        return path != null && path.canReach();
    }

    private boolean shouldRepositionPulse() {
        // The pulse interval comes from the threat profile's adjustment of the configured pulse
        // length.
        int interval = threatProfile().cooldownTicks(SKELETON_REPOSITION_PULSE_TICKS.get());
        return matchesPulse(this.skeleton.getId(), this.skeleton.tickCount, interval);
    }

    // Offsets the pulse by entity id so nearby skeletons don't all reposition on the same tick.
    static boolean matchesPulse(int entityId, int tickCount, int intervalTicks) {
        // For example with interval 40 and id 7, pulses fire at ticks 33, 73, 113 and so on;
        // intervalTicks must be positive, because a zero divisor throws ArithmeticException.
        return Math.floorMod(tickCount + entityId, intervalTicks) == 0;
    }

    private BlockPos findSkeletonVantage(LivingEntity target, boolean flanker) {
        Level level = this.skeleton.level();
        BlockPos origin = this.skeleton.blockPosition();
        BlockPos targetPos = target.blockPosition();
        int radius = threatProfile().radius(SKELETON_VANTAGE_SCAN_RADIUS.get());
        int closeRange = SKELETON_PREFERRED_MIN_RANGE.get();
        int farRange = SKELETON_PREFERRED_MAX_RANGE.get();
        int closeRangeSq = closeRange * closeRange;
        int farRangeSq = farRange * farRange;
        BlockPos best = null;
        // Starting at the minimum lets the first valid candidate win; later candidates replace it
        // only with a strictly higher score, so ties keep the earlier one.
        int bestScore = Integer.MIN_VALUE;

        // Scans a box from 2 below to 5 above the skeleton; radius 8 already gives 17 by 8 by 17
        // samples, each possibly pathfinding. The iterator reuses one mutable position, hence the
        // copy.
        for (BlockPos samplePos : BlockPos.betweenClosed(origin.offset(-radius, -2, -radius), origin.offset(radius, 5, radius))) {
            BlockPos candidate = samplePos.immutable();
            if (!level.isLoaded(candidate) || !canStandAt(level, candidate)) {
                continue;
            }

            int distSq = distanceSquared(candidate, targetPos);
            // Candidates must lie within the preferred band, measured as three-dimensional squared
            // distance from the target.
            if (distSq < closeRangeSq || distSq > farRangeSq) {
                continue;
            }

            Path path = this.skeleton.getNavigation().createPath(candidate, 1);
            if (path == null || !path.canReach()) {
                continue;
            }

            int score = skeletonVantageScore(level, candidate, targetPos, origin, flanker);
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        // Null when no candidate was loaded, standable, in range and reachable.
        return best;
    }

    private boolean canStandAt(Level level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState ground = level.getBlockState(pos.below());
        // Standable means empty collision at feet and head and a sturdy top face on the block
        // below.
        return feet.getCollisionShape(level, pos).isEmpty()
                && head.getCollisionShape(level, pos.above()).isEmpty()
                && ground.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private int skeletonVantageScore(Level level, BlockPos candidate, BlockPos targetPos, BlockPos origin, boolean flanker) {
        int score = 0;
        int targetHeightDelta = candidate.getY() - targetPos.getY();
        // Height above the target scores 40 at 3 blocks, 36 at 2 or 4 and 32 at 5; anything higher
        // gets a flat 12, and anything lower gets nothing.
        if (targetHeightDelta >= 2 && targetHeightDelta <= 5) {
            score += 40 - Math.abs(3 - targetHeightDelta) * 4;
        } else if (targetHeightDelta > 5) {
            score += 12;
        }

        // A blocking block beside the feet or head adds a fixed 28.
        if (hasCoverNear(level, candidate)) {
            score += 28;
        }

        if (flanker) {
            // Cross product rewards positions off to the side of the line toward the target.
            int toTargetX = Integer.compare(targetPos.getX(), origin.getX());
            int toTargetZ = Integer.compare(targetPos.getZ(), origin.getZ());
            int sideX = candidate.getX() - origin.getX();
            int sideZ = candidate.getZ() - origin.getZ();
            // For example with the target due east and a candidate 4 blocks north of the skeleton,
            // the bonus is abs(1 times -4 minus 0) times 2, which is 8.
            score += Math.abs(toTargetX * sideZ - toTargetZ * sideX) * 2;
        }

        // Integer division keeps the distance penalty small: a candidate 6 blocks away loses 36
        // divided by 18, which is 2 points.
        score -= distanceSquared(candidate, origin) / 18;
        return score;
    }

    private boolean hasCoverNear(Level level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos nearby = pos.relative(direction);
            // Cover counts in any of the four horizontal directions, at either feet or head
            // height.
            if (level.getBlockState(nearby).blocksMotion() || level.getBlockState(nearby.above()).blocksMotion()) {
                return true;
            }
        }
        return false;
    }

    private BlockPos skeletonSidestepTarget(LivingEntity target, MobRole role) {
        double dx = target.getX() - this.skeleton.getX();
        double dz = target.getZ() - this.skeleton.getZ();
        // Clamping the length to at least 1 avoids division by zero when the target is directly
        // above or below, and (-dz, dx) is the unit perpendicular.
        double length = Math.max(1.0D, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        // Only even-id flankers take the opposite side; every other skeleton uses the default
        // side.
        double direction = role == MobRole.FLANKER && Math.floorMod(this.skeleton.getId(), 2) == 0 ? -1.0D : 1.0D;
        // The sidestep is never shorter than 5 blocks, whatever the configured retreat distance.
        double dist = Math.max(5.0D, SKELETON_RETREAT_DISTANCE.get());
        return BlockPos.containing(this.skeleton.getX() + sideX * direction * dist, this.skeleton.getY(),
                this.skeleton.getZ() + sideZ * direction * dist);
    }

    // Steps away from the target plus a small sideways offset whose side depends on the entity id.
    static Vec3i fallbackRetreatTarget(Vec3i mob, Vec3i target, int retreatDistance, int entityId) {
        // For example mob at (0,64,0), target at (3,64,4), distance 6 and id 2 gives away (-1,-1),
        // side (-1,1), direction 1, so the result is (-8,64,-4).
        int awayX = Integer.compare(mob.x(), target.x());
        int awayZ = Integer.compare(mob.z(), target.z());
        int sideX = -Integer.compare(target.z() - mob.z(), 0);
        int sideZ = Integer.compare(target.x() - mob.x(), 0);
        int direction = Math.floorMod(entityId, 2) == 0 ? 1 : -1;
        // When mob and target share a column there is no away direction, so the entity id picks
        // east or west.
        if (awayX == 0 && awayZ == 0) {
            awayX = Math.floorMod(entityId, 2) == 0 ? 1 : -1;
        }

        int safeDistance = Math.max(5, retreatDistance);
        return new Vec3i(mob.x() + awayX * safeDistance + sideX * direction * 2,
                mob.y(),
                mob.z() + awayZ * safeDistance + sideZ * direction * 2);
    }

    private void shareTargetWithSkeletons(LivingEntity target) {
        // Nothing is shared when group coordination is turned off in config.
        if (target == null || !SKELETON_GROUP_COORDINATION.get()) {
            return;
        }

        int radius = threatProfile().radius(SKELETON_GROUP_RADIUS.get());
        // Allies are found in this skeleton's bounding box grown by the profile-adjusted radius,
        // excluding itself and dead skeletons.
        this.skeleton.level()
                .getEntitiesOfClass(Skeleton.class, this.skeleton.getBoundingBox().inflate(radius),
                        candidate -> candidate != this.skeleton && candidate.isAlive())
                .forEach(ally -> shareSkeletonSignal(ally, target));
    }

    private void shareSkeletonSignal(Skeleton ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        int ttl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(MEMORY_TTL_TICKS.get());
        // Every ally records the target as heard; only allies with their own line of sight also
        // record it as seen.
        allyMemory.rememberHeard(targetPos, now, ttl);

        if (ally.getSensing().hasLineOfSight(target)) {
            allyMemory.rememberSeen(targetPos, now, ttl);
            // An ally that already has a target keeps it.
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }

        if (!allyMemory.isRoleLocked(now)) {
            // The role comes from the ally's x plus z modulo 3: a remainder of 0 makes a sniper, 1
            // or 2 a flanker. The lock lasts 160 to 240 ticks.
            int roleSeed = Math.floorMod(ally.blockPosition().getX() + ally.blockPosition().getZ(), 3);
            MobRole role = roleSeed == 0 ? MobRole.SNIPER : MobRole.FLANKER;
            allyMemory.lockRole(role, now, 160 + ally.getRandom().nextInt(81));
        }
    }

    private boolean canRunWithTarget() {
        // Server-side only, and only for a living skeleton with AI, the replacement option on,
        // skeleton tactics enabled, a live target and a bow in hand.
        return this.skeleton != null
                && !this.skeleton.level().isClientSide
                && this.skeleton.isAlive()
                && !this.skeleton.isNoAi()
                && SKELETON_REPLACE_VANILLA_BOW_GOAL.get()
                && MobTypeResolver.enabled(TacticalMobType.SKELETON)
                && this.skeleton.getTarget() != null
                && this.skeleton.getTarget().isAlive()
                && isHoldingBow();
    }

    private boolean isHoldingBow() {
        return this.skeleton != null
                && this.skeleton.isHolding(stack -> stack.getItem() instanceof BowItem);
    }

    private static SkeletonTacticsProfile skeletonProfile() {
        return new SkeletonTacticsProfile(
                SKELETON_POSITIONING.get(),
                SKELETON_GROUP_COORDINATION.get(),
                SKELETON_PREFERRED_MIN_RANGE.get(),
                SKELETON_PREFERRED_MAX_RANGE.get(),
                SKELETON_KEEP_RANGE_DISTANCE.get(),
                SKELETON_RETREAT_DISTANCE.get(),
                SKELETON_REPOSITION_PULSE_TICKS.get());
    }

    private ThreatProfile threatProfile() {
        // A missing skeleton falls back to the profile for a null level.
        return this.skeleton == null
                ? HostileTacticsGameRules.profile(null)
                : HostileTacticsGameRules.profile(this.skeleton.level());
    }

    private int distanceSquared(BlockPos a, BlockPos b) {
        int dx = a.getX() - b.getX();
        int dy = a.getY() - b.getY();
        int dz = a.getZ() - b.getZ();
        // Integer squared distance, enough for positions within the scan radius.
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The path type is "direct", "fallback" or "strafe"; only "strafe" changes movement, and the
     * others appear only in debug logs.
     */
    private record SkeletonMoveCommand(BlockPos target, String pathType) {
    }
}
