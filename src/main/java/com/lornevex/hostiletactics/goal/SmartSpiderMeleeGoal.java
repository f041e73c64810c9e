/*
 * Drives a spider's melee combat while it has a live target. Each tick it builds a perception
 * snapshot, asks a SmartBrain for a decision (cached between think ticks), moves according to that
 * decision and hits when in reach. While it sees the target and pack coordination is on, it writes
 * the target's position into nearby spiders' memories. One path-recalculation countdown throttles
 * both plain chasing and tactical repositioning. A separate countdown spaces out hits.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SmartBrain;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.SpiderTacticsProfile;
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.pathfinder.Path;

public final class SmartSpiderMeleeGoal extends Goal {
    /**
     * Decisions refresh only on ticks that are multiples of this, or when nothing is cached.
     */
    private static final int THINK_INTERVAL_TICKS = 8;
    /**
     * Cooldown set after each hit. Nothing lower applies, so hits come at most once per twenty
     * ticks.
     */
    private static final int VANILLA_ATTACK_INTERVAL_TICKS = 20;
    private static final double CHASE_SPEED = 1.0D;
    /**
     * Faster speed, used only for tactical repositioning (pulse moves and sidesteps).
     */
    private static final double PACK_SPEED = 1.15D;

    private final Spider spider;
    private final SmartBrain brain;
    private final WorldInteractionService worldInteractions = new WorldInteractionService();

    /**
     * Cached between think ticks. stop() clears it so the next run decides at once.
     */
    private BrainDecision lastDecision;
    /**
     * Target position at the last chase path. A zero X is the "no path yet" check in
     * vanillaLikePressure.
     */
    private double pathedTargetX;
    private double pathedTargetY;
    private double pathedTargetZ;
    /**
     * Shared by vanillaLikePressure and moveToTacticalTarget. A move in either path delays the
     * other.
     */
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public SmartSpiderMeleeGoal(Spider spider) {
        this.spider = spider;
        // Config is read once here, so later config changes do not reach this goal's brain.
        this.brain = new SmartBrain(spider == null ? SpiderTacticsProfile.defaults() : spiderProfile());
        // Claims movement and looking, so other goals using those flags cannot run alongside this
        // one.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return canRunWithTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // Keeps running while navigation is unfinished even after the target is lost, letting the
        // spider walk out its last path. tick() issues nothing new without a live target.
        return spider != null && (canRunWithTarget() || !spider.getNavigation().isDone());
    }

    @Override
    public void start() {
        super.start();
        // Zeroed so the first tick can path and attack immediately.
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
        if (spider != null) {
            spider.setAggressive(true);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (spider != null) {
            spider.setAggressive(false);
            // Drops any leftover tactical path so it does not outlive the goal.
            spider.getNavigation().stop();
        }
        lastDecision = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Needed so both countdowns fall by one every game tick.
        return true;
    }

    @Override
    public void tick() {
        if (spider == null) {
            return;
        }
        LivingEntity target = spider.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }

        // Clamped at zero, so "<= 0" and "> 0" checks elsewhere stay meaningful.
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);

        boolean visible = spider.getSensing().hasLineOfSight(target);
        SmartMobMemory memory = SmartMobData.memory(spider);
        PerceptionSnapshot perception = MinecraftPerception.build(spider, TacticalMobType.SPIDER);
        // Sharing happens only while this spider itself has line of sight.
        if (visible && HostileTacticsConfig.SPIDER_PACK_COORDINATION.get()) {
            shareTargetWithSpiders(target);
        }

        BrainDecision decision = refreshDecision(memory, perception);
        executeMovement(decision, memory, target, visible);
        executeMeleeAttack(target, visible);
    }

    private BrainDecision refreshDecision(SmartMobMemory memory, PerceptionSnapshot perception) {
        // For example, a decision made at tick 16 is reused through tick 23, then replaced at tick
        // 24.
        if (lastDecision == null || spider.tickCount % THINK_INTERVAL_TICKS == 0) {
            lastDecision = brain.decide(perception, memory);
            HostileTacticsDebug.logDecision(spider, lastDecision.action() + ":" + lastDecision.reason() + " role=" + lastDecision.role());
        }
        return lastDecision;
    }

    private void executeMovement(BrainDecision decision, SmartMobMemory memory, LivingEntity target, boolean visible) {
        if (visible) {
            spider.getLookControl().setLookAt(target, 30.0F, 30.0F);
        } else if (decision.moveTarget() != null) {
            BlockPos look = MinecraftPerception.toBlockPos(decision.moveTarget());
            spider.getLookControl().setLookAt(look.getX() + 0.5D, look.getY() + 0.5D, look.getZ() + 0.5D);
        }

        // Without sight, the spider heads for the brain's move target at chase speed. If there is
        // none, navigation is stopped.
        if (!visible) {
            moveToDecisionTarget(decision, CHASE_SPEED, "SPIDER_LAST_SIGNAL_EXEC");
            return;
        }

        BrainAction action = decision.action();
        if (action == BrainAction.WEB_TRAP) {
            // Repositioning happens only on this spider's pulse ticks, so a pack does not all
            // re-path on the same tick.
            if (matchesPulse(spider.getId(), spider.tickCount, repositionPulseTicks())) {
                // The short-circuit skips tryInteract when web traps are disabled. The sidestep
                // below runs either way.
                boolean interacted = HostileTacticsConfig.SPIDER_WEB_TRAPS.get() && worldInteractions.tryInteract(spider, decision, memory);
                HostileTacticsDebug.logDecision(spider, "WEB_TRAP_EXEC:placed=" + interacted);
                moveToTacticalTarget(spiderSidestepTarget(target), PACK_SPEED, "WEB_TRAP_REPOSITION_EXEC");
            } else if (spider.getNavigation().isDone()) {
                vanillaLikePressure(target);
            }
            return;
        }

        if (action == BrainAction.PACK_HUNT || action == BrainAction.CUT_OFF_RETREAT) {
            if (matchesPulse(spider.getId(), spider.tickCount, repositionPulseTicks())) {
                // The brain's target is preferred. The sidestep is the fallback when it is
                // missing, unloaded, unreachable or throttled.
                if (moveToDecisionTarget(decision, PACK_SPEED, action + "_EXEC")) {
                    return;
                }
                moveToTacticalTarget(spiderSidestepTarget(target), PACK_SPEED, action + "_EXEC");
            } else if (spider.getNavigation().isDone()) {
                vanillaLikePressure(target);
            }
            return;
        }

        vanillaLikePressure(target);
    }

    private void vanillaLikePressure(LivingEntity target) {
        // A running path is kept until the countdown expires. A finished path allows re-pathing at
        // once.
        if (ticksUntilNextPathRecalculation > 0 && !spider.getNavigation().isDone()) {
            return;
        }

        // Re-paths when no path has been made yet, the target moved at least one block from the
        // pathed spot, on a five percent random chance, or when navigation is done.
        if (pathedTargetX == 0.0D
                || target.distanceToSqr(pathedTargetX, pathedTargetY, pathedTargetZ) >= 1.0D
                || spider.getRandom().nextFloat() < 0.05F
                || spider.getNavigation().isDone()) {
            pathedTargetX = target.getX();
            pathedTargetY = target.getY();
            pathedTargetZ = target.getZ();
            // nextInt(7) gives 0 to 6, so the delay is 4 to 10 ticks.
            ticksUntilNextPathRecalculation = 4 + spider.getRandom().nextInt(7);

            if (!spider.getNavigation().moveTo(target, CHASE_SPEED)) {
                // A failed moveTo pushes the delay to 14 to 20 ticks, avoiding repeated attempts
                // on unreachable targets.
                ticksUntilNextPathRecalculation += 10;
            }
        }
    }

    private boolean moveToDecisionTarget(BrainDecision decision, double speed, String logAction) {
        if (decision.moveTarget() == null) {
            // Stopping here means an unseen target with no move target leaves the spider standing
            // still.
            spider.getNavigation().stop();
            return false;
        }
        return moveToTacticalTarget(MinecraftPerception.toBlockPos(decision.moveTarget()), speed, logAction);
    }

    private boolean moveToTacticalTarget(BlockPos pos, double speed, String logAction) {
        // Returning false lets callers fall back, but the fallback meets the same throttle.
        if (ticksUntilNextPathRecalculation > 0 && !spider.getNavigation().isDone()) {
            return false;
        }
        if (!spider.level().isLoaded(pos)) {
            return false;
        }
        // Accuracy 1 accepts paths ending within one block of the spot. Paths that cannot reach it
        // are rejected.
        Path path = spider.getNavigation().createPath(pos, 1);
        if (path == null || !path.canReach()) {
            return false;
        }
        spider.getNavigation().moveTo(path, speed);
        ticksUntilNextPathRecalculation = 4 + spider.getRandom().nextInt(7);
        HostileTacticsDebug.logDecision(spider, logAction + ":target=" + MinecraftPerception.toVec(pos));
        return true;
    }

    private void executeMeleeAttack(LivingEntity target, boolean visible) {
        // Compares squared distances, so no square root is needed.
        boolean inRange = spider.distanceToSqr(target) <= meleeReachSqr(target);
        if (!canPerformMeleeAttack(visible, inRange, ticksUntilNextAttack)) {
            return;
        }

        ticksUntilNextAttack = VANILLA_ATTACK_INTERVAL_TICKS;
        spider.swing(InteractionHand.MAIN_HAND);
        spider.doHurtTarget(target);
        HostileTacticsDebug.logDecision(spider, "SMART_SPIDER_HIT:visible_melee");
    }

    /**
     * All three must hold: sight, reach and an expired cooldown.
     */
    static boolean canPerformMeleeAttack(boolean hasLineOfSight, boolean inRange, int ticksUntilNextAttack) {
        return hasLineOfSight && inRange && ticksUntilNextAttack <= 0;
    }

    private double meleeReachSqr(LivingEntity target) {
        // For a spider 1.4 wide, reach is 2.8, squared 7.84. Adding a target width of 0.6 gives
        // 8.44, about 2.9 blocks. The target width is added unsquared.
        double reach = spider.getBbWidth() * 2.0D;
        return reach * reach + target.getBbWidth();
    }

    // Point three blocks to the side of the spider, perpendicular to the target; side chosen by entity id parity.
    private BlockPos spiderSidestepTarget(LivingEntity target) {
        double dx = target.getX() - spider.getX();
        double dz = target.getZ() - spider.getZ();
        // The divisor is clamped to at least 1, so targets closer than one block give a shorter
        // step. With dx = 0.5 and dz = 0, the side vector is (0, 0.5) and the step is 1.5 blocks.
        double length = Math.max(1.0D, Math.sqrt(dx * dx + dz * dz));
        double sideX = -dz / length;
        double sideZ = dx / length;
        double direction = Math.floorMod(spider.getId(), 2) == 0 ? -1.0D : 1.0D;
        return BlockPos.containing(spider.getX() + sideX * direction * 3.0D, spider.getY(), spider.getZ() + sideZ * direction * 3.0D);
    }

    private void shareTargetWithSpiders(LivingEntity target) {
        // The configured radius is scaled by the world's threat profile and grows the spider's box
        // on every side.
        int radius = threatProfile().radius(HostileTacticsConfig.SPIDER_GROUP_RADIUS.get());
        spider.level().getEntitiesOfClass(Spider.class, spider.getBoundingBox().inflate(radius), ally -> ally != spider && ally.isAlive())
                .forEach(ally -> shareSpiderSignal(ally, target));
    }

    private void shareSpiderSignal(Spider ally, LivingEntity target) {
        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        long now = ally.level().getGameTime();
        Vec3i targetPos = MinecraftPerception.toVec(target.blockPosition());
        int memoryTtl = HostileTacticsGameRules.profile(ally.level()).memoryTtlTicks(HostileTacticsConfig.MEMORY_TTL_TICKS.get());
        // Every ally gets a heard memory. A seen memory is added only if that ally also has line
        // of sight.
        allyMemory.rememberHeard(targetPos, now, memoryTtl);
        if (ally.getSensing().hasLineOfSight(target)) {
            allyMemory.rememberSeen(targetPos, now, memoryTtl);
            // An ally's existing target is never replaced.
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }
        // Locks HUNTER for 160 ticks unless a role lock is already active, so repeated sharing
        // does not extend it.
        if (!allyMemory.isRoleLocked(now)) {
            allyMemory.lockRole(MobRole.HUNTER, now, 160);
        }
    }

    private int repositionPulseTicks() {
        // The configured pulse is scaled by the threat profile, like the radius.
        return threatProfile().cooldownTicks(HostileTacticsConfig.SPIDER_REPOSITION_PULSE_TICKS.get());
    }

    private SpiderTacticsProfile spiderProfile() {
        ThreatProfile profile = threatProfile();
        return new SpiderTacticsProfile(
                HostileTacticsConfig.SPIDER_PACK_COORDINATION.get(),
                HostileTacticsConfig.SPIDER_WEB_TRAPS.get(),
                HostileTacticsConfig.SPIDER_CUT_OFF_RETREAT.get(),
                profile.radius(HostileTacticsConfig.SPIDER_GROUP_RADIUS.get()),
                profile.cooldownTicks(HostileTacticsConfig.SPIDER_REPOSITION_PULSE_TICKS.get())
        );
    }

    private ThreatProfile threatProfile() {
        // With no spider, the profile is looked up with a null level.
        return spider == null ? HostileTacticsGameRules.profile(null) : HostileTacticsGameRules.profile(spider.level());
    }

    private boolean canRunWithTarget() {
        // Runs only server side, for a live spider with AI and a live target, and only when both
        // the replace-attack setting and spider tactics are enabled.
        return spider != null
                && !spider.level().isClientSide
                && spider.isAlive()
                && !spider.isNoAi()
                && HostileTacticsConfig.SPIDER_REPLACE_VANILLA_ATTACK_GOAL.get()
                && MobTypeResolver.enabled(TacticalMobType.SPIDER)
                && spider.getTarget() != null
                && spider.getTarget().isAlive();
    }

    private static boolean matchesPulse(int entityId, int tickCount, int interval) {
        // With interval 40 and id 7, pulses fire at ticks 33, 73, 113 and so on. floorMod keeps
        // the result non-negative, and an interval of 1 or less fires every tick.
        return Math.floorMod(tickCount + entityId, Math.max(1, interval)) == 0;
    }
}
