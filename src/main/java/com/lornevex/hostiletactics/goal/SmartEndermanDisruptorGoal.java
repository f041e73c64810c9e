/*
 * Runs an enderman's fight on the server for as long as it has a live target or a recent attacker.
 * Each tick it counts down its path and attack timers and builds a perception snapshot. It then
 * gets a SmartBrain decision, reusing it between thinks, and carries that decision out by walking,
 * teleporting, changing blocks or vanilla-style chasing. After moving, it lands a melee hit if the
 * target is in sight and in range. Teleport and vehicle-escape timestamps are kept in the
 * SmartMobMemory fetched for the enderman, not in this goal. Several timings are offset by entity
 * id so that endermen do not all act on the same tick.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.EndermanTacticsProfile;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatProfile;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;
import com.lornevex.hostiletactics.world.WorldInteractionService;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class SmartEndermanDisruptorGoal extends Goal {
    /**
     * The brain is asked for a new decision whenever tickCount is a multiple of this, and also on
     * the triggers in refreshDecision.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    /**
     * Base melee cooldown, passed through adjustedTickDelay before use.
     */
    private static final int VANILLA_ATTACK_INTERVAL_TICKS = 20;
    private static final double CHASE_SPEED = 1.0D;
    private static final double STALK_SPEED = 1.05D;

    private final EnderMan enderman;
    private final SmartBrain brain;
    private final WorldInteractionService worldInteractions = new WorldInteractionService();
    /**
     * Decision reused on ticks with no re-think; null forces a fresh decision on the next tick.
     */
    private BrainDecision lastDecision;
    /**
     * Target position last used for a chase path; an X of exactly 0.0 is read as "never pathed" by
     * vanillaLikePressure.
     */
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    /**
     * Shared by vanillaLikePressure and moveToTacticalTarget, so a path set by either one
     * throttles both.
     */
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;
    /**
     * Whether the previous tick's perception saw the target, used to detect sight being lost.
     */
    private boolean lastPerceptionVisible;

    public SmartEndermanDisruptorGoal(EnderMan enderman) {
        this.enderman = enderman;
        // The config-driven profile is built only for a real enderman, because endermanProfile
        // reads the enderman's level for the threat profile.
        this.brain = new SmartBrain(enderman == null ? EndermanTacticsProfile.defaults() : endermanProfile());
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return canRunWithCombatSignal();
    }

    @Override
    public boolean canContinueToUse() {
        // Also keeps running while a path is still being followed after the combat signal ends, so
        // the last move can finish.
        return this.enderman != null && (canRunWithCombatSignal() || !this.enderman.getNavigation().isDone());
    }

    @Override
    public void start() {
        super.start();
        // Zeroing both timers lets the first tick path and attack at once.
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
        if (this.enderman != null) {
            this.enderman.setAggressive(true);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (this.enderman != null) {
            this.enderman.setAggressive(false);
            this.enderman.getNavigation().stop();
            // Clearing the escape start makes a later vehicle trap wait through the full delay
            // again.
            SmartMobData.memory(this.enderman).clearVehicleEscapeStart();
        }
        // Dropping the cached decision forces the brain to decide afresh when the goal restarts.
        this.lastDecision = null;
        this.lastPerceptionVisible = false;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // The per-tick countdowns in tick() assume they are decremented on every tick.
        return true;
    }

    @Override
    public void tick() {
        if (this.enderman == null) {
            return;
        }

        // Both counters are floored at zero, so zero means "ready".
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        LivingEntity target = currentTarget();
        SmartMobMemory memory = SmartMobData.memory(this.enderman);
        // Perception is rebuilt every tick even when the decision is cached, so that
        // refreshDecision can notice a sudden loss of sight.
        PerceptionSnapshot perception = MinecraftPerception.build(this.enderman, TacticalMobType.ENDERMAN);
        BrainDecision decision = refreshDecision(memory, perception);
        executeMovement(decision, memory, perception, target);

        if (target != null) {
            // Line of sight is checked again after movement, because executeMovement may have
            // teleported the enderman.
            boolean visible = this.enderman.getSensing().hasLineOfSight(target);
            executeMeleeAttack(target, visible);
        }
    }

    private BrainDecision refreshDecision(SmartMobMemory memory, PerceptionSnapshot perception) {
        // Counts only as lost when the previous tick saw the target and this one does not.
        boolean lostVisibility = this.lastDecision != null && this.lastPerceptionVisible && !perception.visibleTarget();
        // Fires when a trap is seen and the cached action is not already VEHICLE_ESCAPE, so an
        // ongoing escape does not re-think every tick.
        boolean vehicleStateChanged = perception.vehicleTrapped()
                && (this.lastDecision == null || this.lastDecision.action() != BrainAction.VEHICLE_ESCAPE);
        // Re-think on a fixed interval, or immediately when sight is lost or a vehicle trap appears
        if (this.lastDecision == null
                || this.enderman.tickCount % THINK_INTERVAL_TICKS == 0
                || lostVisibility
                || vehicleStateChanged) {
            this.lastDecision = this.brain.decide(perception, memory);
            HostileTacticsDebug.logDecision(this.enderman, this.lastDecision.action() + ":" + this.lastDecision.reason() + " role=" + this.lastDecision.role());
        }

        // Stored after deciding so that the next tick compares against this tick's sight.
        this.lastPerceptionVisible = perception.visibleTarget();
        return this.lastDecision;
    }

    private void executeMovement(BrainDecision decision, SmartMobMemory memory, PerceptionSnapshot perception, LivingEntity target) {
        // Looks at a visible target first; otherwise it looks at the centre of the decision's move
        // block.
        boolean visible = target != null && this.enderman.getSensing().hasLineOfSight(target);
        if (visible) {
            this.enderman.getLookControl().setLookAt(target, 30.0F, 30.0F);
        } else if (decision.moveTarget() != null) {
            BlockPos look = MinecraftPerception.toBlockPos(decision.moveTarget());
            this.enderman.getLookControl().setLookAt(look.getX() + 0.5D, look.getY() + 0.5D, look.getZ() + 0.5D);
        }

        // Leaving a vehicle resets the escape timer, so any later trap waits through the delay
        // again.
        if (!perception.vehicleTrapped()) {
            memory.clearVehicleEscapeStart();
        }

        switch (decision.action()) {
            // Without a flank point, it falls back to plain chasing only while the target is
            // visible.
            case TELEPORT_TO_FLANK -> {
                if (decision.moveTarget() != null) {
                    teleportToFlank(memory, decision.moveTarget());
                } else if (target != null && visible) {
                    vanillaLikePressure(target);
                }
            }
            case VEHICLE_ESCAPE -> executeVehicleEscape(memory, target);
            case DISRUPT_CEILING_BLOCK -> executeCeilingDisruption(decision, memory, perception, target, visible);
            // The low-ceiling counter and opening stalk share the same shelter-edge movement.
            case LOW_CEILING_COUNTER -> executeShelterStalk(decision, perception, target, visible);
            case STALK_OPENING -> executeShelterStalk(decision, perception, target, visible);
            case MOVE_WATER_ACCESS_BLOCK -> {
                // The block change is delegated to WorldInteractionService, which receives the
                // decision and memory.
                boolean interacted = this.worldInteractions.tryInteract(this.enderman, decision, memory);
                if (interacted) {
                    HostileTacticsDebug.logDecision(this.enderman, "MOVE_WATER_ACCESS_BLOCK_EXEC:placed=true");
                }
                if (target != null && visible) {
                    vanillaLikePressure(target);
                }
            }
            case INVESTIGATE_LAST_SEEN -> moveToDecisionTarget(decision, STALK_SPEED, "ENDERMAN_LAST_SIGNAL_EXEC");
            case STALK, CHASE_VISIBLE_TARGET -> {
                if (target != null && visible) {
                    vanillaLikePressure(target);
                } else {
                    moveToDecisionTarget(decision, STALK_SPEED, "ENDERMAN_STALK_SIGNAL_EXEC");
                }
            }
            // Any other action chases a visible target or walks toward the decision's move point.
            default -> {
                if (target != null && visible) {
                    vanillaLikePressure(target);
                } else {
                    moveToDecisionTarget(decision, STALK_SPEED, decision.action() + "_EXEC");
                }
            }
        }
    }

    private void executeVehicleEscape(SmartMobMemory memory, LivingEntity target) {
        long now = this.enderman.level().getGameTime();
        // Long.MIN_VALUE means not armed; the first trapped tick only records the start time and
        // logs the delay, and the escape happens on a later tick.
        if (memory.vehicleEscapeStartedAt() == Long.MIN_VALUE) {
            memory.markVehicleEscapeStarted(now);
            HostileTacticsDebug.logDecision(this.enderman, "VEHICLE_ESCAPE_ARMED:delay="
                    + vehicleEscapeDelay(
                            HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MIN_TICKS.get(),
                            HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MAX_TICKS.get(),
                            this.enderman.getId()));
            return;
        }
        // Waits out the per-entity delay from vehicleEscapeDelay before doing anything.
        if (!vehicleEscapeDelayElapsed(
                now,
                memory.vehicleEscapeStartedAt(),
                HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MIN_TICKS.get(),
                HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MAX_TICKS.get(),
                this.enderman.getId())) {
            return;
        }
        // Successive escapes are spaced by the teleport cooldown, scaled by the threat profile.
        if (memory.lastVehicleEscapeAt() != Long.MIN_VALUE
                && now - memory.lastVehicleEscapeAt() < threatProfile().cooldownTicks(HostileTacticsConfig.ENDERMAN_TELEPORT_COOLDOWN_TICKS.get())) {
            return;
        }

        // Searches around the target, or around the enderman when there is none, within 8 blocks
        // horizontally.
        BlockPos focus = target != null ? target.blockPosition() : this.enderman.blockPosition();
        BlockPos escape = findSafeDryTeleportNear(focus, 8);
        // Dismounts even when no landing spot was found or the teleport fails.
        this.enderman.stopRiding();
        if (escape != null && teleportTo(escape, memory, "VEHICLE_ESCAPE")) {
            memory.markVehicleEscape(now);
            return;
        }
        // A dismount-only escape is still recorded, so the cooldown applies to it too.
        memory.markVehicleEscape(now);
        HostileTacticsDebug.logDecision(this.enderman, "VEHICLE_ESCAPE:dismount_only");
    }

    private void executeCeilingDisruption(BrainDecision decision, SmartMobMemory memory, PerceptionSnapshot perception, LivingEntity target, boolean visible) {
        // Tries a block change at most once every 20 ticks, with a phase set by the entity id.
        if (matchesPulse(this.enderman.getId(), this.enderman.tickCount, 20)) {
            // When disruption is disabled in config, tryInteract is never called and the log
            // reports changed=false.
            boolean interacted = HostileTacticsConfig.ENDERMAN_BLOCK_DISRUPTION.get()
                    && this.worldInteractions.tryInteract(this.enderman, decision, memory);
            HostileTacticsDebug.logDecision(this.enderman, "DISRUPT_CEILING_BLOCK_EXEC:changed=" + interacted);
        }
        executeShelterStalk(decision, perception, target, visible);
    }

    private void executeShelterStalk(BrainDecision decision, PerceptionSnapshot perception, LivingEntity target, boolean visible) {
        // The stalk point is the perceived shelter edge, then the decision's move target, then a
        // sidestep beside the target.
        BlockPos edge = perception.shelterEdgePosition() != null
                ? MinecraftPerception.toBlockPos(perception.shelterEdgePosition())
                : decision.moveTarget() != null
                ? MinecraftPerception.toBlockPos(decision.moveTarget())
                : target != null ? shelterSidestepTarget(target) : null;
        // Every 16 ticks it tries to walk to the stalk point. A false result, whether from the
        // path throttle or an unsafe spot, leads to a teleport there once the teleport cooldown
        // has passed.
        if (edge != null && matchesPulse(this.enderman.getId(), this.enderman.tickCount, 16)) {
            if (moveToTacticalTarget(edge, STALK_SPEED, "STALK_OPENING_EXEC")) {
                return;
            }
            SmartMobMemory memory = SmartMobData.memory(this.enderman);
            if (canTacticalTeleport(memory)) {
                teleportTo(edge, memory, "STALK_OPENING_TELEPORT");
            }
        } else if (target != null && visible && this.enderman.getNavigation().isDone()) {
            moveToTacticalTarget(shelterSidestepTarget(target), STALK_SPEED, "LOW_CEILING_COUNTER_EXEC");
        }
    }

    private void vanillaLikePressure(LivingEntity target) {
        // While a recent path is still active, no new one is set until the random wait expires.
        if (this.ticksUntilNextPathRecalculation > 0 && !this.enderman.getNavigation().isDone()) {
            return;
        }
        // Repaths when nothing has been pathed yet, when the target has moved at least 1 block
        // (squared distance of 1 or more), on a 5% random chance, or when navigation has finished.
        if (this.pathedTargetX == 0.0D
                || target.distanceToSqr(this.pathedTargetX, this.pathedTargetY, this.pathedTargetZ) >= 1.0D
                || this.enderman.getRandom().nextFloat() < 0.05F
                || this.enderman.getNavigation().isDone()) {
            this.pathedTargetX = target.getX();
            this.pathedTargetY = target.getY();
            this.pathedTargetZ = target.getZ();
            // Waits 4 to 10 ticks before the next recalculation.
            this.ticksUntilNextPathRecalculation = 4 + this.enderman.getRandom().nextInt(7);
            if (!this.enderman.getNavigation().moveTo(target, CHASE_SPEED)) {
                // A refused path adds 10 ticks, giving 14 to 20 before the next attempt.
                this.ticksUntilNextPathRecalculation += 10;
            }
        }
    }

    private boolean moveToDecisionTarget(BrainDecision decision, double speed, String logAction) {
        // Without a move point, the enderman stops instead of keeping an old path.
        if (decision.moveTarget() == null) {
            this.enderman.getNavigation().stop();
            return false;
        }
        return moveToTacticalTarget(MinecraftPerception.toBlockPos(decision.moveTarget()), speed, logAction);
    }

    private boolean moveToTacticalTarget(BlockPos pos, double speed, String logAction) {
        if (this.ticksUntilNextPathRecalculation > 0 && !this.enderman.getNavigation().isDone()) {
            return false;
        }
        // Rejecting an unsafe spot leaves any current path running and sets no throttle.
        if (!isSafeDryStandPosition(this.enderman.level(), pos)) {
            return false;
        }
        // Aims at the horizontal centre of the block, standing on its floor.
        this.enderman.getNavigation().moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, speed);
        this.ticksUntilNextPathRecalculation = 4 + this.enderman.getRandom().nextInt(7);
        HostileTacticsDebug.logDecision(this.enderman, logAction + ":target=" + MinecraftPerception.toVec(pos));
        return true;
    }

    private void executeMeleeAttack(LivingEntity target, boolean visible) {
        if (!canPerformMeleeAttack(visible, this.enderman.isWithinMeleeAttackRange(target), this.ticksUntilNextAttack)) {
            return;
        }

        // adjustedTickDelay is Goal's helper for converting the interval when the goal is updated
        // every tick.
        this.ticksUntilNextAttack = adjustedTickDelay(VANILLA_ATTACK_INTERVAL_TICKS);
        this.enderman.swing(InteractionHand.MAIN_HAND);
        this.enderman.doHurtTarget(target);
        HostileTacticsDebug.logDecision(this.enderman, "SMART_ENDERMAN_HIT:visible_melee");
    }

    /**
     * All three conditions must hold: line of sight, melee range and a finished cooldown.
     */
    static boolean canPerformMeleeAttack(boolean hasLineOfSight, boolean withinMeleeRange, int ticksUntilNextAttack) {
        return hasLineOfSight && withinMeleeRange && ticksUntilNextAttack <= 0;
    }

    static boolean vehicleEscapeDelayElapsed(long now, long startedAt, int minTicks, int maxTicks, int entityId) {
        // An unarmed escape never counts as elapsed, whatever the delay.
        if (startedAt == Long.MIN_VALUE) {
            return false;
        }
        return now - startedAt >= vehicleEscapeDelay(minTicks, maxTicks, entityId);
    }

    // Per-entity delay within [min, max], derived from the entity id so it stays stable between ticks
    private static int vehicleEscapeDelay(int minTicks, int maxTicks, int entityId) {
        int min = Math.min(minTicks, maxTicks);
        int max = Math.max(minTicks, maxTicks);
        return min + Math.floorMod(entityId, max - min + 1);
    }

    private void teleportToFlank(SmartMobMemory memory, Vec3i target) {
        long now = this.enderman.level().getGameTime();
        // Within the scaled teleport cooldown since the last teleport, the flank is skipped.
        if (memory.lastTeleportAt() != Long.MIN_VALUE
                && now - memory.lastTeleportAt() < threatProfile().cooldownTicks(HostileTacticsConfig.ENDERMAN_TELEPORT_COOLDOWN_TICKS.get())) {
            return;
        }

        BlockPos targetPos = MinecraftPerception.toBlockPos(target);
        // Each enderman always uses the same side: id mod 4 picks +X, -X, +Z or -Z, 4 blocks out
        // at the target's height. For example, id 6 gives 2, which is +Z.
        int direction = Math.floorMod(this.enderman.getId(), 4);
        BlockPos flank = switch (direction) {
            case 0 -> targetPos.offset(4, 0, 0);
            case 1 -> targetPos.offset(-4, 0, 0);
            case 2 -> targetPos.offset(0, 0, 4);
            default -> targetPos.offset(0, 0, -4);
        };

        // If the flank spot is unsafe, nothing happens and no cooldown is recorded, so the next
        // think can try again.
        teleportTo(flank, memory, "TELEPORT_TO_FLANK");
    }

    private boolean teleportTo(BlockPos pos, SmartMobMemory memory, String logAction) {
        // The safety check runs before the vanilla teleport call.
        if (!isSafeDryStandPosition(this.enderman.level(), pos)) {
            return false;
        }
        // The departure point is saved before teleporting so that a sound can play there as well
        // as at the arrival point.
        double oldX = this.enderman.getX();
        double oldY = this.enderman.getY();
        double oldZ = this.enderman.getZ();
        boolean teleported = this.enderman.randomTeleport(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, true);
        if (teleported) {
            // Only a successful teleport is stamped, so failed attempts do not use up the
            // cooldown.
            memory.markTeleport(this.enderman.level().getGameTime());
            this.enderman.level().playSound(null, oldX, oldY, oldZ, SoundEvents.ENDERMAN_TELEPORT, this.enderman.getSoundSource(), 1.0F, 1.0F);
            this.enderman.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
            HostileTacticsDebug.logDecision(this.enderman, logAction + ":target=" + MinecraftPerception.toVec(pos));
        }
        return teleported;
    }

    private boolean canTacticalTeleport(SmartMobMemory memory) {
        long now = this.enderman.level().getGameTime();
        // An enderman that has never teleported may teleport at once.
        return memory.lastTeleportAt() == Long.MIN_VALUE
                || now - memory.lastTeleportAt() >= threatProfile().cooldownTicks(HostileTacticsConfig.ENDERMAN_TELEPORT_COOLDOWN_TICKS.get());
    }

    private BlockPos findSafeDryTeleportNear(BlockPos focus, int radius) {
        Level level = this.enderman.level();
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        // Scans a box from 2 below to 3 above the focus; radius 8 gives 17 × 17 × 6 = 1734
        // candidates.
        for (BlockPos candidate : BlockPos.betweenClosed(
                focus.offset(-radius, -2, -radius),
                focus.offset(radius, 3, radius))) {
            // immutable() is needed because betweenClosed hands back a reused mutable position.
            BlockPos pos = candidate.immutable();
            if (!isSafeDryStandPosition(level, pos)) {
                continue;
            }
            int distanceToFocus = horizontalDistanceSquared(pos, focus);
            // Spots fewer than 3 blocks from the focus horizontally (squared distance under 9) are
            // skipped.
            if (distanceToFocus < 9) {
                continue;
            }
            // Prefers spots near the focus, with the distance to the enderman at half weight. At
            // focus distance² 9 and enderman distance² 20, the score is -9 - 10 = -19. On a tie,
            // the first spot found is kept.
            int score = -distanceToFocus - horizontalDistanceSquared(pos, this.enderman.blockPosition()) / 2;
            if (score > bestScore) {
                bestScore = score;
                best = pos;
            }
        }
        return best;
    }

    private BlockPos shelterSidestepTarget(LivingEntity target) {
        double dx = target.getX() - this.enderman.getX();
        double dz = target.getZ() - this.enderman.getZ();
        // The length is floored at 1 so that a target standing on the enderman does not divide by
        // zero.
        double length = Math.max(1.0D, Math.sqrt(dx * dx + dz * dz));
        // (-dz, dx) is the approach direction turned 90°. With the target 5 blocks east (dx 5, dz
        // 0), the side vector is (0, 1), along Z.
        double sideX = -dz / length;
        double sideZ = dx / length;
        // An even id flips the sidestep to the opposite side, so endermen split between both
        // flanks.
        double direction = Math.floorMod(this.enderman.getId(), 2) == 0 ? -1.0D : 1.0D;
        // Uses the raw configured probe radius; the brain's profile instead receives it scaled by
        // the threat profile.
        double distance = HostileTacticsConfig.ENDERMAN_CEILING_PROBE_RADIUS.get();
        return BlockPos.containing(
                target.getX() + sideX * direction * distance,
                target.getY(),
                target.getZ() + sideZ * direction * distance);
    }

    private boolean isSafeDryStandPosition(Level level, BlockPos pos) {
        // Unloaded positions are rejected before any block state is read.
        if (!level.isLoaded(pos)) {
            return false;
        }
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        BlockState upper = level.getBlockState(pos.above(2));
        BlockState floor = level.getBlockState(pos.below());
        // Requires three collision-free blocks for the tall enderman, a sturdy floor top, and no
        // water in any of the three, since water hurts endermen.
        return feet.getCollisionShape(level, pos).isEmpty()
                && head.getCollisionShape(level, pos.above()).isEmpty()
                && upper.getCollisionShape(level, pos.above(2)).isEmpty()
                && floor.isFaceSturdy(level, pos.below(), Direction.UP)
                && !feet.getFluidState().is(FluidTags.WATER)
                && !head.getFluidState().is(FluidTags.WATER)
                && !upper.getFluidState().is(FluidTags.WATER);
    }

    private LivingEntity currentTarget() {
        // The current target is preferred; otherwise a living attacker that hit within the last 80
        // ticks is used.
        LivingEntity target = this.enderman.getTarget();
        if (target != null && target.isAlive()) {
            return target;
        }
        LivingEntity attacker = this.enderman.getLastHurtByMob();
        if (attacker != null
                && attacker.isAlive()
                && this.enderman.tickCount - this.enderman.getLastHurtByMobTimestamp() <= 80) {
            return attacker;
        }
        return null;
    }

    private boolean canRunWithCombatSignal() {
        // Runs only on the server, for a living enderman with AI, when the replacement goal and
        // the enderman type are both enabled.
        return this.enderman != null
                && !this.enderman.level().isClientSide
                && this.enderman.isAlive()
                && !this.enderman.isNoAi()
                && HostileTacticsConfig.ENDERMAN_REPLACE_VANILLA_COMBAT_GOAL.get()
                && MobTypeResolver.enabled(TacticalMobType.ENDERMAN)
                && (currentTarget() != null || hasVehicleEscapeSignal());
    }

    private boolean hasVehicleEscapeSignal() {
        if (!HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE.get()) {
            return false;
        }
        Entity vehicle = this.enderman.getVehicle();
        // Only boats and minecarts count as trapping vehicles.
        if (!(vehicle instanceof Boat) && !(vehicle instanceof AbstractMinecart)) {
            return false;
        }
        return currentTarget() != null;
    }

    private EndermanTacticsProfile endermanProfile() {
        ThreatProfile profile = threatProfile();
        // Config values are read once here, so the brain keeps this snapshot for the life of the
        // goal.
        return new EndermanTacticsProfile(
                HostileTacticsConfig.ENDERMAN_REPLACE_VANILLA_COMBAT_GOAL.get(),
                HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE.get(),
                HostileTacticsConfig.ENDERMAN_LOW_CEILING_COUNTER.get(),
                HostileTacticsConfig.ENDERMAN_BLOCK_DISRUPTION.get(),
                HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MIN_TICKS.get(),
                HostileTacticsConfig.ENDERMAN_VEHICLE_ESCAPE_DELAY_MAX_TICKS.get(),
                profile.cooldownTicks(HostileTacticsConfig.ENDERMAN_TELEPORT_COOLDOWN_TICKS.get()),
                profile.radius(HostileTacticsConfig.ENDERMAN_CEILING_PROBE_RADIUS.get()));
    }

    private ThreatProfile threatProfile() {
        // Without an enderman, the profile is looked up with a null level.
        return this.enderman == null ? HostileTacticsGameRules.profile(null) : HostileTacticsGameRules.profile(this.enderman.level());
    }

    // Spreads periodic work across entities by offsetting the tick with the entity id
    private static boolean matchesPulse(int entityId, int tickCount, int interval) {
        // With interval 20 and id 7, this is true whenever tickCount mod 20 is 13. Math.max stops
        // an interval of 0 from reaching floorMod.
        return Math.floorMod(tickCount + entityId, Math.max(1, interval)) == 0;
    }

    /**
     * Y is ignored, so only the horizontal spread counts.
     */
    private static int horizontalDistanceSquared(BlockPos first, BlockPos second) {
        int dx = first.getX() - second.getX();
        int dz = first.getZ() - second.getZ();
        return dx * dx + dz * dz;
    }
}
