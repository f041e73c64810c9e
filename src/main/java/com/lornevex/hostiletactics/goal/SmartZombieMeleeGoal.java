/*
 * Drives a zombie's melee behaviour from a tactical brain. Each tick it reads the live target,
 * builds a perception snapshot and the zombie's memory, broadcasts to the warband, refreshes the
 * cached decision, then moves, attacks and sets the arm pose in that order. Movement goes through
 * two movers: vanillaLikePressure re-paths to the live target, and moveToTacticalTarget paths to a
 * chosen block. Both share one repath cooldown. Calling zombies write heard and seen positions,
 * targets and locked roles into the memories of nearby zombies.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.ai.ZombieTacticsProfile;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

public final class SmartZombieMeleeGoal extends Goal {
    /**
     * The brain is consulted only on ticks where the zombie's tickCount is a multiple of this
     * value, or when no decision is cached; between those ticks the same decision keeps driving
     * movement.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    /**
     * Base attack cooldown; half of its adjusted value is also the threshold for raising the arms.
     */
    private static final int VANILLA_ATTACK_INTERVAL_TICKS = 20;
    /**
     * Base period of the horde surround repath pulse, scaled by the threat profile before use.
     */
    private static final int HORDE_MOVE_INTERVAL_TICKS = 10;
    private static final double CHASE_SPEED = 1.0;
    private static final double GROUP_UP_SPEED = 1.05;
    private static final double SURROUND_SPEED = 1.12;
    private static final double UNSTUCK_SPEED = 1.18;

    private final Zombie zombie;
    private final SmartBrain brain;
    /**
     * Each goal instance owns its own coordinator, fed on every tick with this zombie's memory and
     * perception.
     */
    private final WarbandCoordinator warbands = new WarbandCoordinator();
    /**
     * A null value forces a fresh decision on the next tick; tryUnstuck replaces it with a
     * sidestep decision.
     */
    private BrainDecision lastDecision;
    /**
     * Target position used for the last pressure re-path; vanillaLikePressure treats an X of
     * exactly 0.0 as no stored position.
     */
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    /**
     * Shared by both movers and counted down once per tick in tick().
     */
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;
    /**
     * Counts ticks since start; the arms are never raised before it reaches 5.
     */
    private int raiseArmTicks;

    public SmartZombieMeleeGoal(Zombie zombie) {
        this.zombie = zombie;
        // zombieProfile reads config and the threat profile through this.zombie, so it depends on
        // the assignment above; a null zombie falls back to the default profile.
        this.brain = new SmartBrain(zombie == null ? ZombieTacticsProfile.defaults() : zombieProfile());
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.canRunWithTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // The goal stays active while a path is still running after the target is lost; tick()
        // then returns early, so the current path simply plays out.
        return this.zombie != null && (this.canRunWithTarget() || !this.zombie.getNavigation().isDone());
    }

    @Override
    public void start() {
        super.start();
        this.raiseArmTicks = 0;
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
        if (this.zombie != null) {
            this.zombie.setAggressive(true);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.zombie != null) {
            LivingEntity target = this.zombie.getTarget();
            // Clears the target when the selector rejects it (for example a creative or spectator
            // player), so the zombie stops pursuing it.
            if (!EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(target)) {
                this.zombie.setTarget(null);
            }

            this.zombie.setAggressive(false);
            this.zombie.getNavigation().stop();
        }

        this.lastDecision = null;
        this.raiseArmTicks = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Runs every game tick, so each countdown below loses exactly one per tick.
        return true;
    }

    @Override
    public void tick() {
        if (this.zombie == null) {
            return;
        }

        LivingEntity target = this.zombie.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }

        // Clamped at zero so the countdowns never go negative while idle.
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        boolean visible = this.zombie.getSensing().hasLineOfSight(target);
        SmartMobMemory memory = SmartMobData.memory(this.zombie);
        // Perception is rebuilt on every tick even though the brain only uses it on think ticks;
        // tryUnstuck and the horde branch read it directly.
        PerceptionSnapshot perception = MinecraftPerception.build(this.zombie, TacticalMobType.ZOMBIE);

        this.warbands.broadcast(this.zombie, TacticalMobType.ZOMBIE, memory, perception);
        BrainDecision decision = this.refreshDecision(memory, perception);
        this.executeMovement(decision, memory, perception, target, visible);
        this.executeMeleeAttack(target, visible);
        // The attack runs before the arm update, so a cooldown reset in this tick already lowers
        // the arms.
        this.updateAggressiveArmState();
    }

    private BrainDecision refreshDecision(SmartMobMemory memory, PerceptionSnapshot perception) {
        // For example, a zombie with tickCount 16 re-thinks, while one at tickCount 17 reuses the
        // decision from tick 16.
        if (this.lastDecision == null || this.zombie.tickCount % THINK_INTERVAL_TICKS == 0) {
            this.lastDecision = this.brain.decide(perception, memory);
            HostileTacticsDebug.logDecision(this.zombie, this.lastDecision.action() + ":" + this.lastDecision.reason() + " role=" + this.lastDecision.role());
        }

        return this.lastDecision;
    }

    private void executeMovement(BrainDecision decision, SmartMobMemory memory, PerceptionSnapshot perception, LivingEntity target, boolean visible) {
        // Looks at the target when it is seen, otherwise at the centre of the decision's move
        // block; with neither, the look direction is left unchanged.
        if (visible) {
            this.zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
        } else if (decision.moveTarget() != null) {
            BlockPos look = MinecraftPerception.toBlockPos(decision.moveTarget());
            this.zombie.getLookControl().setLookAt(look.getX() + 0.5D, look.getY() + 0.5D, look.getZ() + 0.5D);
        }

        // A sidestep takes over the whole movement step for this tick, skipping the action switch.
        if (this.tryUnstuck(decision, memory, target, perception)) {
            return;
        }

        switch (decision.action()) {
            // Warband actions close in directly when the target is seen, and otherwise head for
            // the decision's remembered position.
            case WARBAND_PIN, WARBAND_PRESSURE -> {
                if (visible) {
                    this.vanillaLikePressure(target);
                } else {
                    this.moveToDecisionTarget(decision, CHASE_SPEED, "WARBAND_LAST_SIGNAL_EXEC");
                }
            }
            case GROUP_UP -> this.executeGroupUp(memory, target, visible);
            case HORDE_SURROUND -> this.executeHordeSurround(decision, memory, perception, target, visible);
            case INVESTIGATE_LAST_SEEN -> this.moveToDecisionTarget(decision, CHASE_SPEED, "INVESTIGATE_LAST_SEEN_EXEC");
            case CHASE_VISIBLE_TARGET -> {
                if (visible) {
                    this.vanillaLikePressure(target);
                } else {
                    this.moveToDecisionTarget(decision, CHASE_SPEED, "CHASE_LAST_SIGNAL_EXEC");
                }
            }
            // The remaining actions, including SIDESTEP_UNSTUCK after tryUnstuck, take their log
            // label from the action name.
            default -> {
                if (visible) {
                    this.vanillaLikePressure(target);
                } else {
                    this.moveToDecisionTarget(decision, CHASE_SPEED, decision.action() + "_EXEC");
                }
            }
        }
    }

    private void executeGroupUp(SmartMobMemory memory, LivingEntity target, boolean visible) {
        if (visible) {
            this.tryZombieCall(memory, target);
        }

        BlockPos rallyTarget = this.findRallyTarget(target);
        // 6.25 is 2.5 blocks squared. Farther than that from the allies' centroid, the zombie
        // regroups. Otherwise it presses the target only if it can see it; if not, no new path is
        // issued and any running one continues.
        if (rallyTarget != null && this.zombie.blockPosition().distSqr(rallyTarget) > 6.25D) {
            this.moveToTacticalTarget(rallyTarget, GROUP_UP_SPEED, "GROUP_UP_EXEC");
        } else if (visible) {
            this.vanillaLikePressure(target);
        }
    }

    private void executeHordeSurround(BrainDecision decision, SmartMobMemory memory, PerceptionSnapshot perception, LivingEntity target, boolean visible) {
        // Without sight, the surround falls back to the decision's last-known position.
        if (!visible) {
            this.moveToDecisionTarget(decision, CHASE_SPEED, "HORDE_LAST_SIGNAL_EXEC");
            return;
        }

        // In the surround only the CALLER role calls allies, whereas group-up calls whenever the
        // target is visible.
        if (decision.role() == MobRole.CALLER) {
            this.tryZombieCall(memory, target);
        }

        if (!HostileTacticsConfig.ZOMBIE_SURROUND.get()) {
            this.vanillaLikePressure(target);
            return;
        }

        BlockPos roleTarget = this.zombieRoleTarget(target, decision.role(), perception);
        // With an interval of 10 and entity id 7, the pulse fires at ticks 3, 13, 23. Between
        // pulses, the zombie presses the target only once its current path has finished.
        if (matchesPulse(this.zombie.getId(), this.zombie.tickCount, this.threatProfile().cooldownTicks(HORDE_MOVE_INTERVAL_TICKS))) {
            this.moveToTacticalTarget(roleTarget, SURROUND_SPEED, "HORDE_SURROUND_EXEC");
        } else if (this.zombie.getNavigation().isDone()) {
            this.vanillaLikePressure(target);
        }
    }

    private boolean tryUnstuck(BrainDecision decision, SmartMobMemory memory, LivingEntity target, PerceptionSnapshot perception) {
        // Sidestepping requires the config flag, an elapsed memory cooldown, and either a blocked
        // path or at least two other living zombies pressed against this one.
        if (!HostileTacticsConfig.ZOMBIE_ANTI_STUCK.get()) {
            return false;
        }

        long now = this.zombie.level().getGameTime();
        if (!memory.canUnstuck(now, this.threatProfile().cooldownTicks(HostileTacticsConfig.ZOMBIE_UNSTUCK_COOLDOWN_TICKS.get()))) {
            return false;
        }

        if (!perception.pathBlocked() && this.nearbyCrowdingZombies() < 2) {
            return false;
        }

        BlockPos sidestep = this.zombieSidestepTarget(target, decision.moveTarget(), decision.role());
        // The running path is the one that is stuck, so the sidestep does not wait out the repath
        // cooldown.
        this.ticksUntilNextPathRecalculation = 0;
        this.moveToTacticalTarget(sidestep, UNSTUCK_SPEED, "SIDESTEP_UNSTUCK_EXEC");
        // The cooldown is stamped only after a sidestep is actually issued.
        memory.markUnstuck(now);
        // Until the next think tick, this cached decision sends the switch's default branch toward
        // the same sidestep block.
        this.lastDecision = BrainDecision.of(BrainAction.SIDESTEP_UNSTUCK, decision.role(), "zombie_unstuck_sidestep")
                .withMoveTarget(MinecraftPerception.toVec(sidestep));
        HostileTacticsDebug.logDecision(this.zombie, this.lastDecision.action() + ":" + this.lastDecision.reason() + " role=" + this.lastDecision.role());
        return true;
    }

    private void vanillaLikePressure(LivingEntity target) {
        // While a path is still running and the cooldown has not elapsed, the current path is
        // kept; this gate is shared with moveToTacticalTarget, so either mover can hold the other
        // off for up to 10 ticks, except the unstuck sidestep, which clears it.
        if (this.ticksUntilNextPathRecalculation > 0 && !this.zombie.getNavigation().isDone()) {
            return;
        }

        // A re-path happens when there is no stored position, when the target has moved at least
        // one block from it, on a 5% random chance, or when navigation is done.
        if (this.pathedTargetX == 0.0D
                || target.distanceToSqr(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0D
                || this.zombie.getRandom().nextFloat() < 0.05F
                || this.zombie.getNavigation().isDone()) {
            this.pathedTargetX = target.getX();
            this.pathedTargetY = target.getY();
            this.pathedTargetZ = target.getZ();
            // The base cooldown is 4 to 10 ticks, plus 10 beyond 32 blocks (1024 squared) or plus
            // 5 beyond 16 (256 squared), and plus 15 when no path is started. For example, a
            // target 20 blocks away (400) gives 9 to 15 ticks.
            this.ticksUntilNextPathRecalculation = 4 + this.zombie.getRandom().nextInt(7);
            double distanceSquared = this.zombie.distanceToSqr(target);
            if (distanceSquared > 1024.0D) {
                this.ticksUntilNextPathRecalculation += 10;
            } else if (distanceSquared > 256.0D) {
                this.ticksUntilNextPathRecalculation += 5;
            }

            if (!this.zombie.getNavigation().moveTo(target, CHASE_SPEED)) {
                this.ticksUntilNextPathRecalculation += 15;
            }
        }
    }

    private void moveToDecisionTarget(BrainDecision decision, double speed, String logAction) {
        // With no position to head for, navigation is stopped rather than left on an old path.
        if (decision.moveTarget() == null) {
            this.zombie.getNavigation().stop();
            return;
        }

        this.moveToTacticalTarget(MinecraftPerception.toBlockPos(decision.moveTarget()), speed, logAction);
    }

    private void moveToTacticalTarget(BlockPos pos, double speed, String logAction) {
        if (this.ticksUntilNextPathRecalculation > 0 && !this.zombie.getNavigation().isDone()) {
            return;
        }

        // For an unloaded block no cooldown is set, so the move is retried on the next tick.
        if (!this.zombie.level().isLoaded(pos)) {
            return;
        }

        // Paths to the horizontal centre of the block at its floor height.
        this.zombie.getNavigation().moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, speed);
        this.ticksUntilNextPathRecalculation = 4 + this.zombie.getRandom().nextInt(7);
        HostileTacticsDebug.logDecision(this.zombie, logAction + ":target=" + MinecraftPerception.toVec(pos));
    }

    private void executeMeleeAttack(LivingEntity target, boolean visible) {
        if (canPerformMeleeAttack(visible, this.zombie.isWithinMeleeAttackRange(target), this.ticksUntilNextAttack)) {
            this.ticksUntilNextAttack = this.adjustedTickDelay(VANILLA_ATTACK_INTERVAL_TICKS);
            this.zombie.swing(InteractionHand.MAIN_HAND);
            this.zombie.doHurtTarget(target);
        }
    }

    private void updateAggressiveArmState() {
        ++this.raiseArmTicks;
        this.zombie.setAggressive(this.raiseArmTicks >= 5 && this.ticksUntilNextAttack < this.adjustedTickDelay(VANILLA_ATTACK_INTERVAL_TICKS) / 2);
    }

    /**
     * A static helper taking plain values; a cooldown of zero or below counts as ready, and all
     * three conditions must hold.
     */
    static boolean canPerformMeleeAttack(boolean hasLineOfSight, boolean withinMeleeRange, int ticksUntilNextAttack) {
        return ticksUntilNextAttack <= 0 && withinMeleeRange && hasLineOfSight;
    }

    // Centroid of nearby zombie allies that share or are close to the target.
    private BlockPos findRallyTarget(LivingEntity target) {
        int radius = this.threatProfile().radius(HostileTacticsConfig.ZOMBIE_RALLY_RADIUS.get());
        // The inflated box is a cube, so the radius check on the target trims allies by true
        // distance. Allies count only if they are living, resolve as tactical zombies, and either
        // share the target or stand within the radius of it.
        List<Zombie> allies = this.zombie.level().getEntitiesOfClass(Zombie.class, this.zombie.getBoundingBox().inflate(radius), ally -> ally != this.zombie
                && ally.isAlive()
                && MobTypeResolver.resolve(ally).orElse(null) == TacticalMobType.ZOMBIE
                && (ally.getTarget() == target || ally.distanceToSqr(target) <= radius * radius));

        if (allies.isEmpty()) {
            return null;
        }

        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (Zombie ally : allies) {
            x += ally.getX();
            y += ally.getY();
            z += ally.getZ();
        }

        // count is never zero here, because an empty list returned above.
        double count = allies.size();
        return BlockPos.containing(x / count, y / count, z / count);
    }

    private void tryZombieCall(SmartMobMemory memory, LivingEntity target) {
        if (!HostileTacticsConfig.ZOMBIE_ROLE_COORDINATION.get()) {
            return;
        }

        long now = this.zombie.level().getGameTime();
        // The call cooldown lives in the caller's own memory, so each zombie calls at most once
        // per cooldown.
        if (!memory.canZombieCall(now, this.threatProfile().cooldownTicks(HostileTacticsConfig.ZOMBIE_CALLER_COOLDOWN_TICKS.get()))) {
            return;
        }

        this.shareTargetWithZombies(target);
        memory.markZombieCall(now);
    }

    private void shareTargetWithZombies(LivingEntity target) {
        int radius = this.threatProfile().radius(HostileTacticsConfig.ZOMBIE_GROUP_RADIUS.get());
        // Unlike the rally search, this reaches every living Zombie-class entity in the box,
        // without the tactical type check.
        this.zombie.level().getEntitiesOfClass(Zombie.class, this.zombie.getBoundingBox().inflate(radius), ally -> ally != this.zombie && ally.isAlive())
                .forEach(ally -> this.shareZombieSignal(ally, target));
    }

    private void shareZombieSignal(Zombie ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        // The memory lifetime comes from the ally's own level rules profile.
        int memoryTtl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get());

        // Every ally hears the position. It is marked as seen only with line of sight, and it
        // becomes the ally's target only if the ally has none.
        allyMemory.rememberHeard(targetPos, now, memoryTtl);
        if (ally.getSensing().hasLineOfSight(target)) {
            allyMemory.rememberSeen(targetPos, now, memoryTtl);
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }

        // An existing role lock is left in place, so repeated calls do not reshuffle roles before
        // the lock expires.
        if (!allyMemory.isRoleLocked(now)) {
            allyMemory.lockRole(this.zombieRoleForAlly(ally), now, this.zombieRoleLockTicks(ally));
        }
    }

    private int nearbyCrowdingZombies() {
        // Counts living zombies whose boxes come within 1.35 blocks of this one's; tryUnstuck
        // treats two or more as crowding.
        return this.zombie.level().getEntitiesOfClass(Zombie.class, this.zombie.getBoundingBox().inflate(1.35D), ally -> ally != this.zombie && ally.isAlive()).size();
    }

    // Deterministic role pick from the ally's position and entity id.
    private MobRole zombieRoleForAlly(Zombie ally) {
        // floorMod keeps the result in 0 to 3 even for negative coordinates. For example, x=10,
        // z=-3, id=5 gives 310-51+5=264, and 264 mod 4 is 0, so the role is TANK.
        int selector = Math.floorMod(ally.blockPosition().getX() * 31 + ally.blockPosition().getZ() * 17 + ally.getId(), 4);
        return switch (selector) {
            case 0 -> MobRole.TANK;
            case 1 -> MobRole.FLANKER;
            case 2 -> MobRole.CLIMBER;
            default -> MobRole.CALLER;
        };
    }

    private int zombieRoleLockTicks(Zombie ally) {
        // Locks last 200 to 300 ticks inclusive.
        return 200 + ally.getRandom().nextInt(101);
    }

    private BlockPos zombieRoleTarget(LivingEntity target, MobRole role, PerceptionSnapshot perception) {
        return switch (role) {
            case FLANKER -> this.zombieFlankTarget(target);
            case CLIMBER -> this.findZombieClimbTarget(target, perception);
            // TANK, CALLER and any other role aim straight at the target's block.
            default -> target.blockPosition();
        };
    }

    private BlockPos zombieFlankTarget(LivingEntity target) {
        // The vector (-dz, dx) is the horizontal direction at right angles to the line to the
        // target, and the length is clamped to at least 1. Example: a target 4 blocks east gives
        // side (0, 1); an even id flips it to -1, so even and odd ids flank on opposite sides.
        double dx = target.getX() - this.zombie.getX();
        double dz = target.getZ() - this.zombie.getZ();
        double length = Math.max(1.0D, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        double direction = Math.floorMod(this.zombie.getId(), 2) == 0 ? -1.0D : 1.0D;
        double distance = HostileTacticsConfig.ZOMBIE_FLANK_DISTANCE.get();
        return BlockPos.containing(target.getX() + sideX * direction * distance, target.getY(), target.getZ() + sideZ * direction * distance);
    }

    private BlockPos findZombieClimbTarget(LivingEntity target, PerceptionSnapshot perception) {
        BlockPos targetPos = target.blockPosition();
        // When the path is open and the target is no more than one block higher, no climb spot is
        // needed.
        if (!perception.pathBlocked() && targetPos.getY() <= this.zombie.blockPosition().getY() + 1) {
            return targetPos;
        }

        Level level = this.zombie.level();
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        // The search box spans 7 by 4 by 7 blocks around the target, and each loaded standable
        // candidate costs a full path calculation.
        for (BlockPos candidate : BlockPos.betweenClosed(targetPos.offset(-3, -1, -3), targetPos.offset(3, 2, 3))) {
            // betweenClosed hands out a reused mutable position, so a copy is needed before it can
            // be kept as best.
            BlockPos pos = candidate.immutable();
            if (!level.isLoaded(pos) || !this.canStandAt(level, pos)) {
                continue;
            }

            Path path = this.zombie.getNavigation().createPath(pos, 1);
            if (path == null || !path.canReach()) {
                continue;
            }

            // Height above the zombie is rewarded by 8 per block. Example: 2 blocks up (16),
            // distance squared 1 to the target and 12 to the zombie (12/4=3) scores 12. Ties keep
            // the first candidate found.
            int heightScore = Math.max(0, pos.getY() - this.zombie.blockPosition().getY()) * 8;
            int targetDistancePenalty = this.distanceSquared(pos, targetPos);
            int currentDistancePenalty = this.distanceSquared(pos, this.zombie.blockPosition()) / 4;
            int score = heightScore - targetDistancePenalty - currentDistancePenalty;
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }

        // If no reachable standable spot exists, the target's own block is used.
        return best != null ? best : targetPos;
    }

    private BlockPos zombieSidestepTarget(LivingEntity target, Vec3i decisionTarget, MobRole role) {
        // The sidestep is measured against the target, else the decision block, else the block in
        // front of the zombie.
        BlockPos focus = target != null ? target.blockPosition() : decisionTarget != null ? MinecraftPerception.toBlockPos(decisionTarget) : this.zombie.blockPosition().relative(this.zombie.getDirection());
        double dx = focus.getX() + 0.5D - this.zombie.getX();
        double dz = focus.getZ() + 0.5D - this.zombie.getZ();
        double length = Math.max(1.0D, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        // Only flankers with even ids step to the opposite side; every other zombie uses the
        // positive side.
        double direction = role == MobRole.FLANKER && Math.floorMod(this.zombie.getId(), 2) == 0 ? -1.0D : 1.0D;
        // Odd ids step 3 blocks and even ids 2 blocks, both measured from the zombie's own
        // position.
        double distance = 2 + Math.floorMod(this.zombie.getId(), 2);
        return BlockPos.containing(this.zombie.getX() + sideX * direction * distance, this.zombie.getY(), this.zombie.getZ() + sideZ * direction * distance);
    }

    private boolean canStandAt(Level level, BlockPos pos) {
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState floor = level.getBlockState(pos.below());
        // A spot counts as standable when feet and head have no collision shape and the block
        // below has a sturdy top face.
        return feet.getCollisionShape(level, pos).isEmpty()
                && head.getCollisionShape(level, pos.above()).isEmpty()
                && floor.isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private boolean canRunWithTarget() {
        // Both canUse and canContinueToUse rely on this: it needs server side, a living zombie
        // with AI, the replace-goal config, the zombie type enabled, and a living target.
        return this.zombie != null
                && !this.zombie.level().isClientSide
                && this.zombie.isAlive()
                && !this.zombie.isNoAi()
                && HostileTacticsConfig.ZOMBIE_REPLACE_VANILLA_ATTACK_GOAL.get()
                && MobTypeResolver.enabled(TacticalMobType.ZOMBIE)
                && this.zombie.getTarget() != null
                && this.zombie.getTarget().isAlive();
    }

    private ZombieTacticsProfile zombieProfile() {
        return new ZombieTacticsProfile(
                HostileTacticsConfig.ZOMBIE_GROUP_UP.get(),
                HostileTacticsConfig.ZOMBIE_PREFERRED_GROUP_SIZE.get(),
                this.threatProfile().radius(HostileTacticsConfig.ZOMBIE_RALLY_RADIUS.get())
        );
    }

    private ThreatProfile threatProfile() {
        // A null zombie passes a null level to the rules lookup.
        return this.zombie == null ? HostileTacticsGameRules.profile(null) : HostileTacticsGameRules.profile(this.zombie.level());
    }

    // Spreads periodic work across entities by offsetting the tick with the entity id.
    private static boolean matchesPulse(int entityId, int tickCount, int interval) {
        return Math.floorMod(tickCount + entityId, interval) == 0;
    }

    private int distanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dy = first.getY() - second.getY();
        int dz = first.getZ() - second.getZ();
        // Integer squared distance, used to score candidates within the small climb search box.
        return dx * dx + dy * dy + dz * dz;
    }
}
