/*
 * Runs a creeper's combat on the server each tick while it has a live target and the feature is
 * enabled. Each tick it builds a perception snapshot, broadcasts it through a warband coordinator
 * and takes a SmartBrain decision, cached between refreshes. It then moves the creeper and sets
 * the fuse, in that order. Movement follows the brain's tactical point, falls back to a sidestep,
 * or chases the target directly, and all path requests share one recalculation countdown. The fuse
 * logic asks CreeperFusePolicy whether conditions forbid swelling; otherwise it primes only close,
 * visible targets.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.CreeperFuseContext;
import com.lornevex.hostiletactics.ai.CreeperFusePolicy;
import com.lornevex.hostiletactics.ai.CreeperTacticsProfile;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SkeletonTacticsProfile;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.ArrayList;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

public final class SmartCreeperCombatGoal extends Goal {
    /**
     * The brain is re-queried on ticks where tickCount is a multiple of 8, on the first tick, and
     * when sight is lost; between those ticks the cached decision is reused.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    /**
     * A squared distance of 9 is 3 blocks: priming starts only inside that range with line of
     * sight.
     */
    private static final double VANILLA_SWELL_START_DISTANCE_SQR = 9.0D;
    /**
     * A squared distance of 49 is 7 blocks; beyond it the fuse context is told the target is far.
     */
    private static final double VANILLA_SAFE_FUSE_DISTANCE_SQR = 49.0D;
    private static final double CHASE_SPEED = 1.0D;
    private static final double TACTICAL_APPROACH_SPEED = 1.15D;

    private final Creeper creeper;
    private final SmartBrain brain;
    /**
     * Each goal instance owns its own coordinator.
     */
    private final WarbandCoordinator warbands = new WarbandCoordinator();
    /**
     * Null until the first decision and again after stop(), which forces a fresh brain call.
     */
    private BrainDecision lastDecision;
    /**
     * Position the last direct-chase path was aimed at, compared against the target to decide when
     * to repath.
     */
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    /**
     * Shared by vanillaLikePressure and moveToTacticalTarget: neither issues a new path while it
     * is positive and navigation is still running.
     */
    private int ticksUntilNextPathRecalculation;
    /**
     * Whether the previous snapshot saw the target, used to detect the visible-to-hidden
     * transition.
     */
    private boolean lastPerceptionVisible;

    public SmartCreeperCombatGoal(Creeper creeper) {
        this.creeper = creeper;
        // A null creeper gets the default creeper profile; otherwise the profile is read from
        // config and scaled by the level's threat profile.
        this.brain = new SmartBrain(
            SkeletonTacticsProfile.defaults(),
            creeper == null ? CreeperTacticsProfile.defaults() : creeperProfile()
        );
        // Claiming MOVE and LOOK keeps other goals that use those controls from running at the
        // same time.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return canRunWithTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal keeps running after the target is lost while the creeper is still swelling
        // unignited, so tick() can reverse the swell before the goal stops.
        return this.creeper != null
            && (this.canRunWithTarget() || (!this.creeper.isIgnited() && this.creeper.getSwellDir() > 0));
    }

    @Override
    public void start() {
        super.start();
        // Zero lets the first tick request a path immediately.
        this.ticksUntilNextPathRecalculation = 0;
        if (this.creeper != null) {
            this.creeper.setAggressive(true);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.creeper != null) {
            // An ignited fuse is never reversed; only ordinary swelling is cancelled.
            if (!this.creeper.isIgnited()) {
                this.creeper.setSwellDir(-1);
            }
            this.creeper.setAggressive(false);
            this.creeper.getNavigation().stop();
        }
        this.lastDecision = null;
        this.lastPerceptionVisible = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // The countdown and fuse both assume one call per game tick.
        return true;
    }

    @Override
    public void tick() {
        if (this.creeper == null) {
            return;
        }

        LivingEntity target = this.creeper.getTarget();
        if (target == null || !target.isAlive()) {
            this.cancelFuseIfAllowed();
            return;
        }

        // The countdown is clamped at zero so it cannot run negative.
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        // The sensing line of sight drives look, movement and fuse, while snapshot.visibleTarget()
        // drives decision refresh.
        boolean hasLineOfSight = this.creeper.getSensing().hasLineOfSight(target);
        SmartMobMemory memory = SmartMobData.memory(this.creeper);
        PerceptionSnapshot snapshot = MinecraftPerception.build(this.creeper, TacticalMobType.CREEPER);
        this.warbands.broadcast(this.creeper, TacticalMobType.CREEPER, memory, snapshot);
        BrainDecision decision = this.refreshDecision(memory, snapshot);
        // Movement runs before the fuse so the swell is judged after this tick's path choice.
        this.executeMovement(decision, target, hasLineOfSight);
        this.executeFuse(target, hasLineOfSight);
    }

    private BrainDecision refreshDecision(SmartMobMemory memory, PerceptionSnapshot snapshot) {
        // Lost sight only counts when the previous snapshot saw the target and this one does not.
        boolean lostSight = this.lastDecision != null && this.lastPerceptionVisible && !snapshot.visibleTarget();
        // For example, a decision at tickCount 16 is reused through 23 unless sight is lost, then
        // refreshed at 24.
        if (this.lastDecision == null || this.creeper.tickCount % THINK_INTERVAL_TICKS == 0 || lostSight) {
            this.lastDecision = this.brain.decide(snapshot, memory);
            HostileTacticsDebug.logDecision(
                this.creeper,
                this.lastDecision.action() + ":" + this.lastDecision.reason() + " role=" + this.lastDecision.role()
            );
        }
        // This is updated after any refresh so the next tick compares against this one.
        this.lastPerceptionVisible = snapshot.visibleTarget();
        return this.lastDecision;
    }

    private void executeMovement(BrainDecision decision, LivingEntity target, boolean hasLineOfSight) {
        // Looking at a visible target takes priority over looking at the brain's move point.
        if (hasLineOfSight) {
            this.creeper.getLookControl().setLookAt(target, 30.0F, 30.0F);
        } else if (decision.moveTarget() != null) {
            BlockPos pos = MinecraftPerception.toBlockPos(decision.moveTarget());
            this.creeper.getLookControl().setLookAt(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
        }

        // Without sight there is no direct chase: the creeper walks to the brain's remembered
        // point at chase speed, or stops.
        if (!hasLineOfSight) {
            if (decision.moveTarget() != null) {
                this.moveToTacticalTarget(MinecraftPerception.toBlockPos(decision.moveTarget()), CHASE_SPEED, "INVESTIGATE_LAST_SEEN_EXEC", "memory");
            } else {
                this.creeper.getNavigation().stop();
            }
            return;
        }

        BrainAction action = decision.action();
        // Only these three actions use tactical movement; every other action falls through to the
        // direct chase at the end.
        if (action == BrainAction.REAR_APPROACH
            || action == BrainAction.AMBUSH_APPROACH
            || action == BrainAction.WARBAND_REAR_PRESSURE) {
            // A tactical action with no point degrades to a plain chase.
            if (decision.moveTarget() == null) {
                this.vanillaLikePressure(target);
                return;
            }
            boolean navigationDone = this.creeper.getNavigation().isDone();
            // The reposition cooldown from config is scaled by the threat profile and then used as
            // the pulse interval.
            int interval = this.threatProfile().cooldownTicks(HostileTacticsConfig.CREEPER_REPOSITION_COOLDOWN_TICKS.get());
            if (shouldExecuteTacticalApproach(action, this.creeper.getId(), this.creeper.tickCount, interval, navigationDone)) {
                // If neither the direct point nor the sidestep is reachable, control falls through
                // to the direct chase.
                if (this.tryTacticalApproach(action, MinecraftPerception.toBlockPos(decision.moveTarget()), target)) {
                    return;
                }
            } else {
                // Off-pulse, warband pressure resumes chasing once its path has ended. Rear and
                // ambush approaches reach this branch only while navigation is still running, so
                // they keep their current path.
                if (action == BrainAction.WARBAND_REAR_PRESSURE && navigationDone) {
                    this.vanillaLikePressure(target);
                }
                return;
            }
        }

        this.vanillaLikePressure(target);
    }

    private boolean tryTacticalApproach(BrainAction action, BlockPos desired, LivingEntity target) {
        // The target must be standable and reachable, and moveToTacticalTarget must also accept
        // it. Failing the throttle, the unloaded check or its own path build falls back to the
        // sidestep.
        if (this.isReachableMovementTarget(desired) && this.moveToTacticalTarget(desired, TACTICAL_APPROACH_SPEED, action + "_EXEC", "direct")) {
            return true;
        }
        BlockPos fallback = this.creeperSidestepTarget(target);
        return this.isReachableMovementTarget(fallback)
            && this.moveToTacticalTarget(fallback, TACTICAL_APPROACH_SPEED, action + "_EXEC", "fallback");
    }

    private void vanillaLikePressure(LivingEntity target) {
        // Throttled: no repath while the countdown runs and the current path is still active.
        if (this.ticksUntilNextPathRecalculation > 0 && !this.creeper.getNavigation().isDone()) {
            return;
        }
        // Repath when no point is remembered, when the target has moved at least one block
        // (squared distance ≥ 1), on a 5% random roll, or when navigation has finished.
        if (this.pathedTargetX == 0.0D
            || target.distanceToSqr(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0D
            || this.creeper.getRandom().nextFloat() < 0.05F
            || this.creeper.getNavigation().isDone()) {
            this.pathedTargetX = target.getX();
            this.pathedTargetY = target.getY();
            this.pathedTargetZ = target.getZ();
            // nextInt(7) gives 0–6, so the next repath waits 4 to 10 ticks.
            this.ticksUntilNextPathRecalculation = 4 + this.creeper.getRandom().nextInt(7);
            if (!this.creeper.getNavigation().moveTo(target, CHASE_SPEED)) {
                // A failed moveTo adds 10, so a retry waits 14 to 20 ticks.
                this.ticksUntilNextPathRecalculation += 10;
            }
        }
    }

    private boolean moveToTacticalTarget(BlockPos pos, double speed, String action, String pathedTo) {
        if (this.ticksUntilNextPathRecalculation > 0 && !this.creeper.getNavigation().isDone()) {
            return false;
        }
        if (!this.creeper.level().isLoaded(pos)) {
            return false;
        }
        // An accuracy of 1 lets the path end within one block of pos; a partial path fails
        // canReach() and is rejected.
        Path path = this.creeper.getNavigation().createPath(pos, 1);
        if (path == null || !path.canReach()) {
            return false;
        }
        this.creeper.getNavigation().moveTo(path, speed);
        // Only a successful path restarts the countdown; rejected targets leave it untouched.
        this.ticksUntilNextPathRecalculation = 4 + this.creeper.getRandom().nextInt(7);
        HostileTacticsDebug.logDecision(
            this.creeper,
            action + ":path=" + pathedTo + " target=" + MinecraftPerception.toVec(pos)
        );
        return true;
    }

    private void executeFuse(LivingEntity target, boolean hasLineOfSight) {
        // Once ignited the fuse is left alone.
        if (this.creeper.isIgnited()) {
            return;
        }

        double distanceSqr = this.creeper.distanceToSqr(target);
        // Besides the smart-fuse setting, four flags are computed here: target beyond 7 blocks, no
        // line of sight, water in the way, and a thick wall.
        CreeperFuseContext context = new CreeperFuseContext(
            false,
            HostileTacticsConfig.CREEPER_SMART_FUSE.get(),
            distanceSqr > VANILLA_SAFE_FUSE_DISTANCE_SQR,
            !hasLineOfSight,
            this.waterBlocksExplosion(target),
            this.thickWallBlocksExplosion(target)
        );

        // When the policy cancels, the swell is reversed and a log entry is written only if it had
        // been rising.
        if (CreeperFusePolicy.shouldCancelSwell(context)) {
            if (this.creeper.getSwellDir() > 0) {
                HostileTacticsDebug.logDecision(this.creeper, "DISCIPLINED_FUSE:smart_fuse_bad_conditions");
            }
            this.creeper.setSwellDir(-1);
        } else if (canStartSwell(hasLineOfSight, distanceSqr) || this.creeper.getSwellDir() > 0) {
            if (this.creeper.getSwellDir() <= 0) {
                HostileTacticsDebug.logDecision(this.creeper, "SMART_CREEPER_PRIME:visible_close_target");
            }
            this.creeper.setSwellDir(1);
        } else {
            this.creeper.setSwellDir(-1);
        }
    }

    private void cancelFuseIfAllowed() {
        if (this.creeper == null || this.creeper.isIgnited()) {
            return;
        }
        this.creeper.setSwellDir(-1);
    }

    static boolean canStartSwell(boolean hasLineOfSight, double distanceSqr) {
        // The comparison is strict: a target at exactly 3 blocks does not start a swell.
        return hasLineOfSight && distanceSqr < VANILLA_SWELL_START_DISTANCE_SQR;
    }

    private boolean isReachableMovementTarget(BlockPos pos) {
        Level level = this.creeper.level();
        // Unloaded or unstandable positions are rejected before a path is built.
        if (!level.isLoaded(pos) || !this.canStandAt(level, pos)) {
            return false;
        }
        Path path = this.creeper.getNavigation().createPath(pos, 1);
        return path != null && path.canReach();
    }

    private BlockPos creeperSidestepTarget(LivingEntity target) {
        double toTargetX = target.getX() - this.creeper.getX();
        double toTargetZ = target.getZ() - this.creeper.getZ();
        // The length is floored at 1 so a target in the same column does not divide by zero.
        double length = Math.max(1.0D, Math.sqrt(toTargetX * toTargetX + toTargetZ * toTargetZ));
        // (-z, x) is the horizontal direction to the target rotated 90 degrees.
        double perpendicularX = -toTargetZ / length;
        double perpendicularZ = toTargetX / length;
        // Even ids step to one side and odd ids to the other. For example, a creeper at (0,64,0)
        // with its target at (4,64,0) gets a perpendicular of (0,1); an even id yields (0,64,-3).
        double side = Math.floorMod(this.creeper.getId(), 2) == 0 ? -1.0D : 1.0D;
        return BlockPos.containing(
            this.creeper.getX() + perpendicularX * side * 3.0D,
            this.creeper.getY(),
            this.creeper.getZ() + perpendicularZ * side * 3.0D
        );
    }

    private boolean waterBlocksExplosion(LivingEntity target) {
        // Water at the creeper's own block answers true before any sampling.
        if (this.waterAt(this.creeper.blockPosition())) {
            return true;
        }
        return this.waterAt(target.blockPosition()) || this.hasWaterBetween(this.creeper.blockPosition(), target.blockPosition());
    }

    private boolean waterAt(BlockPos pos) {
        return this.creeper.level().isLoaded(pos)
            && this.creeper.level().getBlockState(pos).getFluidState().is(FluidTags.WATER);
    }

    private boolean hasWaterBetween(BlockPos start, BlockPos end) {
        // Six steps sample at most five points along the line.
        for (BlockPos pos : this.sampledLine(start, end, 6)) {
            if (this.waterAt(pos)) {
                return true;
            }
        }
        return false;
    }

    // Two or more solid blocks along the line to the target count as a thick wall.
    private boolean thickWallBlocksExplosion(LivingEntity target) {
        int solidBlocks = 0;
        for (BlockPos pos : this.sampledLine(this.creeper.blockPosition(), target.blockPosition(), 6)) {
            // Unloaded sample points are skipped and count as neither solid nor open.
            if (!this.creeper.level().isLoaded(pos)) {
                continue;
            }
            BlockState state = this.creeper.level().getBlockState(pos);
            // A block counts as solid only if it both blocks motion and has a non-empty collision
            // shape.
            if (state.blocksMotion() && !state.getCollisionShape(this.creeper.level(), pos).isEmpty()) {
                solidBlocks++;
            }
            if (solidBlocks >= 2) {
                return true;
            }
        }
        return false;
    }

    // Interior sample points between start and end, excluding both endpoints and consecutive duplicates.
    private Iterable<BlockPos> sampledLine(BlockPos start, BlockPos end, int steps) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        BlockPos previous = null;
        // i runs from 1 to steps-1, so progress never reaches 0 or 1. For example, from (0,0,0) to
        // (6,0,0) with 6 steps it samples x = 1 through 5.
        for (int i = 1; i < steps; i++) {
            double progress = i / (double) steps;
            BlockPos pos = BlockPos.containing(
                start.getX() + (end.getX() - start.getX()) * progress,
                start.getY() + (end.getY() - start.getY()) * progress,
                start.getZ() + (end.getZ() - start.getZ()) * progress
            );
            // Only consecutive repeats are dropped, so on short lines several fractions that round
            // to the same block add it once.
            if (!pos.equals(previous)) {
                positions.add(pos);
                previous = pos;
            }
        }
        return positions;
    }

    private boolean canStandAt(Level level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState ground = level.getBlockState(pos.below());
        // Feet and head blocks must be collision-free and the block below must have a sturdy top
        // face.
        return feet.getCollisionShape(level, pos).isEmpty()
            && head.getCollisionShape(level, pos.above()).isEmpty()
            && ground.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private boolean canRunWithTarget() {
        // Requires the server side, a living creeper with AI, the replace-vanilla config flag, the
        // creeper type enabled, and a live target.
        return this.creeper != null
            && !this.creeper.level().isClientSide
            && this.creeper.isAlive()
            && !this.creeper.isNoAi()
            && HostileTacticsConfig.CREEPER_REPLACE_VANILLA_COMBAT_GOALS.get()
            && MobTypeResolver.enabled(TacticalMobType.CREEPER)
            && this.creeper.getTarget() != null
            && this.creeper.getTarget().isAlive();
    }

    private CreeperTacticsProfile creeperProfile() {
        // Rear chance, assist radius and cooldown are scaled by the threat profile; the other
        // values come straight from config.
        return new CreeperTacticsProfile(
            HostileTacticsConfig.CREEPER_AMBUSH.get(),
            HostileTacticsConfig.CREEPER_SMART_FUSE.get(),
            HostileTacticsConfig.CREEPER_REAR_APPROACH.get(),
            this.threatProfile().creeperRearChance(HostileTacticsConfig.CREEPER_REAR_APPROACH_CHANCE.get()),
            HostileTacticsConfig.CREEPER_REAR_APPROACH_DISTANCE.get(),
            this.threatProfile().radius(HostileTacticsConfig.CREEPER_PRESSURE_ASSIST_RADIUS.get()),
            this.threatProfile().cooldownTicks(HostileTacticsConfig.CREEPER_REPOSITION_COOLDOWN_TICKS.get()),
            HostileTacticsConfig.CREEPER_AMBUSH_LIGHT_THRESHOLD.get()
        );
    }

    private ThreatProfile threatProfile() {
        // A null creeper passes a null level to the profile lookup.
        return this.creeper == null ? HostileTacticsGameRules.profile(null) : HostileTacticsGameRules.profile(this.creeper.level());
    }

    // Offsets by entity id so mobs sharing an interval don't all act on the same tick.
    private static boolean matchesPulse(int entityId, int tickCount, int interval) {
        // For example, id 5 with interval 20 matches at tickCount 15, 35, 55 and so on.
        return Math.floorMod(tickCount + entityId, interval) == 0;
    }

    static boolean shouldExecuteTacticalApproach(
        BrainAction action,
        int entityId,
        int tickCount,
        int interval,
        boolean navigationDone
    ) {
        // The interval is clamped to at least 1 so floorMod never divides by zero.
        int safeInterval = Math.max(1, interval);
        return switch (action) {
            // Warband pressure acts only on its pulse tick.
            case WARBAND_REAR_PRESSURE -> matchesPulse(entityId, tickCount, safeInterval);
            // Rear and ambush approaches also act whenever navigation is idle, so they re-issue a
            // path as soon as the previous one ends.
            case REAR_APPROACH, AMBUSH_APPROACH -> matchesPulse(entityId, tickCount, safeInterval) || navigationDone;
            default -> false;
        };
    }
}
