/*
 * Runs a server-side goal that, on every eighth tick of the mob, builds a perception snapshot,
 * passes it to the warband coordinator, asks a SmartBrain for a decision and then turns that
 * decision into look, navigation, teleport, fuse and ally-signalling calls for the mob's type.
 * Both canUse and canContinueToUse go through one check. That check needs a live, AI-driven server
 * mob of an enabled type with a target, a remembered position or a disorganized state. Dispatch in
 * execute is by type, and the zombie and creeper paths can replace the brain's decision; the one
 * actually carried out is stored and logged. Per-mob SmartMobMemory from SmartMobData is shared
 * state, read and written for this mob and for nearby allies. Most repositioning is throttled by
 * an id-staggered pulse.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.CreeperFuseContext;
import com.lornevex.hostiletactics.ai.CreeperFusePolicy;
import com.lornevex.hostiletactics.ai.CreeperTacticsProfile;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SkeletonTacticsProfile;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.CaptainCompat;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;
import com.lornevex.hostiletactics.world.WorldInteractionService;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Each goal instance owns its own brain, world-interaction service and warband coordinator, so
 * nothing here is shared between goal instances except through SmartMobMemory.
 */
public final class TacticalMobGoal extends Goal {
    /**
     * tick() only thinks when tickCount is a multiple of this value. It also caps the pulse window
     * in matchesThinkPulse, so every throttled action can only fire on these ticks.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    /**
     * Every interval below is passed through the threat profile's cooldownTicks before use, so the
     * effective period depends on the level's profile and not only on these constants.
     */
    private static final int ZOMBIE_SURROUND_INTERVAL_TICKS = 20;
    /**
     * Besides crossbow piglins, the zombie WARBAND_PIN and WARBAND_PRESSURE branch also uses this
     * interval.
     */
    private static final int PIGLIN_KEEP_RANGE_INTERVAL_TICKS = 12;
    private static final int PIGLIN_REPOSITION_INTERVAL_TICKS = 28;
    /**
     * Checked against memory.lastTeleportAt in teleportToFlank, after scaling by the threat
     * profile.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 60;
    private final Mob mob;
    private final TacticalMobType mobType;
    private final SmartBrain brain;
    private final WorldInteractionService worldInteractions = new WorldInteractionService();
    private final WarbandCoordinator warbands = new WarbandCoordinator();
    /**
     * Holds the decision that execute returned, which may differ from what the brain chose; it
     * stays null until the first think tick runs.
     */
    private BrainDecision lastDecision;

    public TacticalMobGoal(Mob mob, TacticalMobType mobType) {
        this.mob = mob;
        this.mobType = mobType;
        // The brain is built from config values read once here, so later config changes do not
        // reach an existing goal. Skeletons get a skeleton profile, creepers get default skeleton
        // settings plus a creeper profile, and a null mob or any other type gets a default brain.
        this.brain = mob == null ? new SmartBrain() : mobType == TacticalMobType.SKELETON
                ? new SmartBrain(skeletonProfile())
                : mobType == TacticalMobType.CREEPER ? new SmartBrain(SkeletonTacticsProfile.defaults(), creeperProfile()) : new SmartBrain();
    }

    @Override
    public boolean canUse() {
        // Starting and continuing share one check, so the goal drops out on the first think or
        // framework check where any condition fails, for example when the last target and memories
        // expire.
        return this.canRun();
    }

    @Override
    public boolean canContinueToUse() {
        return this.canRun();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Returning true makes the framework call tick() on every game tick, which the modulo gate
        // in tick() needs so that multiples of THINK_INTERVAL_TICKS are not skipped.
        return true;
    }

    @Override
    public void tick() {
        // Example: at tickCount 16 the think runs, and ticks 17 through 23 return at once, so all
        // work below happens at most once per 8 ticks.
        if (this.mob.tickCount % THINK_INTERVAL_TICKS != 0) {
            return;
        }

        SmartMobMemory memory = SmartMobData.memory(this.mob);
        PerceptionSnapshot perception = MinecraftPerception.build(this.mob, this.mobType);
        // The broadcast runs before decide, with the same memory and snapshot the brain then
        // receives.
        this.warbands.broadcast(this.mob, this.mobType, memory, perception);
        BrainDecision decision = this.brain.decide(perception, memory);
        // execute may hand back a new decision (zombie sidestep, zombie chase fallback, creeper
        // disciplined fuse), and only that returned decision is stored and logged.
        BrainDecision executedDecision = this.execute(decision, memory, perception);
        this.lastDecision = executedDecision;
        HostileTacticsDebug.logDecision(this.mob, executedDecision.action() + ":" + executedDecision.reason() + " role=" + executedDecision.role());
    }

    private boolean canRun() {
        // Client copies, no-AI mobs and dead mobs never run the goal, so every world change below
        // happens only on the server.
        if (this.mob.level().isClientSide || this.mob.isNoAi() || !this.mob.isAlive()) {
            return false;
        }
        if (!MobTypeResolver.enabled(this.mobType)) {
            return false;
        }
        // Piglins without a crossbow in either hand are left out, so only crossbow piglins take
        // this goal.
        if (this.mobType == TacticalMobType.PIGLIN && !this.isHoldingCrossbow(this.mob)) {
            return false;
        }
        SmartMobMemory memory = SmartMobData.memory(this.mob);
        long now = this.mob.level().getGameTime();
        // The goal keeps running without a live target as long as a seen or heard position is
        // still returned for the current game time. A disorganized state alone is also enough,
        // which lets DISORGANIZED_RETREAT be carried out.
        return this.currentTarget() != null || memory.lastSeenPosition(now) != null || memory.lastHeardPosition(now) != null
                || memory.isDisorganized(now);
    }

    private BrainDecision execute(BrainDecision decision, SmartMobMemory memory, PerceptionSnapshot perception) {
        LivingEntity target = this.currentTarget();
        // A visible live target is looked at directly. Otherwise the look falls back to the centre
        // of the decision's attack block, offset by 0.5 on each axis.
        if (target != null && perception.visibleTarget()) {
            this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        } else if (decision.attackTarget() != null) {
            BlockPos pos = MinecraftPerception.toBlockPos(decision.attackTarget());
            this.mob.getLookControl().setLookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        }

        // Retreat and teleport are handled before the per-type dispatch, so they apply to every
        // type; a teleport decision for a mob that is not an EnderMan falls through to the type
        // handling below.
        if (decision.action() == BrainAction.DISORGANIZED_RETREAT) {
            this.retreatFromTarget();
            return decision;
        }

        if (decision.action() == BrainAction.TELEPORT_TO_FLANK && this.mob instanceof EnderMan enderMan) {
            this.teleportToFlank(enderMan, memory, decision.moveTarget());
            return decision;
        }

        // Zombies and creepers return their own decision object. Skeletons and piglins coordinate
        // with allies first and then return the brain's decision unchanged.
        if (this.mobType == TacticalMobType.ZOMBIE) {
            return this.executeZombieDecision(decision, memory, target, perception);
        }

        if (this.mobType == TacticalMobType.SKELETON) {
            this.coordinateLocalGroup(decision, perception);
            this.executeSkeletonDecision(decision, memory, target);
            return decision;
        }

        if (this.mobType == TacticalMobType.PIGLIN) {
            this.coordinateLocalGroup(decision, perception);
            this.executeCrossbowPiglinDecision(decision, memory, target);
            return decision;
        }

        if (this.mobType == TacticalMobType.CREEPER) {
            return this.executeCreeperDecision(decision, target, perception);
        }

        // This generic path is reached only by types not dispatched above. Because execute runs
        // only on multiples of 8, the tickCount check for 32 fires on every fourth think, and
        // unlike shouldPulse it is not staggered by entity id.
        if (decision.action() == BrainAction.SNIPER_SHOT && target != null && this.mob.tickCount % 32 == 0) {
            this.repositionFromTarget(target);
        }

        if (decision.moveTarget() != null) {
            this.moveToward(decision.moveTarget(), this.speedFor(decision.action()));
        }
        this.coordinateLocalGroup(decision, perception);
        // Only this generic path calls tryInteract; the zombie, skeleton, piglin and creeper
        // branches return before reaching it.
        this.worldInteractions.tryInteract(this.mob, decision, memory);
        return decision;
    }

    private void moveToward(Vec3i target, double speed) {
        this.moveToward(MinecraftPerception.toBlockPos(target), speed);
    }

    private void moveToward(BlockPos pos, double speed) {
        // X and Z are centred on the block with +0.5, while Y is used as given, so a target one
        // block up is requested at its floor level.
        this.mob.getNavigation().moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, speed);
    }

    /**
     * Returns the navigation speed multiplier for an action. Faster values go to repositioning and
     * escape actions, with retreat the highest at 1.25, and any unlisted action moves at 1.0.
     */
    private double speedFor(BrainAction action) {
        return switch (action) {
            case PRESSURE_FLANK, WEB_TRAP, SABOTAGE_APPROACH, AMBUSH_APPROACH -> 1.15;
            case REAR_APPROACH, WARBAND_REAR_PRESSURE -> 1.15;
            case SIDESTEP_UNSTUCK -> 1.18;
            case WARBAND_PIN -> 1.12;
            case WARBAND_PRESSURE -> 1.12;
            case HORDE_SURROUND -> 1.12;
            case KEEP_RANGE -> 1.22;
            case SEEK_VANTAGE, GROUP_CROSSFIRE -> 1.1;
            case WARBAND_CROSSFIRE -> 1.12;
            case DISORGANIZED_RETREAT -> 1.25;
            default -> 1.0;
        };
    }

    /**
     * The unstuck check runs first and, when it fires, overrides whatever the brain chose for this
     * think.
     */
    private BrainDecision executeZombieDecision(BrainDecision decision, SmartMobMemory memory, LivingEntity target, PerceptionSnapshot perception) {
        BrainDecision unstuck = this.tryZombieUnstuck(decision, memory, target, perception);
        if (unstuck != null) {
            return unstuck;
        }

        // When surround is turned off in config, a HORDE_SURROUND decision becomes a plain chase.
        // The returned move target is the target's block, or the brain's target when there is no
        // live target, and the move itself is pulsed on the 20-tick interval.
        if (decision.action() == BrainAction.HORDE_SURROUND && !HostileTacticsConfig.ZOMBIE_SURROUND.get()) {
            if (target != null && this.shouldPulse(ZOMBIE_SURROUND_INTERVAL_TICKS)) {
                this.moveToward(target.blockPosition(), 1.0);
            }
            return BrainDecision.of(BrainAction.CHASE_VISIBLE_TARGET, decision.role(), "zombie_surround_disabled").withMoveTarget(target != null ? MinecraftPerception.toVec(target.blockPosition()) : decision.moveTarget());
        }

        // The CALLER role first tries to rally nearby zombies. Every role then moves toward its
        // role-specific point on the surround pulse, not on every think.
        if (decision.action() == BrainAction.HORDE_SURROUND && target != null) {
            if (decision.role() == MobRole.CALLER) {
                this.tryZombieCall(memory, target);
            }
            if (this.shouldPulse(ZOMBIE_SURROUND_INTERVAL_TICKS)) {
                this.moveToward(this.zombieRoleTarget(target, decision.role(), perception), this.speedFor(decision.action()));
            }
            return decision;
        }

        // Warband pin and pressure both walk straight at the target block, pulsed on the piglin
        // keep-range interval.
        if ((decision.action() == BrainAction.WARBAND_PIN || decision.action() == BrainAction.WARBAND_PRESSURE) && target != null) {
            if (this.shouldPulse(PIGLIN_KEEP_RANGE_INTERVAL_TICKS)) {
                this.moveToward(target.blockPosition(), this.speedFor(decision.action()));
            }
            return decision;
        }

        if (decision.moveTarget() != null) {
            this.moveToward(decision.moveTarget(), this.speedFor(decision.action()));
        }
        return decision;
    }

    /**
     * Returns null to mean no sidestep. A sidestep needs the config flag, an elapsed scaled
     * cooldown, and either a blocked path or at least two other live zombies pressed close by.
     * Example: path clear with one neighbour gives null, while path clear with two neighbours
     * sidesteps.
     */
    private BrainDecision tryZombieUnstuck(BrainDecision decision, SmartMobMemory memory, LivingEntity target, PerceptionSnapshot perception) {
        if (!HostileTacticsConfig.ZOMBIE_ANTI_STUCK.get()) {
            return null;
        }

        long now = this.mob.level().getGameTime();
        if (!memory.canUnstuck(now, this.threatProfile().cooldownTicks(HostileTacticsConfig.ZOMBIE_UNSTUCK_COOLDOWN_TICKS.get()))) {
            return null;
        }

        if (!perception.pathBlocked() && this.nearbyCrowdingZombies() < 2) {
            return null;
        }

        BlockPos sidestep = this.zombieSidestepTarget(target, decision.moveTarget(), decision.role());
        this.moveToward(sidestep, this.speedFor(BrainAction.SIDESTEP_UNSTUCK));
        // The cooldown is marked only after the move is issued, so checks that return null do not
        // use up the unstuck window.
        memory.markUnstuck(now);
        return BrainDecision.of(BrainAction.SIDESTEP_UNSTUCK, decision.role(), "zombie_unstuck_sidestep").withMoveTarget(MinecraftPerception.toVec(sidestep));
    }

    private int nearbyCrowdingZombies() {
        // Counts other live zombies whose boxes meet this mob's box grown by 1.35 blocks on every
        // side, excluding this mob.
        return this.mob.level().getEntitiesOfClass(Zombie.class, this.mob.getBoundingBox().inflate(1.35), ally -> ally != this.mob && ally.isAlive()).size();
    }

    /**
     * Rallies nearby zombies at most once per scaled caller cooldown; the call time is recorded
     * only after the share has run.
     */
    private void tryZombieCall(SmartMobMemory memory, LivingEntity target) {
        if (!HostileTacticsConfig.ZOMBIE_ROLE_COORDINATION.get()) {
            return;
        }

        long now = this.mob.level().getGameTime();
        if (!memory.canZombieCall(now, this.threatProfile().cooldownTicks(HostileTacticsConfig.ZOMBIE_CALLER_COOLDOWN_TICKS.get()))) {
            return;
        }

        this.shareTargetWithZombies(target);
        memory.markZombieCall(now);
    }

    /**
     * For SEEK_VANTAGE and both crossfire actions, flank preference comes from the role stored in
     * memory and not from the decision's role. If the vantage scan finds no spot, the skeleton
     * sidesteps instead.
     */
    private void executeSkeletonDecision(BrainDecision decision, SmartMobMemory memory, LivingEntity target) {
        BrainAction action = decision.action();

        // KEEP_RANGE moves on every think with no pulse, so range keeping reacts faster than
        // vantage seeking.
        if (action == BrainAction.KEEP_RANGE) {
            if (decision.moveTarget() != null) {
                this.moveToward(decision.moveTarget(), this.speedFor(action));
            }
            return;
        }

        if ((action == BrainAction.SEEK_VANTAGE || action == BrainAction.GROUP_CROSSFIRE || action == BrainAction.WARBAND_CROSSFIRE) && target != null) {
            if (this.shouldPulse(HostileTacticsConfig.SKELETON_REPOSITION_PULSE_TICKS.get())) {
                BlockPos tacticalPosition = this.findSkeletonVantage(target, memory.role() == MobRole.FLANKER);
                if (tacticalPosition != null) {
                    this.moveToward(tacticalPosition, this.speedFor(action));
                } else {
                    this.moveToward(this.skeletonSidestepTarget(target, memory.role()), this.speedFor(action));
                }
            }
            return;
        }

        // The sniper sidestep here is pulsed through shouldPulse(32), so it is scaled and
        // staggered by id, unlike the generic path in execute.
        if (action == BrainAction.SNIPER_SHOT && target != null && this.shouldPulse(32)) {
            this.repositionFromTarget(target);
            return;
        }

        if (decision.moveTarget() != null) {
            this.moveToward(decision.moveTarget(), this.speedFor(action));
        }
    }

    /**
     * Mirrors the skeleton handling without the vantage scan. KEEP_RANGE is pulsed here, and
     * crossfire and sniper decisions only sidestep on the 28-tick reposition pulse.
     */
    private void executeCrossbowPiglinDecision(BrainDecision decision, SmartMobMemory memory, LivingEntity target) {
        BrainAction action = decision.action();

        if (action == BrainAction.KEEP_RANGE) {
            if (decision.moveTarget() != null && this.shouldPulse(PIGLIN_KEEP_RANGE_INTERVAL_TICKS)) {
                this.moveToward(decision.moveTarget(), this.speedFor(action));
            }
            return;
        }

        if ((action == BrainAction.GROUP_CROSSFIRE || action == BrainAction.SNIPER_SHOT) && target != null) {
            if (this.shouldPulse(PIGLIN_REPOSITION_INTERVAL_TICKS)) {
                this.moveToward(this.skeletonSidestepTarget(target, memory.role()), this.speedFor(action));
            }
            return;
        }

        if (decision.moveTarget() != null) {
            this.moveToward(decision.moveTarget(), this.speedFor(action));
        }
    }

    /**
     * The fuse check runs on every think whatever the action is, and before movement. A cancelled
     * fuse is reported as DISCIPLINED_FUSE with the brain's move target, after the original
     * action's movement has already been issued.
     */
    private BrainDecision executeCreeperDecision(BrainDecision decision, LivingEntity target, PerceptionSnapshot perception) {
        boolean cancelledFuse = this.tryDisciplinedFuse(target, perception);
        BrainAction action = decision.action();
        // Rear and ambush approaches first check that the desired block can really be reached, and
        // fall back to a sidestep around the target; with no reachable block and no target, no
        // move is made.
        if ((action == BrainAction.REAR_APPROACH || action == BrainAction.AMBUSH_APPROACH || action == BrainAction.WARBAND_REAR_PRESSURE) && decision.moveTarget() != null) {
            if (this.shouldPulse(HostileTacticsConfig.CREEPER_REPOSITION_COOLDOWN_TICKS.get())) {
                BlockPos desired = MinecraftPerception.toBlockPos(decision.moveTarget());
                BlockPos approach = this.reachableCreeperApproach(desired);
                if (approach != null) {
                    this.moveToward(approach, this.speedFor(action));
                } else if (target != null) {
                    this.moveToward(this.creeperSidestepTarget(target), this.speedFor(action));
                }
            }
        } else if (decision.moveTarget() != null) {
            this.moveToward(decision.moveTarget(), this.speedFor(action));
        }

        if (cancelledFuse) {
            return BrainDecision.of(BrainAction.DISCIPLINED_FUSE, decision.role(), "smart_fuse_bad_conditions").withMoveTarget(decision.moveTarget());
        }
        return decision;
    }

    private boolean tryDisciplinedFuse(LivingEntity target, PerceptionSnapshot perception) {
        if (this.mob instanceof Creeper creeper) {
            // The third flag treats a missing target, or one more than 7 blocks away (squared
            // distance above 49), as too far. Together with line of sight, water and wall checks,
            // it is handed to CreeperFusePolicy, which decides whether to cancel.
            CreeperFuseContext context = new CreeperFuseContext(
                    creeper.isIgnited(),
                    HostileTacticsConfig.CREEPER_SMART_FUSE.get(),
                    target == null || this.mob.distanceToSqr(target) > 49.0,
                    !perception.visibleTarget(),
                    this.waterBlocksExplosion(target),
                    this.thickWallBlocksExplosion(target));
            if (!CreeperFusePolicy.shouldCancelSwell(context)) {
                return false;
            }
            // A swell direction of -1 makes the creeper's fuse count back down, and the method
            // reports true so the caller can relabel the decision.
            creeper.setSwellDir(-1);
            return true;
        }
        return false;
    }

    /**
     * A block is used only if it is loaded, can be stood on and has a path that reaches it within
     * one block; otherwise null tells the caller to sidestep.
     */
    private BlockPos reachableCreeperApproach(BlockPos desired) {
        Level level = this.mob.level();
        if (!level.isLoaded(desired) || !this.canStandAt(level, desired)) {
            return null;
        }

        Path path = this.mob.getNavigation().createPath(desired, 1);
        return path != null && path.canReach() ? desired : null;
    }

    /**
     * Steps 3 blocks from the creeper's own position along the perpendicular (-dz, dx) of the line
     * to the target. Id parity picks the side, and the length floor of 1 avoids dividing by zero
     * when the two overlap. Example: target 4 blocks east gives side (0, 1), so an even id moves 3
     * blocks toward negative Z.
     */
    private BlockPos creeperSidestepTarget(LivingEntity target) {
        double dx = target.getX() - this.mob.getX();
        double dz = target.getZ() - this.mob.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        double direction = Math.floorMod(this.mob.getId(), 2) == 0 ? -1.0 : 1.0;
        return BlockPos.containing(this.mob.getX() + sideX * direction * 3.0, this.mob.getY(), this.mob.getZ() + sideZ * direction * 3.0);
    }

    /**
     * Water in the creeper's block counts even without a target; with a target, water in its block
     * or at any sampled point between the two also counts.
     */
    private boolean waterBlocksExplosion(LivingEntity target) {
        if (this.waterAt(this.mob.blockPosition())) {
            return true;
        }

        if (target == null) {
            return false;
        }

        return this.waterAt(target.blockPosition()) || this.hasWaterBetween(this.mob.blockPosition(), target.blockPosition());
    }

    /**
     * Unloaded positions count as dry, so the block state is never read from an unloaded chunk.
     */
    private boolean waterAt(BlockPos pos) {
        return this.mob.level().isLoaded(pos) && this.mob.level().getBlockState(pos).getFluidState().is(FluidTags.WATER);
    }

    private boolean hasWaterBetween(BlockPos start, BlockPos end) {
        for (BlockPos pos : this.sampledLine(start, end, 6)) {
            if (this.waterAt(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs at least two solid samples on the line, each with a motion-blocking state and a
     * non-empty collision shape. Unloaded samples are skipped and not counted, and a missing
     * target is never treated as walled off.
     */
    private boolean thickWallBlocksExplosion(LivingEntity target) {
        if (target == null) {
            return false;
        }

        int solidBlocks = 0;
        for (BlockPos pos : this.sampledLine(this.mob.blockPosition(), target.blockPosition(), 6)) {
            if (!this.mob.level().isLoaded(pos)) {
                continue;
            }
            BlockState state = this.mob.level().getBlockState(pos);
            if (state.blocksMotion() && !state.getCollisionShape(this.mob.level(), pos).isEmpty()) {
                solidBlocks++;
            }
            if (solidBlocks >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Samples steps minus one interior points and leaves out both endpoints, dropping a point only
     * when it equals the one just before it. Example: from x 0 to 10 with 6 steps, progress 1/6 to
     * 5/6 gives 1.67, 3.33, 5, 6.67, 8.33, which floor to blocks 1, 3, 5, 6, 8.
     */
    private Iterable<BlockPos> sampledLine(BlockPos start, BlockPos end, int steps) {
        ArrayList<BlockPos> positions = new ArrayList<>();
        BlockPos previous = null;
        for (int i = 1; i < steps; i++) {
            double progress = i / (double) steps;
            BlockPos pos = BlockPos.containing(
                    start.getX() + (end.getX() - start.getX()) * progress,
                    start.getY() + (end.getY() - start.getY()) * progress,
                    start.getZ() + (end.getZ() - start.getZ()) * progress);
            if (!pos.equals(previous)) {
                positions.add(pos);
                previous = pos;
            }
        }
        return positions;
    }

    private boolean shouldPulse(int intervalTicks) {
        // The interval is first scaled by the threat profile and then checked against this mob's
        // id and tick count.
        return matchesThinkPulse(this.mob.getId(), this.mob.tickCount, this.threatProfile().cooldownTicks(intervalTicks));
    }

    // Staggers pulses per entity; the window is at least one think interval so a think tick always lands in it.
    static boolean matchesThinkPulse(int entityId, int tickCount, int intervalTicks) {
        // The interval must be positive, since floorMod by zero throws. With an interval at or
        // below 8 the window equals the interval, so the pulse is always true. Example: id 5 and
        // interval 20 give a true result on think ticks 0, 16, 40 and 56, an average of one in
        // every 20 ticks.
        int window = Math.min(THINK_INTERVAL_TICKS, intervalTicks);
        return Math.floorMod(tickCount + entityId, intervalTicks) < window;
    }

    /**
     * With no target the mob stops navigating instead of wandering. Otherwise it heads 6 blocks
     * straight away from the target at speed 1.2, with the length floored at 1 so overlapping
     * positions do not divide by zero.
     */
    private void retreatFromTarget() {
        LivingEntity target = this.currentTarget();
        if (target == null) {
            this.mob.getNavigation().stop();
            return;
        }

        double dx = this.mob.getX() - target.getX();
        double dz = this.mob.getZ() - target.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        this.mob.getNavigation().moveTo(this.mob.getX() + (dx / length) * 6.0, this.mob.getY(), this.mob.getZ() + (dz / length) * 6.0, 1.2);
    }

    private void teleportToFlank(EnderMan enderMan, SmartMobMemory memory, Vec3i target) {
        if (target == null) {
            return;
        }

        long now = this.mob.level().getGameTime();
        // Long.MIN_VALUE marks that this mob has never teleported, and it skips the subtraction,
        // which would otherwise overflow.
        if (memory.lastTeleportAt() != Long.MIN_VALUE && now - memory.lastTeleportAt() < this.threatProfile().cooldownTicks(TELEPORT_COOLDOWN_TICKS)) {
            return;
        }

        BlockPos targetPos = MinecraftPerception.toBlockPos(target);
        // Each axis independently gets +4 or -4, so the destination is one of the four diagonal
        // points 4 blocks off the flank target on X and Z.
        double offsetX = this.mob.getRandom().nextBoolean() ? 4.0 : -4.0;
        double offsetZ = this.mob.getRandom().nextBoolean() ? 4.0 : -4.0;
        if (enderMan.randomTeleport(targetPos.getX() + offsetX, targetPos.getY(), targetPos.getZ() + offsetZ, true)) {
            // The teleport time is recorded only when randomTeleport succeeds, so a failed attempt
            // can be retried on the next think without waiting for the cooldown.
            memory.markTeleport(now);
        }
    }

    /**
     * Sidesteps 3 blocks perpendicular to the line away from the target at speed 1.05. The side is
     * fixed by the geometry and not by id parity, so mobs at the same spot choose the same side.
     */
    private void repositionFromTarget(LivingEntity target) {
        double dx = this.mob.getX() - target.getX();
        double dz = this.mob.getZ() - target.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length * 3.0;
        double sideZ = dx / length * 3.0;
        this.mob.getNavigation().moveTo(this.mob.getX() + sideX, this.mob.getY(), this.mob.getZ() + sideZ, 1.05);
    }

    /**
     * FLANKER goes to a side point and CLIMBER to the best raised reachable spot, while TANK,
     * CALLER and every other role head straight for the target block.
     */
    private BlockPos zombieRoleTarget(LivingEntity target, MobRole role, PerceptionSnapshot perception) {
        return switch (role) {
            case FLANKER -> this.zombieFlankTarget(target);
            case CLIMBER -> this.findZombieClimbTarget(target, perception);
            case TANK, CALLER -> target.blockPosition();
            default -> target.blockPosition();
        };
    }

    /**
     * Unlike the sidestep helpers, the offset is measured from the target's position by the
     * configured flank distance, with the side chosen by id parity.
     */
    private BlockPos zombieFlankTarget(LivingEntity target) {
        double dx = target.getX() - this.mob.getX();
        double dz = target.getZ() - this.mob.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        double direction = Math.floorMod(this.mob.getId(), 2) == 0 ? -1.0 : 1.0;
        double distance = HostileTacticsConfig.ZOMBIE_FLANK_DISTANCE.get();
        return BlockPos.containing(target.getX() + sideX * direction * distance, target.getY(), target.getZ() + sideZ * direction * distance);
    }

    private BlockPos findZombieClimbTarget(LivingEntity target, PerceptionSnapshot perception) {
        BlockPos targetPos = target.blockPosition();
        // When the path is open and the target is at most one block higher than the zombie, it
        // walks straight at the target and skips the scan.
        if (!perception.pathBlocked() && targetPos.getY() <= this.mob.blockPosition().getY() + 1) {
            return targetPos;
        }

        Level level = this.mob.level();
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        // Scans a 7 by 4 by 7 box around the target (196 blocks, from one below to two above),
        // running a pathfind for each standable loaded block. immutable() is needed because
        // betweenClosed hands out one reused mutable position.
        for (BlockPos candidate : BlockPos.betweenClosed(targetPos.offset(-3, -1, -3), targetPos.offset(3, 2, 3))) {
            BlockPos pos = candidate.immutable();
            if (!level.isLoaded(pos) || !this.canStandAt(level, pos)) {
                continue;
            }
            Path path = this.mob.getNavigation().createPath(pos, 1);
            if (path == null || !path.canReach()) {
                continue;
            }
            // Height gains 8 points per block above the zombie, minus the squared distance to the
            // target and a quarter of the squared distance to the zombie. Example: 2 up, 1 from
            // the target and 8 squared from the zombie scores 16 - 1 - 2 = 13. With no candidate
            // the target block is returned.
            int heightScore = Math.max(0, pos.getY() - this.mob.blockPosition().getY()) * 8;
            int targetDistancePenalty = this.distanceSquared(pos, targetPos);
            int currentDistancePenalty = this.distanceSquared(pos, this.mob.blockPosition()) / 4;
            int score = heightScore - targetDistancePenalty - currentDistancePenalty;
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        return best != null ? best : targetPos;
    }

    private BlockPos zombieSidestepTarget(LivingEntity target, Vec3i decisionTarget, MobRole role) {
        // The focus falls back from the live target to the decision's move target, and then to the
        // block in front of the zombie, so a sidestep can be computed even with no target.
        BlockPos focus = target != null ? target.blockPosition() : decisionTarget != null ? MinecraftPerception.toBlockPos(decisionTarget) : this.mob.blockPosition().relative(this.mob.getDirection());
        double dx = focus.getX() + 0.5 - this.mob.getX();
        double dz = focus.getZ() + 0.5 - this.mob.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        // Only even-id FLANKERs take the negative side, and the distance is 2 blocks for even ids
        // and 3 for odd ones, so crowded zombies spread out to different points.
        double direction = role == MobRole.FLANKER && Math.floorMod(this.mob.getId(), 2) == 0 ? -1.0 : 1.0;
        double distance = 2.0 + Math.floorMod(this.mob.getId(), 2);
        return BlockPos.containing(this.mob.getX() + sideX * direction * distance, this.mob.getY(), this.mob.getZ() + sideZ * direction * distance);
    }

    private void coordinateLocalGroup(BrainDecision decision, PerceptionSnapshot perception) {
        LivingEntity target = this.currentTarget();
        // Sharing needs a live target this mob can currently see, so allies are never told about
        // remembered positions only.
        if (target == null || !perception.visibleTarget()) {
            return;
        }

        if (this.mobType == TacticalMobType.ZOMBIE && decision.action() == BrainAction.PRESSURE_FLANK) {
            this.shareTargetWithZombies(target);
        } else if (this.mobType == TacticalMobType.SPIDER && decision.action() == BrainAction.WEB_TRAP) {
            this.shareTargetWithSpiders(target);
        } else if (this.mobType == TacticalMobType.SKELETON && decision.action() == BrainAction.GROUP_CROSSFIRE) {
            this.shareTargetWithSkeletons(target);
        } else if (this.mobType == TacticalMobType.PIGLIN && decision.action() == BrainAction.GROUP_CROSSFIRE) {
            this.shareTargetWithPiglins(target);
        } else if (this.mobType == TacticalMobType.PILLAGER && decision.action() == BrainAction.COMMAND_SQUAD) {
            this.shareCaptainOrder(target);
        }
    }

    private void shareTargetWithZombies(LivingEntity target) {
        if (!HostileTacticsConfig.ZOMBIE_ROLE_COORDINATION.get()) {
            return;
        }

        // The group radius is scaled by the threat profile, and the search box grows by that many
        // blocks on every side.
        int radius = this.threatProfile().radius(HostileTacticsConfig.ZOMBIE_GROUP_RADIUS.get());
        this.mob.level().getEntitiesOfClass(Zombie.class, this.mob.getBoundingBox().inflate(radius), ally -> ally != this.mob && ally.isAlive())
                .forEach(ally -> this.shareZombieSignal(ally, target));
    }

    private void shareTargetWithSpiders(LivingEntity target) {
        // Spiders have no config flag here. The radius is the threat-scaled value of 12, and
        // allies get a HUNTER role through the generic share.
        this.mob.level().getEntitiesOfClass(Spider.class, this.mob.getBoundingBox().inflate(this.threatProfile().radius(12)), ally -> ally != this.mob && ally.isAlive())
                .forEach(ally -> this.shareTarget(ally, target, MobRole.HUNTER));
    }

    private void shareTargetWithSkeletons(LivingEntity target) {
        if (!HostileTacticsConfig.SKELETON_GROUP_COORDINATION.get()) {
            return;
        }

        int radius = this.threatProfile().radius(HostileTacticsConfig.SKELETON_GROUP_RADIUS.get());
        this.mob.level().getEntitiesOfClass(Skeleton.class, this.mob.getBoundingBox().inflate(radius), ally -> ally != this.mob && ally.isAlive())
                .forEach(ally -> this.shareSkeletonSignal(ally, target));
    }

    /**
     * Piglins reuse the skeleton coordination flag and radius, and only allies holding a crossbow
     * are signalled.
     */
    private void shareTargetWithPiglins(LivingEntity target) {
        if (!HostileTacticsConfig.SKELETON_GROUP_COORDINATION.get()) {
            return;
        }

        int radius = this.threatProfile().radius(HostileTacticsConfig.SKELETON_GROUP_RADIUS.get());
        this.mob.level().getEntitiesOfClass(Piglin.class, this.mob.getBoundingBox().inflate(radius), ally -> ally != this.mob && ally.isAlive() && this.isHoldingCrossbow(ally))
                .forEach(ally -> this.sharePiglinSignal(ally, target));
    }

    /**
     * Orders go out only from a Raider that CaptainCompat reports as captain, to pillagers in a
     * threat-scaled box of 18 that can reach the captain by distance or sight, and they receive
     * the GUARD role.
     */
    private void shareCaptainOrder(LivingEntity target) {
        if (!(this.mob instanceof Raider captain) || !CaptainCompat.isCaptain(captain)) {
            return;
        }

        this.mob.level().getEntitiesOfClass(Pillager.class, this.mob.getBoundingBox().inflate(this.threatProfile().radius(18)), ally -> ally != this.mob && ally.isAlive() && this.captainSignalReached(ally, captain))
                .forEach(ally -> this.shareTarget(ally, target, MobRole.GUARD));
    }

    /**
     * Writes the target as a heard position using the level's memory TTL and sets it as the ally's
     * target only when it has none. It locks the GUARD or HUNTER role for 120 ticks only if no
     * role lock is active, so an existing target or role is never overwritten.
     */
    private void shareTarget(Mob ally, LivingEntity target, MobRole role) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        allyMemory.rememberHeard(MinecraftPerception.toVec(target.blockPosition()), now, HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get()));
        if (ally.getTarget() == null) {
            ally.setTarget(target);
        }
        if (!allyMemory.isRoleLocked(now)) {
            allyMemory.lockRole(role, now, 120);
        }
    }

    /**
     * Every zombie ally hears the position, but only one with its own line of sight remembers it
     * as seen and may take the target. The role lock is again applied only when free.
     */
    private void shareZombieSignal(Zombie ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        int memoryTtl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get());

        allyMemory.rememberHeard(targetPos, now, memoryTtl);
        if (ally.getSensing().hasLineOfSight(target)) {
            allyMemory.rememberSeen(targetPos, now, memoryTtl);
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }

        if (!allyMemory.isRoleLocked(now)) {
            allyMemory.lockRole(this.zombieRoleForAlly(ally), now, this.zombieRoleLockTicks(ally));
        }
    }

    private MobRole zombieRoleForAlly(Zombie ally) {
        // Mixes block coordinates and id into a selector from 0 to 3, and floorMod keeps negative
        // coordinates in that range. Example: x 2, z 1, id 10 gives 62 + 17 + 10 = 89, and 89 mod
        // 4 is 1, so the ally becomes FLANKER.
        int selector = Math.floorMod(ally.blockPosition().getX() * 31 + ally.blockPosition().getZ() * 17 + ally.getId(), 4);
        return switch (selector) {
            case 0 -> MobRole.TANK;
            case 1 -> MobRole.FLANKER;
            case 2 -> MobRole.CLIMBER;
            default -> MobRole.CALLER;
        };
    }

    private int zombieRoleLockTicks(Zombie ally) {
        // nextInt(101) yields 0 to 100, so zombie role locks last between 200 and 300 ticks,
        // spreading out when allies pick new roles.
        return 200 + ally.getRandom().nextInt(101);
    }

    private void shareSkeletonSignal(Skeleton ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        int memoryTtl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get());

        allyMemory.rememberHeard(targetPos, now, memoryTtl);
        boolean allyCanSeeTarget = ally.getSensing().hasLineOfSight(target);
        if (allyCanSeeTarget) {
            allyMemory.rememberSeen(targetPos, now, memoryTtl);
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }

        if (!allyMemory.isRoleLocked(now)) {
            // Allies whose x plus z is a multiple of 3 become SNIPER and the rest FLANKER, locked
            // for 160 to 240 ticks.
            MobRole role = Math.floorMod(ally.blockPosition().getX() + ally.blockPosition().getZ(), 3) == 0 ? MobRole.SNIPER : MobRole.FLANKER;
            allyMemory.lockRole(role, now, 160 + ally.getRandom().nextInt(81));
        }
    }

    private void sharePiglinSignal(Piglin ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        int memoryTtl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get());

        allyMemory.rememberHeard(targetPos, now, memoryTtl);
        boolean allyCanSeeTarget = ally.getSensing().hasLineOfSight(target);
        if (allyCanSeeTarget) {
            allyMemory.rememberSeen(targetPos, now, memoryTtl);
            // Piglins get the target through brain memories: an attack target that expires after
            // 100 ticks and anger at the target's UUID for 600 ticks, set only when the ally has
            // line of sight.
            ally.getBrain().setMemoryWithExpiry(MemoryModuleType.ATTACK_TARGET, target, 100L);
            ally.getBrain().setMemoryWithExpiry(MemoryModuleType.ANGRY_AT, target.getUUID(), 600L);
        }

        if (!allyMemory.isRoleLocked(now)) {
            // Uses the same coordinate split as skeletons, but with MARKSMAN in place of SNIPER.
            MobRole role = Math.floorMod(ally.blockPosition().getX() + ally.blockPosition().getZ(), 3) == 0 ? MobRole.MARKSMAN : MobRole.FLANKER;
            allyMemory.lockRole(role, now, 160 + ally.getRandom().nextInt(81));
        }
    }

    private boolean isHoldingCrossbow(Mob mob) {
        // isHolding tests both hands, so a crossbow in the off hand also qualifies.
        return mob.isHolding(stack -> stack.getItem() instanceof CrossbowItem);
    }

    private LivingEntity currentTarget() {
        LivingEntity target = this.mob.getTarget();
        // Piglins keep their target in a brain memory, so an empty getTarget falls back to
        // ATTACK_TARGET for them only.
        if (target == null && this.mobType == TacticalMobType.PIGLIN) {
            return this.mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        }
        return target;
    }

    private boolean captainSignalReached(Pillager pillager, Raider captain) {
        // A pillager hears the captain within 8 blocks (64 squared) or whenever it has line of
        // sight to the captain.
        return pillager.distanceToSqr(captain) <= 64.0 || pillager.getSensing().hasLineOfSight(captain);
    }

    /**
     * Returns the decision carried out on the last think, or null before the first one.
     */
    public BrainDecision lastDecision() {
        return this.lastDecision;
    }

    /**
     * Scans a box of the threat-scaled radius horizontally, from 2 below to 5 above the skeleton.
     * Example: a radius of 6 gives 13 by 13 by 8, or 1352 blocks. Only standable loaded blocks
     * whose squared distance to the target lies within the configured range are pathfound and
     * scored, and null is returned when none qualifies.
     */
    private BlockPos findSkeletonVantage(LivingEntity target, boolean preferFlank) {
        Level level = this.mob.level();
        BlockPos center = this.mob.blockPosition();
        BlockPos targetPos = target.blockPosition();
        int scanRadius = this.threatProfile().radius(HostileTacticsConfig.SKELETON_VANTAGE_SCAN_RADIUS.get());
        int minRange = HostileTacticsConfig.SKELETON_PREFERRED_MIN_RANGE.get();
        int maxRange = HostileTacticsConfig.SKELETON_PREFERRED_MAX_RANGE.get();
        int minRangeSquared = minRange * minRange;
        int maxRangeSquared = maxRange * maxRange;

        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        for (BlockPos candidate : BlockPos.betweenClosed(center.offset(-scanRadius, -2, -scanRadius), center.offset(scanRadius, 5, scanRadius))) {
            BlockPos pos = candidate.immutable();
            if (!level.isLoaded(pos) || !this.canStandAt(level, pos)) {
                continue;
            }

            int distanceToTarget = this.distanceSquared(pos, targetPos);
            if (distanceToTarget < minRangeSquared || distanceToTarget > maxRangeSquared) {
                continue;
            }

            Path path = this.mob.getNavigation().createPath(pos, 1);
            if (path == null || !path.canReach()) {
                continue;
            }

            int score = this.skeletonVantageScore(level, pos, targetPos, center, preferFlank);
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }

        return best;
    }

    /**
     * Needs empty collision at feet and head and a sturdy upward face below; callers check that
     * the chunk is loaded before calling.
     */
    private boolean canStandAt(Level level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState floor = level.getBlockState(pos.below());
        return feet.getCollisionShape(level, pos).isEmpty() && head.getCollisionShape(level, pos.above()).isEmpty()
                && floor.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private int skeletonVantageScore(Level level, BlockPos pos, BlockPos targetPos, BlockPos currentPos, boolean preferFlank) {
        int score = 0;
        // Height above the target scores 40 at 3 blocks, 36 at 2 or 4, 32 at 5 and a flat 12 above
        // 5; anything below 2 adds nothing.
        int height = pos.getY() - targetPos.getY();
        if (height >= 2 && height <= 5) {
            score += 40 - Math.abs(3 - height) * 4;
        } else if (height > 5) {
            score += 12;
        }

        if (this.hasCoverNear(level, pos)) {
            score += 28;
        }

        // The flank bonus is twice the cross product of the sign-only forward vector and the
        // candidate's offset. Example: forward (1, 0) with offset (0, 4) adds 8, while moving
        // straight ahead adds 0.
        if (preferFlank) {
            int forwardX = Integer.compare(targetPos.getX(), currentPos.getX());
            int forwardZ = Integer.compare(targetPos.getZ(), currentPos.getZ());
            int offsetX = pos.getX() - currentPos.getX();
            int offsetZ = pos.getZ() - currentPos.getZ();
            score += Math.abs(forwardX * offsetZ - forwardZ * offsetX) * 2;
        }

        // Integer division by 18 gives a small penalty for distant spots, so nearby equal-scoring
        // spots win.
        score -= this.distanceSquared(pos, currentPos) / 18;
        return score;
    }

    private boolean hasCoverNear(Level level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos cover = pos.relative(direction);
            // A spot counts as covered when any horizontal neighbour, or the block above that
            // neighbour, blocks motion.
            if (level.getBlockState(cover).blocksMotion() || level.getBlockState(cover.above()).blocksMotion()) {
                return true;
            }
        }
        return false;
    }

    private BlockPos skeletonSidestepTarget(LivingEntity target, MobRole role) {
        double dx = target.getX() - this.mob.getX();
        double dz = target.getZ() - this.mob.getZ();
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        double direction = role == MobRole.FLANKER && Math.floorMod(this.mob.getId(), 2) == 0 ? -1.0 : 1.0;
        // The perpendicular sidestep is at least 5 blocks even if the configured retreat distance
        // is smaller, and only even-id FLANKERs take the negative side.
        double distance = Math.max(5.0, HostileTacticsConfig.SKELETON_RETREAT_DISTANCE.get());
        return BlockPos.containing(this.mob.getX() + sideX * direction * distance, this.mob.getY(), this.mob.getZ() + sideZ * direction * distance);
    }

    /**
     * Squared block distance in ints, so range checks compare against squared limits and need no
     * square root.
     */
    private int distanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dy = first.getY() - second.getY();
        int dz = first.getZ() - second.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Built once when the brain is created, with the reposition pulse scaled by the current threat
     * profile.
     */
    private SkeletonTacticsProfile skeletonProfile() {
        return new SkeletonTacticsProfile(
                HostileTacticsConfig.SKELETON_POSITIONING.get(),
                HostileTacticsConfig.SKELETON_GROUP_COORDINATION.get(),
                HostileTacticsConfig.SKELETON_PREFERRED_MIN_RANGE.get(),
                HostileTacticsConfig.SKELETON_PREFERRED_MAX_RANGE.get(),
                HostileTacticsConfig.SKELETON_KEEP_RANGE_DISTANCE.get(),
                HostileTacticsConfig.SKELETON_RETREAT_DISTANCE.get(),
                this.threatProfile().cooldownTicks(HostileTacticsConfig.SKELETON_REPOSITION_PULSE_TICKS.get()));
    }

    private CreeperTacticsProfile creeperProfile() {
        return new CreeperTacticsProfile(
                HostileTacticsConfig.CREEPER_AMBUSH.get(),
                HostileTacticsConfig.CREEPER_SMART_FUSE.get(),
                HostileTacticsConfig.CREEPER_REAR_APPROACH.get(),
                this.threatProfile().creeperRearChance(HostileTacticsConfig.CREEPER_REAR_APPROACH_CHANCE.get()),
                HostileTacticsConfig.CREEPER_REAR_APPROACH_DISTANCE.get(),
                this.threatProfile().radius(HostileTacticsConfig.CREEPER_PRESSURE_ASSIST_RADIUS.get()),
                this.threatProfile().cooldownTicks(HostileTacticsConfig.CREEPER_REPOSITION_COOLDOWN_TICKS.get()),
                HostileTacticsConfig.CREEPER_AMBUSH_LIGHT_THRESHOLD.get());
    }

    private ThreatProfile threatProfile() {
        // The constructor calls this before the brain exists, so a null mob asks for the profile
        // with no level.
        return this.mob == null ? HostileTacticsGameRules.profile(null) : HostileTacticsGameRules.profile(this.mob.level());
    }
}
