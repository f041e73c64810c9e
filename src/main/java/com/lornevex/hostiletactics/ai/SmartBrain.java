/*
 * Picks one tactical decision per call from a perception snapshot and updates the mob's memory as
 * it goes. decide() runs the shared checks first: a disorganized squad, an enderman trapped in a
 * vehicle, and a target that is not visible, which falls back to last seen or heard positions.
 * Only then does it record the seen target and hand off to the method for the mob type. The type
 * methods lock roles in memory and derive roles, lock lengths and side choices from integer
 * arithmetic on the mob's block position and ally count, so equal inputs always give equal
 * decisions. The tactics profiles are fixed at construction and switch individual branches on or
 * off.
 */
package com.lornevex.hostiletactics.ai;

/**
 * Chooses the highest-level tactical behavior for a mob.
 *
 * It updates the mob's memory (roles, last decision, last seen target) and
 * returns a {@link BrainDecision} describing the movement/attack intent.
 */
public final class SmartBrain {
    /**
     * Zombie horde role locks fall in 200..300 ticks inclusive (see deterministicRoleLock);
     * flankers stand 5 blocks to the side of the target.
     */
    private static final int ZOMBIE_MIN_ROLE_LOCK_TICKS = 200;
    private static final int ZOMBIE_MAX_ROLE_LOCK_TICKS = 300;
    private static final int ZOMBIE_DEFAULT_FLANK_DISTANCE = 5;
    /**
     * Skeleton group locks fall in 160..240 ticks; the minimum is also reused as the lock length
     * for spiders and endermen.
     */
    private static final int SKELETON_MIN_ROLE_LOCK_TICKS = 160;
    private static final int SKELETON_MAX_ROLE_LOCK_TICKS = 240;
    private static final int PIGLIN_MIN_ROLE_LOCK_TICKS = 160;
    private static final int PIGLIN_MAX_ROLE_LOCK_TICKS = 240;
    /**
     * Also reused in decide() as the lock length when a trapped enderman takes the DISRUPTOR role.
     */
    private static final int CREEPER_ROLE_LOCK_TICKS = 160;
    /**
     * Under warband pressure a positive chance gains 0.15 but is capped at 0.95: 0.5 becomes 0.65,
     * 0.9 becomes 0.95, and a base of 1.0 also drops to 0.95, so it is then rolled rather than
     * guaranteed.
     */
    private static final double WARBAND_CREEPER_REAR_CHANCE_BONUS = 0.15D;
    private static final double WARBAND_CREEPER_REAR_CHANCE_CAP = 0.95D;

    /**
     * Profiles not passed to a constructor are filled with each profile's defaults().
     */
    private final ZombieTacticsProfile zombieTactics;
    private final SkeletonTacticsProfile skeletonTactics;
    private final CreeperTacticsProfile creeperTactics;
    private final SpiderTacticsProfile spiderTactics;
    private final EndermanTacticsProfile endermanTactics;

    public SmartBrain() {
        this(ZombieTacticsProfile.defaults(), SkeletonTacticsProfile.defaults(), CreeperTacticsProfile.defaults(), SpiderTacticsProfile.defaults(), EndermanTacticsProfile.defaults());
    }

    /**
     * Overloads are chosen by parameter type; each supplies defaults for the profiles it does not
     * take.
     */
    public SmartBrain(ZombieTacticsProfile zombieTactics) {
        this(zombieTactics, SkeletonTacticsProfile.defaults(), CreeperTacticsProfile.defaults(), SpiderTacticsProfile.defaults(), EndermanTacticsProfile.defaults());
    }

    public SmartBrain(SkeletonTacticsProfile skeletonTactics) {
        this(ZombieTacticsProfile.defaults(), skeletonTactics, CreeperTacticsProfile.defaults(), SpiderTacticsProfile.defaults(), EndermanTacticsProfile.defaults());
    }

    public SmartBrain(SkeletonTacticsProfile skeletonTactics, CreeperTacticsProfile creeperTactics) {
        this(ZombieTacticsProfile.defaults(), skeletonTactics, creeperTactics, SpiderTacticsProfile.defaults(), EndermanTacticsProfile.defaults());
    }

    public SmartBrain(SpiderTacticsProfile spiderTactics) {
        this(ZombieTacticsProfile.defaults(), SkeletonTacticsProfile.defaults(), CreeperTacticsProfile.defaults(), spiderTactics, EndermanTacticsProfile.defaults());
    }

    public SmartBrain(EndermanTacticsProfile endermanTactics) {
        this(ZombieTacticsProfile.defaults(), SkeletonTacticsProfile.defaults(), CreeperTacticsProfile.defaults(), SpiderTacticsProfile.defaults(), endermanTactics);
    }

    public SmartBrain(
            ZombieTacticsProfile zombieTactics,
            SkeletonTacticsProfile skeletonTactics,
            CreeperTacticsProfile creeperTactics) {
        this(zombieTactics, skeletonTactics, creeperTactics, SpiderTacticsProfile.defaults(), EndermanTacticsProfile.defaults());
    }

    public SmartBrain(
            ZombieTacticsProfile zombieTactics,
            SkeletonTacticsProfile skeletonTactics,
            CreeperTacticsProfile creeperTactics,
            SpiderTacticsProfile spiderTactics) {
        this(zombieTactics, skeletonTactics, creeperTactics, spiderTactics, EndermanTacticsProfile.defaults());
    }

    /**
     * Stores the profile references exactly as given, with no null checks.
     */
    public SmartBrain(
            ZombieTacticsProfile zombieTactics,
            SkeletonTacticsProfile skeletonTactics,
            CreeperTacticsProfile creeperTactics,
            SpiderTacticsProfile spiderTactics,
            EndermanTacticsProfile endermanTactics) {
        this.zombieTactics = zombieTactics;
        this.skeletonTactics = skeletonTactics;
        this.creeperTactics = creeperTactics;
        this.spiderTactics = spiderTactics;
        this.endermanTactics = endermanTactics;
    }

    /**
     * Order is priority: disorganization beats everything, and the enderman vehicle check runs
     * before visibility, so a trapped enderman escapes even without sight. The early branches
     * write their own short lastDecision strings; the type-dispatch path stores the decision's
     * reason instead.
     */
    public BrainDecision decide(PerceptionSnapshot perception, SmartMobMemory memory) {
        if (memory.isDisorganized(perception.gameTime())) {
            memory.setLastDecision("disorganized");
            return BrainDecision.of(BrainAction.DISORGANIZED_RETREAT, MobRole.DISORGANIZED, "captain_lost_disorganized");
        }

        // Locks DISRUPTOR only when no lock is active, but the returned decision names DISRUPTOR
        // even if memory still holds another role.
        if (perception.mobType() == TacticalMobType.ENDERMAN && endermanTactics.vehicleEscape() && perception.vehicleTrapped()) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(MobRole.DISRUPTOR, perception.gameTime(), CREEPER_ROLE_LOCK_TICKS);
            }

            memory.setLastDecision("vehicle_escape");
            return BrainDecision.of(BrainAction.VEHICLE_ESCAPE, MobRole.DISRUPTOR, "vehicle_trap_escape");
        }

        // Without sight, the fallback order is last seen position, then last heard position, then
        // holding.
        if (!perception.visibleTarget()) {
            Vec3i lastSeen = memory.lastSeenPosition(perception.gameTime());
            if (lastSeen != null) {
                memory.setLastDecision("investigate_last_seen");
                // Zombies spread their search around the signal by role; other mob types move
                // straight to it.
                return BrainDecision.of(BrainAction.INVESTIGATE_LAST_SEEN, memory.role(), "lost_line_of_sight")
                        .withMoveTarget(zombieSearchTarget(perception, memory.role(), lastSeen));
            }

            Vec3i lastHeard = memory.lastHeardPosition(perception.gameTime());
            if (lastHeard != null) {
                memory.setLastDecision("investigate_last_heard");
                return BrainDecision.of(BrainAction.INVESTIGATE_LAST_SEEN, memory.role(), "heard_without_line_of_sight")
                        .withMoveTarget(zombieSearchTarget(perception, memory.role(), lastHeard));
            }

            // Both remaining branches return HOLD_COVER; they differ only in the reason and
            // lastDecision text.
            if (perception.mobType() == TacticalMobType.SKELETON && perception.hasCoverNearby()) {
                memory.setLastDecision("hold_cover_no_visible_target");
                return BrainDecision.of(BrainAction.HOLD_COVER, memory.role(), "cover_without_line_of_sight");
            }

            memory.setLastDecision("hold_no_signal");
            return BrainDecision.of(BrainAction.HOLD_COVER, memory.role(), "no_visible_signal");
        }

        // The memory lifetime comes from the threat profile, with 1800 ticks passed in as the base
        // value.
        if (perception.targetPosition() != null) {
            memory.rememberSeen(perception.targetPosition(), perception.gameTime(), perception.threatLevel().profile().memoryTtlTicks(1800));
        }

        // A switch expression over the enum must be exhaustive, so a new TacticalMobType constant
        // will not compile without a case here.
        BrainDecision decision = switch (perception.mobType()) {
            case ZOMBIE -> decideZombie(perception, memory);
            case SKELETON -> decideSkeleton(perception, memory);
            case PIGLIN -> decidePiglin(perception, memory);
            case CREEPER -> decideCreeper(perception, memory);
            case SPIDER -> decideSpider(perception, memory);
            case PILLAGER -> decidePillager(perception, memory);
            case ENDERMAN -> decideEnderman(perception, memory);
        };

        memory.setLastDecision(decision.reason());
        return decision;
    }

    /**
     * Priority is horde surround, then warband pin, then group up, then a plain chase. The horde
     * threshold is derived by the threat profile from the preferred group size.
     */
    private BrainDecision decideZombie(PerceptionSnapshot perception, SmartMobMemory memory) {
        int alliesNeededForHorde = perception.threatLevel().profile().alliesNeededForHorde(zombieTactics.preferredGroupSize());
        if (perception.nearbyAllies() >= alliesNeededForHorde) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                // A role is only chosen when no lock is active. The decision reports
                // memory.role(), so a lock from another branch (for example CALLER from group up)
                // carries over and also steers zombieRoleTarget.
                MobRole role = zombieRole(perception);
                memory.lockRole(role, perception.gameTime(), deterministicRoleLock(perception));
            }

            return BrainDecision.of(BrainAction.HORDE_SURROUND, memory.role(), "zombie_horde_surround")
                    .withMoveTarget(zombieRoleTarget(perception, memory.role()));
        }

        if (hasWarbandIntent(memory, perception.gameTime(), WarbandIntent.PIN, WarbandIntent.PRESSURE)) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                // Locks TANK for 120 ticks if free, yet always reports TANK regardless of the role
                // held in memory.
                memory.lockRole(MobRole.TANK, perception.gameTime(), 120);
            }

            return BrainDecision.of(BrainAction.WARBAND_PIN, MobRole.TANK, "warband_zombie_pin")
                    .withMoveTarget(perception.targetPosition());
        }

        if (zombieTactics.groupUp() && perception.nearbyAllies() > 0) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(MobRole.CALLER, perception.gameTime(), 120);
            }

            return BrainDecision.of(BrainAction.GROUP_UP, MobRole.CALLER, "zombie_group_up")
                    .withMoveTarget(perception.targetPosition());
        }

        // Plain chase sets no lock and reports NONE.
        return BrainDecision.of(BrainAction.CHASE_VISIBLE_TARGET, MobRole.NONE, "zombie_visible_chase")
                .withMoveTarget(perception.targetPosition());
    }

    /**
     * A blocked path always makes a climber. Otherwise (x + z + allies) mod 4 picks the role:
     * x=10, z=-3, allies=2 gives 9 mod 4 = 1, so FLANKER. floorMod keeps negative sums in 0..3, so
     * x=-5, z=0, allies=0 gives 3, so CALLER.
     */
    private MobRole zombieRole(PerceptionSnapshot perception) {
        if (perception.pathBlocked()) {
            return MobRole.CLIMBER;
        }

        int selector = Math.floorMod(
                perception.mobPosition().x() + perception.mobPosition().z() + perception.nearbyAllies(),
                4
        );

        return switch (selector) {
            case 0 -> MobRole.TANK;
            case 1 -> MobRole.FLANKER;
            case 2 -> MobRole.CLIMBER;
            default -> MobRole.CALLER;
        };
    }

    /**
     * The span is 100, so the offset is 0..100 and the result is 200..300. Example: x=2, z=1,
     * allies=3 gives 62+17+3 = 82, so 282 ticks.
     */
    private int deterministicRoleLock(PerceptionSnapshot perception) {
        int span = ZOMBIE_MAX_ROLE_LOCK_TICKS - ZOMBIE_MIN_ROLE_LOCK_TICKS;
        int offset = Math.floorMod(
                perception.mobPosition().x() * 31 + perception.mobPosition().z() * 17 + perception.nearbyAllies(),
                span + 1
        );

        return ZOMBIE_MIN_ROLE_LOCK_TICKS + offset;
    }

    /**
     * Flankers go to a point beside the target. Blocked climbers aim at least one block above
     * their own height: target y 64 and mob y 70 give y 71. All other roles go straight to the
     * target.
     */
    private Vec3i zombieRoleTarget(PerceptionSnapshot perception, MobRole role) {
        Vec3i target = perception.targetPosition();

        if (role == MobRole.FLANKER) {
            return sideOffset(perception.mobPosition(), target, ZOMBIE_DEFAULT_FLANK_DISTANCE);
        }

        if (role == MobRole.CLIMBER && perception.pathBlocked()) {
            return new Vec3i(target.x(), Math.max(target.y(), perception.mobPosition().y() + 1), target.z());
        }

        return target;
    }

    /**
     * Climbers overshoot the signal by 2 on each axis, away from the mob: mob (0,_,0) and signal
     * (10,_,-4) give (12,_,-6). Callers swing 3 sideways with the axes swapped: the same inputs
     * give (13,_,-1). TANK and the remaining roles use the signal unchanged.
     */
    private Vec3i zombieSearchTarget(PerceptionSnapshot perception, MobRole role, Vec3i signal) {
        if (perception.mobType() != TacticalMobType.ZOMBIE) {
            return signal;
        }

        return switch (role) {
            case FLANKER -> sideOffset(perception.mobPosition(), signal, ZOMBIE_DEFAULT_FLANK_DISTANCE);
            case CLIMBER -> signal.add(new Vec3i(
                    offsetSign(perception.mobPosition().x(), signal.x()) * 2,
                    0,
                    offsetSign(perception.mobPosition().z(), signal.z()) * 2
            ));
            case CALLER -> signal.add(new Vec3i(
                    -offsetSign(perception.mobPosition().z(), signal.z()) * 3,
                    0,
                    offsetSign(perception.mobPosition().x(), signal.x()) * 3
            ));
            default -> signal;
        };
    }

    /**
     * Uses the signs of the mob-to-target vector rotated a quarter turn, (-sign dz, sign dx), so
     * the offset is perpendicular. On a diagonal both axes move by the full distance. Example: mob
     * (0,_,0), target (10,_,0) gives side (0,1); the parity of 0 is even, so direction +1 and the
     * result is (10,_,5). The target's y is kept.
     */
    private Vec3i sideOffset(Vec3i mob, Vec3i target, int distance) {
        int dx = target.x() - mob.x();
        int dz = target.z() - mob.z();

        int sideX = -Integer.compare(dz, 0);
        int sideZ = Integer.compare(dx, 0);

        // If the mob stands in the target's column, both signs are zero, so an x side is picked
        // from the parity of x + z.
        if (sideX == 0 && sideZ == 0) {
            sideX = Math.floorMod(mob.x() + mob.z(), 2) == 0 ? 1 : -1;
        }

        // This parity flips the side, so mobs at different positions split to both sides of the
        // target.
        int direction = Math.floorMod(mob.x() * 31 + mob.z() * 17, 2) == 0 ? 1 : -1;

        return new Vec3i(
                target.x() + sideX * direction * distance,
                target.y(),
                target.z() + sideZ * direction * distance
        );
    }

    /**
     * Never returns 0: equal coordinates count as positive, so the search offsets always move.
     */
    private int offsetSign(int from, int to) {
        int sign = Integer.compare(to, from);
        return sign == 0 ? 1 : sign;
    }

    /**
     * Priority is keep range, seek vantage, warband crossfire, group crossfire, then a solo sniper
     * shot. Squared distances are compared, so a threshold of 8 means within 64.
     */
    private BrainDecision decideSkeleton(PerceptionSnapshot perception, SmartMobMemory memory) {
        int distanceSquared = distanceSquared(perception.mobPosition(), perception.targetPosition());
        int keepRangeThreshold = skeletonTactics.keepRangeThreshold();

        if (distanceSquared <= keepRangeThreshold * keepRangeThreshold) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(MobRole.SNIPER, perception.gameTime(), SKELETON_MIN_ROLE_LOCK_TICKS);
            }

            return BrainDecision.of(BrainAction.KEEP_RANGE, memory.role(), "target_too_close_keep_range")
                    .withMoveTarget(retreatTarget(perception, skeletonTactics.retreatDistance()));
        }

        // Locks a group role and a position-based lock length only when coordination is on and
        // allies are near; otherwise it locks SNIPER for the minimum time.
        if (skeletonTactics.positioning() && !hasGoodSkeletonVantage(perception, distanceSquared)) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                MobRole role = skeletonTactics.groupCoordination() && perception.nearbyAllies() > 0
                        ? skeletonGroupRole(perception)
                        : MobRole.SNIPER;

                int lockTicks = skeletonTactics.groupCoordination() && perception.nearbyAllies() > 0
                        ? deterministicSkeletonRoleLock(perception)
                        : SKELETON_MIN_ROLE_LOCK_TICKS;

                memory.lockRole(role, perception.gameTime(), lockTicks);
            }

            return BrainDecision.of(BrainAction.SEEK_VANTAGE, memory.role(), "seek_height_or_cover");
        }

        if (hasWarbandIntent(memory, perception.gameTime(), WarbandIntent.CROSSFIRE, WarbandIntent.PRESSURE)) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(skeletonGroupRole(perception), perception.gameTime(), deterministicSkeletonRoleLock(perception));
            }

            // Aims ahead by adding the target's velocity vector once to its position.
            Vec3i attackTarget = perception.targetPosition().add(perception.targetVelocity());
            return BrainDecision.of(BrainAction.WARBAND_CROSSFIRE, memory.role(), "warband_crossfire")
                    .withAttackTarget(attackTarget);
        }

        if (skeletonTactics.groupCoordination() && perception.nearbyAllies() > 0) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(skeletonGroupRole(perception), perception.gameTime(), deterministicSkeletonRoleLock(perception));
            }

            Vec3i attackTarget = perception.targetPosition().add(perception.targetVelocity());
            return BrainDecision.of(BrainAction.GROUP_CROSSFIRE, memory.role(), "skeleton_group_crossfire")
                    .withAttackTarget(attackTarget);
        }

        // Unlike the other branches, this one locks SNIPER for 200 ticks on every call, whether or
        // not a lock is already active.
        memory.lockRole(MobRole.SNIPER, perception.gameTime(), 200);

        Vec3i attackTarget = perception.targetPosition().add(perception.targetVelocity());
        return BrainDecision.of(BrainAction.SNIPER_SHOT, MobRole.SNIPER, "visible_sniper_prediction")
                .withAttackTarget(attackTarget);
    }

    /**
     * All four conditions must hold. With min 8 and max 20, the squared distance must be 64..400,
     * the mob must stand at least 2 blocks above the target, and cover must be nearby.
     */
    private boolean hasGoodSkeletonVantage(PerceptionSnapshot perception, int distanceSquared) {
        int min = skeletonTactics.preferredMinRange();
        int max = skeletonTactics.preferredMaxRange();
        int heightAdvantage = perception.mobPosition().y() - perception.targetPosition().y();

        return distanceSquared >= min * min
                && distanceSquared <= max * max
                && heightAdvantage >= 2
                && perception.hasCoverNearby();
    }

    /**
     * Steps away from the target on each axis by sign, at least 3 blocks. Example: mob (5,_,5),
     * target (0,_,8), distance 5 gives (10,_,0). If both stand in the same column, only x moves,
     * with the direction chosen by parity.
     */
    private Vec3i retreatTarget(PerceptionSnapshot perception, int distance) {
        Vec3i mob = perception.mobPosition();
        Vec3i target = perception.targetPosition();

        int dx = Integer.compare(mob.x(), target.x());
        int dz = Integer.compare(mob.z(), target.z());

        if (dx == 0 && dz == 0) {
            dx = Math.floorMod(mob.x() + mob.z(), 2) == 0 ? 1 : -1;
        }

        int retreatDistance = Math.max(3, distance);

        return new Vec3i(
                mob.x() + dx * retreatDistance,
                mob.y(),
                mob.z() + dz * retreatDistance
        );
    }

    /**
     * A selector of 0 out of 3 gives SNIPER; 1 and 2 give FLANKER, so about a third of positions
     * snipe.
     */
    private MobRole skeletonGroupRole(PerceptionSnapshot perception) {
        int selector = Math.floorMod(
                perception.mobPosition().x() * 13 + perception.mobPosition().z() * 7 + perception.nearbyAllies(),
                3
        );

        return selector == 0 ? MobRole.SNIPER : MobRole.FLANKER;
    }

    /**
     * The span is 80, so locks fall in 160..240 ticks.
     */
    private int deterministicSkeletonRoleLock(PerceptionSnapshot perception) {
        int span = SKELETON_MAX_ROLE_LOCK_TICKS - SKELETON_MIN_ROLE_LOCK_TICKS;
        int offset = Math.floorMod(
                perception.mobPosition().x() * 19 + perception.mobPosition().z() * 23 + perception.nearbyAllies(),
                span + 1
        );

        return SKELETON_MIN_ROLE_LOCK_TICKS + offset;
    }

    /**
     * A squared distance below 36 means closer than 6 blocks, which triggers a 5-block retreat.
     * Otherwise the piglin crossfires with allies or shoots alone, always leading the target by
     * its velocity.
     */
    private BrainDecision decidePiglin(PerceptionSnapshot perception, SmartMobMemory memory) {
        int distanceSquared = distanceSquared(perception.mobPosition(), perception.targetPosition());

        if (distanceSquared < 36) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(MobRole.MARKSMAN, perception.gameTime(), PIGLIN_MIN_ROLE_LOCK_TICKS);
            }

            return BrainDecision.of(BrainAction.KEEP_RANGE, memory.role(), "piglin_crossbow_target_too_close")
                    .withMoveTarget(retreatTarget(perception, 5));
        }

        if (perception.nearbyAllies() > 0) {
            if (!memory.isRoleLocked(perception.gameTime())) {
                memory.lockRole(piglinGroupRole(perception), perception.gameTime(), deterministicPiglinRoleLock(perception));
            }

            return BrainDecision.of(BrainAction.GROUP_CROSSFIRE, memory.role(), "piglin_crossbow_crossfire")
                    .withAttackTarget(perception.targetPosition().add(perception.targetVelocity()));
        }

        if (!memory.isRoleLocked(perception.gameTime())) {
            memory.lockRole(MobRole.MARKSMAN, perception.gameTime(), PIGLIN_MIN_ROLE_LOCK_TICKS);
        }

        return BrainDecision.of(BrainAction.SNIPER_SHOT, memory.role(), "piglin_crossbow_visible_pressure")
                .withAttackTarget(perception.targetPosition().add(perception.targetVelocity()));
    }

    /**
     * Same selector scheme as skeletons with different multipliers; 0 out of 3 gives MARKSMAN.
     */
    private MobRole piglinGroupRole(PerceptionSnapshot perception) {
        int selector = Math.floorMod(
                perception.mobPosition().x() * 11 + perception.mobPosition().z() * 5 + perception.nearbyAllies(),
                3
        );

        return selector == 0 ? MobRole.MARKSMAN : MobRole.FLANKER;
    }

    private int deterministicPiglinRoleLock(PerceptionSnapshot perception) {
        int span = PIGLIN_MAX_ROLE_LOCK_TICKS - PIGLIN_MIN_ROLE_LOCK_TICKS;
        int offset = Math.floorMod(
                perception.mobPosition().x() * 29 + perception.mobPosition().z() * 13 + perception.nearbyAllies(),
                span + 1
        );

        return PIGLIN_MIN_ROLE_LOCK_TICKS + offset;
    }

    /**
     * A full 3D distance, so height differences count toward skeleton and piglin ranges.
     */
    private int distanceSquared(Vec3i first, Vec3i second) {
        int dx = first.x() - second.x();
        int dy = first.y() - second.y();
        int dz = first.z() - second.z();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always takes SABOTEUR when free. Priority is warband rear pressure, then rear approach, then
     * ambush, then chase. The look direction must be non-null because rearApproachTarget reads it.
     */
    private BrainDecision decideCreeper(PerceptionSnapshot perception, SmartMobMemory memory) {
        if (!memory.isRoleLocked(perception.gameTime())) {
            memory.lockRole(MobRole.SABOTEUR, perception.gameTime(), CREEPER_ROLE_LOCK_TICKS);
        }

        if (hasWarbandIntent(memory, perception.gameTime(), WarbandIntent.REAR_PRESSURE, WarbandIntent.PRESSURE)
                && creeperTactics.rearApproach()
                && perception.targetLookDirection() != null
                && shouldRearApproach(perception, memory, true)) {
            return BrainDecision.of(BrainAction.WARBAND_REAR_PRESSURE, MobRole.SABOTEUR, "warband_rear_pressure")
                    .withMoveTarget(rearApproachTarget(perception));
        }

        if (creeperTactics.rearApproach()
                && perception.targetLookDirection() != null
                && shouldRearApproach(perception, memory, false)) {
            // Only the reason text depends on pressure mobs; the movement is the same.
            String reason = perception.nearbyPressureMobs() > 0 ? "pressure_rear_approach" : "visible_rear_approach";

            return BrainDecision.of(BrainAction.REAR_APPROACH, MobRole.SABOTEUR, reason)
                    .withMoveTarget(rearApproachTarget(perception));
        }

        // Ambush triggers in light below the profile threshold or when cover is near, and
        // sidesteps by the rear-approach distance.
        if (creeperTactics.ambush()
                && (perception.lightLevel() < creeperTactics.ambushLightThreshold() || perception.hasCoverNearby())) {
            return BrainDecision.of(BrainAction.AMBUSH_APPROACH, MobRole.SABOTEUR, "dark_or_cover_ambush")
                    .withMoveTarget(sideOffset(perception.mobPosition(), perception.targetPosition(), creeperTactics.rearApproachDistance()));
        }

        return BrainDecision.of(BrainAction.CHASE_VISIBLE_TARGET, MobRole.SABOTEUR, "creeper_visible_pressure")
                .withMoveTarget(perception.targetPosition());
    }

    /**
     * The roll is deterministic, not random. The seed mixes position, pressure count and lock
     * expiry, so a new role lock changes the outcome. Example: chance 0.3 gives threshold 3000;
     * x=4, z=2, pressure 1, expiry 1000 gives seed 124+34+13+1000 = 1171, so the roll 1171 passes.
     */
    private boolean shouldRearApproach(PerceptionSnapshot perception, SmartMobMemory memory, boolean warbandPressure) {
        double chance = creeperTactics.rearApproachChance();

        if (warbandPressure && chance > 0.0D) {
            chance = Math.min(WARBAND_CREEPER_REAR_CHANCE_CAP, chance + WARBAND_CREEPER_REAR_CHANCE_BONUS);
        }

        if (chance <= 0.0D) {
            return false;
        }

        if (chance >= 1.0D) {
            return true;
        }

        int seed = perception.mobPosition().x() * 31
                + perception.mobPosition().z() * 17
                + perception.nearbyPressureMobs() * 13
                + Long.hashCode(memory.roleLockExpiresAt());

        int roll = Math.floorMod(seed, 10000);
        return roll < Math.round(chance * 10000.0D);
    }

    /**
     * True when the current intent equals either given value.
     */
    private boolean hasWarbandIntent(SmartMobMemory memory, long now, WarbandIntent primary, WarbandIntent fallback) {
        WarbandIntent intent = memory.warbandIntent(now);
        return intent == primary || intent == fallback;
    }

    /**
     * Moves behind the target, opposite its look direction: look (1,_,0), distance 4 and target
     * (10,64,10) give (6,64,10). A look with no horizontal part falls back to a side offset.
     */
    private Vec3i rearApproachTarget(PerceptionSnapshot perception) {
        Vec3i target = perception.targetPosition();
        Vec3i look = perception.targetLookDirection();

        int dx = look.x();
        int dz = look.z();

        if (dx == 0 && dz == 0) {
            return sideOffset(perception.mobPosition(), target, creeperTactics.rearApproachDistance());
        }

        int distance = creeperTactics.rearApproachDistance();

        return new Vec3i(
                target.x() - dx * distance,
                target.y(),
                target.z() - dz * distance
        );
    }

    /**
     * Takes HUNTER for 160 ticks when free. Priority is web trap, then cut off retreat, then pack
     * hunt, then chase.
     */
    private BrainDecision decideSpider(PerceptionSnapshot perception, SmartMobMemory memory) {
        if (!memory.isRoleLocked(perception.gameTime())) {
            memory.lockRole(MobRole.HUNTER, perception.gameTime(), SKELETON_MIN_ROLE_LOCK_TICKS);
        }

        // && binds tighter than ||, so this is a blocked path, or allies together with nearby
        // cover.
        if (spiderTactics.webTraps() && (perception.pathBlocked() || perception.nearbyAllies() > 0 && perception.hasCoverNearby())) {
            return BrainDecision.of(BrainAction.WEB_TRAP, MobRole.HUNTER, "pack_web_trap")
                    .withMoveTarget(perception.targetPosition());
        }

        if (spiderTactics.cutOffRetreat() && perception.nearbyAllies() > 0 && hasHorizontalVelocity(perception.targetVelocity())) {
            return BrainDecision.of(BrainAction.CUT_OFF_RETREAT, MobRole.HUNTER, "spider_cut_off_retreat")
                    .withMoveTarget(cutOffRetreatTarget(perception));
        }

        if (spiderTactics.packCoordination() && perception.nearbyAllies() > 0) {
            // The side distance is 3 plus allies mod 3, so 3..5; 4 allies give 4.
            return BrainDecision.of(BrainAction.PACK_HUNT, MobRole.HUNTER, "spider_pack_hunt")
                    .withMoveTarget(sideOffset(perception.mobPosition(), perception.targetPosition(), 3 + Math.floorMod(perception.nearbyAllies(), 3)));
        }

        return BrainDecision.of(BrainAction.CHASE_VISIBLE_TARGET, MobRole.HUNTER, "spider_hunt")
                .withMoveTarget(perception.targetPosition());
    }

    private boolean hasHorizontalVelocity(Vec3i velocity) {
        return velocity != null && (velocity.x() != 0 || velocity.z() != 0);
    }

    /**
     * Projects the target three velocity steps ahead, then offsets sideways by 2..4. Example:
     * target (0,64,0), velocity (1,_,0) gives ahead (3,64,0); a mob at x=1, z=1 gives 2+2 = 4
     * blocks.
     */
    private Vec3i cutOffRetreatTarget(PerceptionSnapshot perception) {
        Vec3i target = perception.targetPosition();
        Vec3i velocity = perception.targetVelocity();

        Vec3i ahead = new Vec3i(
                target.x() + velocity.x() * 3,
                target.y(),
                target.z() + velocity.z() * 3
        );

        return sideOffset(perception.mobPosition(), ahead, 2 + Math.floorMod(perception.mobPosition().x() + perception.mobPosition().z(), 3));
    }

    /**
     * Locks GUARD for 200 ticks on every call and aims at the target's current position, without
     * velocity lead.
     */
    private BrainDecision decidePillager(PerceptionSnapshot perception, SmartMobMemory memory) {
        if (memory.isDisorganized(perception.gameTime())) {
            return BrainDecision.of(BrainAction.DISORGANIZED_RETREAT, MobRole.DISORGANIZED, "captain_lost_disorganized");
        }

        memory.lockRole(MobRole.GUARD, perception.gameTime(), 200);
        return BrainDecision.of(BrainAction.COMMAND_SQUAD, MobRole.GUARD, "local_captain_order")
                .withAttackTarget(perception.targetPosition());
    }

    /**
     * Priority is vehicle escape, then water, then low ceiling, then teleport, then stalking.
     */
    private BrainDecision decideEnderman(PerceptionSnapshot perception, SmartMobMemory memory) {
        if (!memory.isRoleLocked(perception.gameTime())) {
            memory.lockRole(MobRole.DISRUPTOR, perception.gameTime(), SKELETON_MIN_ROLE_LOCK_TICKS);
        }

        if (endermanTactics.vehicleEscape() && perception.vehicleTrapped()) {
            return BrainDecision.of(BrainAction.VEHICLE_ESCAPE, MobRole.DISRUPTOR, "vehicle_trap_escape");
        }

        if (perception.recentWaterNearby()) {
            return BrainDecision.of(BrainAction.MOVE_WATER_ACCESS_BLOCK, MobRole.DISRUPTOR, "recent_water_nearby");
        }

        // With block disruption the enderman aims two blocks above the target, or at the shelter
        // edge when the target position is null. Without it, it stalks the edge, or a side point
        // at the probe radius when there is no edge.
        if (endermanTactics.lowCeilingCounter() && perception.lowCeilingShelter()) {
            if (endermanTactics.blockDisruption()) {
                Vec3i ceiling = perception.targetPosition() != null
                        ? perception.targetPosition().add(new Vec3i(0, 2, 0))
                        : perception.shelterEdgePosition();
                return BrainDecision.of(BrainAction.DISRUPT_CEILING_BLOCK, MobRole.DISRUPTOR, "low_ceiling_disrupt")
                        .withMoveTarget(ceiling);
            }

            Vec3i edge = perception.shelterEdgePosition() != null
                    ? perception.shelterEdgePosition()
                    : sideOffset(perception.mobPosition(), perception.targetPosition(), endermanTactics.ceilingProbeRadius());
            return BrainDecision.of(BrainAction.STALK_OPENING, MobRole.DISRUPTOR, "low_ceiling_stalk_edges")
                    .withMoveTarget(edge);
        }

        if (perception.pathBlocked() || perception.directAttackPressure()) {
            return BrainDecision.of(BrainAction.TELEPORT_TO_FLANK, MobRole.DISRUPTOR, "blocked_path_or_attack_pressure")
                    .withMoveTarget(perception.targetPosition());
        }

        // Stalking carries no move or attack target.
        return BrainDecision.of(BrainAction.STALK, MobRole.DISRUPTOR, "visible_stalk");
    }
}
