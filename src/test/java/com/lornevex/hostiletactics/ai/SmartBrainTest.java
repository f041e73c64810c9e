/*
 * Runs SmartBrain's decide on hand-built perception snapshots and memories, then checks the
 * action, role, move target, attack target and reason for each mob type. Every snapshot starts at
 * the same tick T. sees gives a visible target at given positions, blind gives only the mob at the
 * origin, and warband seeds memory with an order focused on TARGET. Most tests share the default
 * BRAIN with a fresh memory. Tests that change one profile build their own brain, and some pass a
 * memory in so they can read the role it keeps afterwards.
 */
package com.lornevex.hostiletactics.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevex.hostiletactics.config.ThreatLevel;
import org.junit.jupiter.api.Test;

final class SmartBrainTest {
    /**
     * Well above zero, so a memory stamped at tick 0 with a short life has expired by T, while one
     * stamped at T with a 100-tick life is still live.
     */
    private static final long T = 1000L;
    private static final Vec3i ORIGIN = at(0, 64, 0);
    private static final Vec3i TARGET = at(10, 64, 0);
    /**
     * Built with default profiles and shared by the tests; the state of each decision travels in
     * the SmartMobMemory passed to decide.
     */
    private static final SmartBrain BRAIN = new SmartBrain();

    private static Vec3i at(int x, int y, int z) {
        return new Vec3i(x, y, z);
    }

    private static PerceptionSnapshot.Builder sees(TacticalMobType type, Vec3i mob, Vec3i target) {
        return PerceptionSnapshot.builder(type, T).mobPosition(mob).targetPosition(target).visibleTarget(true);
    }

    /**
     * No target position and no visibility, so only memory and the nearby flags can steer the
     * decision.
     */
    private static PerceptionSnapshot.Builder blind(TacticalMobType type) {
        return PerceptionSnapshot.builder(type, T).mobPosition(ORIGIN);
    }

    /**
     * A fresh memory on each call, so no role lock or remembered position carries from one
     * decision to the next.
     */
    private static BrainDecision decide(PerceptionSnapshot.Builder perception) {
        return BRAIN.decide(perception.build(), new SmartMobMemory());
    }

    private static BrainDecision decide(SmartBrain brain, PerceptionSnapshot.Builder perception, SmartMobMemory memory) {
        return brain.decide(perception.build(), memory);
    }

    /**
     * Only the rear-approach chance varies, so creeper outcomes turn on the roll compared against
     * rearChance.
     */
    private static SmartBrain creeperBrain(double rearChance) {
        return new SmartBrain(SkeletonTacticsProfile.defaults(), new CreeperTacticsProfile(true, true, true, rearChance, 4, 10, 60, 8));
    }

    private static SmartMobMemory warband(WarbandIntent intent) {
        SmartMobMemory memory = new SmartMobMemory();
        // The order expires at T + 100, so it is still in force when decide runs at T.
        memory.rememberWarband(TARGET, intent, T, 100);
        return memory;
    }

    @Test
    void captainLossDisorganizationOutranksEverything() {
        SmartMobMemory memory = new SmartMobMemory();
        // Lost ten ticks before T with a zero hold, so T lies inside the 100-tick window. Even a
        // trapped enderman that sees its target retreats.
        memory.markCaptainLost(T - 10, 0, 100);
        BrainDecision decision = decide(BRAIN, sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).vehicleTrapped(true), memory);
        assertEquals(BrainAction.DISORGANIZED_RETREAT, decision.action());
        assertEquals(MobRole.DISORGANIZED, decision.role());
    }

    @Test
    void endermanEscapesVehicleWithoutVisibleTarget() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberSeen(TARGET, T, 100);
        PerceptionSnapshot.Builder trapped = blind(TacticalMobType.ENDERMAN).vehicleTrapped(true);
        // With escape enabled, the blind trapped enderman leaves the vehicle, and the memory
        // afterwards holds the DISRUPTOR role.
        assertEquals(BrainAction.VEHICLE_ESCAPE, decide(BRAIN, trapped, memory).action());
        assertEquals(MobRole.DISRUPTOR, memory.role());

        // The second flag is off, so the same trapped enderman falls through to the remembered
        // sighting at TARGET.
        SmartBrain noEscape = new SmartBrain(new EndermanTacticsProfile(true, false, true, true, 10, 30, 60, 4));
        assertEquals(BrainAction.INVESTIGATE_LAST_SEEN, decide(noEscape, trapped, memory).action());
    }

    @Test
    void withoutSightLastSeenOutranksLastHeard() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberSeen(at(5, 64, 5), T, 100);
        memory.rememberHeard(at(9, 64, 9), T, 100);
        // Both memories were stored at T with a life of 100, so both are live, and the sighting
        // wins.
        BrainDecision seen = decide(BRAIN, blind(TacticalMobType.SKELETON), memory);
        assertEquals(BrainAction.INVESTIGATE_LAST_SEEN, seen.action());
        assertEquals(at(5, 64, 5), seen.moveTarget());

        // Restamping the sighting at tick 0 with a one-tick life makes it stale at T. The heard
        // position then drives the move, still as INVESTIGATE_LAST_SEEN, but with its own reason.
        memory.rememberSeen(at(5, 64, 5), 0, 1);
        BrainDecision heard = decide(BRAIN, blind(TacticalMobType.SKELETON), memory);
        assertEquals(BrainAction.INVESTIGATE_LAST_SEEN, heard.action());
        assertEquals(at(9, 64, 9), heard.moveTarget());
        assertEquals("heard_without_line_of_sight", heard.reason());
    }

    @Test
    void withoutAnySignalHoldsCoverOnlySkeletonsUseCover() {
        // With no target and nothing remembered, cover makes a skeleton hold it for a cover
        // reason.
        BrainDecision skeleton = decide(blind(TacticalMobType.SKELETON).hasCoverNearby(true));
        assertEquals(BrainAction.HOLD_COVER, skeleton.action());
        assertEquals("cover_without_line_of_sight", skeleton.reason());

        // A zombie gets the same HOLD_COVER action, but under the generic no-signal reason.
        BrainDecision zombie = decide(blind(TacticalMobType.ZOMBIE).hasCoverNearby(true));
        assertEquals(BrainAction.HOLD_COVER, zombie.action());
        assertEquals("no_visible_signal", zombie.reason());
    }

    @Test
    void onlyZombiesSpreadTheirSearchByRole() {
        SmartMobMemory memory = new SmartMobMemory();
        memory.rememberHeard(TARGET, T, 100);
        // The lock lasts until T + 100, so the CLIMBER role is still held during both decisions
        // below.
        memory.lockRole(MobRole.CLIMBER, T, 100);
        // The climber overshoots two blocks away from itself on each axis; equal z counts as positive.
        assertEquals(at(12, 64, 2), decide(BRAIN, blind(TacticalMobType.ZOMBIE), memory).moveTarget());
        // A skeleton given the same memory goes straight to the heard position; the spread applies
        // only to the zombie.
        assertEquals(TARGET, decide(BRAIN, blind(TacticalMobType.SKELETON), memory).moveTarget());
    }

    @Test
    void zombieHordeNeedsFewerAlliesAtUnbearable() {
        // Positions are picked so x + z + allies is a multiple of 4, which makes a TANK.
        PerceptionSnapshot.Builder oneAlly = sees(TacticalMobType.ZOMBIE, at(3, 64, 0), TARGET).nearbyAllies(1);
        // Here 3 + 0 + 1 = 4. At the default threat one ally gives GROUP_UP; at UNBEARABLE the
        // same ally is enough for a surround aimed straight at the target.
        assertEquals(BrainAction.GROUP_UP, decide(oneAlly).action());
        BrainDecision unbearable = decide(oneAlly.threatLevel(ThreatLevel.UNBEARABLE));
        assertEquals(BrainAction.HORDE_SURROUND, unbearable.action());
        assertEquals(TARGET, unbearable.moveTarget());
        // At the default threat, two allies make a horde: 2 + 0 + 2 = 4.
        assertEquals(BrainAction.HORDE_SURROUND, decide(sees(TacticalMobType.ZOMBIE, at(2, 64, 0), TARGET).nearbyAllies(2)).action());
    }

    @Test
    void blockedHordeZombieClimbsAboveItself() {
        // A horde with a blocked path turns CLIMBER. Its move target keeps the target's x and z
        // but takes the mob's own y plus one, 71, not the target's 64.
        BrainDecision decision = decide(sees(TacticalMobType.ZOMBIE, at(0, 70, 0), TARGET).nearbyAllies(2).pathBlocked(true));
        assertEquals(MobRole.CLIMBER, decision.role());
        assertEquals(at(10, 71, 0), decision.moveTarget());
    }

    @Test
    void zombieWarbandPinOutranksGroupingUp() {
        // An ally would normally mean GROUP_UP, but a live PIN order wins. It sets TANK and moves
        // to the target.
        BrainDecision decision = decide(BRAIN, sees(TacticalMobType.ZOMBIE, ORIGIN, TARGET).nearbyAllies(1), warband(WarbandIntent.PIN));
        assertEquals(BrainAction.WARBAND_PIN, decision.action());
        assertEquals(MobRole.TANK, decision.role());
        assertEquals(TARGET, decision.moveTarget());
    }

    @Test
    void zombieGroupsUpWithAnAllyOtherwiseChases() {
        PerceptionSnapshot.Builder withAlly = sees(TacticalMobType.ZOMBIE, ORIGIN, TARGET).nearbyAllies(1);
        // With the default profile, one visible ally makes a CALLER that groups up.
        BrainDecision group = decide(withAlly);
        assertEquals(BrainAction.GROUP_UP, group.action());
        assertEquals(MobRole.CALLER, group.role());

        // The first flag is off, so this zombie chases even with the ally beside it.
        SmartBrain noGrouping = new SmartBrain(new ZombieTacticsProfile(false, 3, 18));
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(noGrouping, withAlly, new SmartMobMemory()).action());
        BrainDecision alone = decide(sees(TacticalMobType.ZOMBIE, ORIGIN, TARGET));
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, alone.action());
        assertEquals(TARGET, alone.moveTarget());
    }

    @Test
    void skeletonKeepsRangeUpToTheThresholdInclusive() {
        // At distance 9, the threshold itself, the skeleton still backs off, toward (-6, 64, 0) on
        // the far side of the mob from the target. At distance 10 it seeks vantage instead.
        BrainDecision decision = decide(sees(TacticalMobType.SKELETON, ORIGIN, at(9, 64, 0)));
        assertEquals(BrainAction.KEEP_RANGE, decision.action());
        assertEquals(MobRole.SNIPER, decision.role());
        assertEquals(at(-6, 64, 0), decision.moveTarget());
        assertEquals(BrainAction.SEEK_VANTAGE, decide(sees(TacticalMobType.SKELETON, ORIGIN, TARGET)).action());
    }

    // In range (distance squared 180), six blocks higher and with cover: a good vantage.
    private static PerceptionSnapshot.Builder vantage() {
        // The velocity (1, 0, -1) is what the lead tests add to the target's position: (12, 64, 0)
        // + (1, 0, -1) = (13, 64, -1).
        return sees(TacticalMobType.SKELETON, at(0, 70, 0), at(12, 64, 0)).hasCoverNearby(true).targetVelocity(at(1, 0, -1));
    }

    @Test
    void skeletonSeeksVantageUnlessAllConditionsHold() {
        // Each line breaks one condition: no cover, only one block higher (distance squared 144 +
        // 1 = 145), or the target moved to x 19 (361 + 36 = 397). Each falls back to SEEK_VANTAGE.
        assertEquals(BrainAction.SEEK_VANTAGE, decide(vantage().hasCoverNearby(false)).action());
        assertEquals(BrainAction.SEEK_VANTAGE, decide(vantage().mobPosition(at(0, 65, 0))).action());
        assertEquals(BrainAction.SEEK_VANTAGE, decide(vantage().targetPosition(at(19, 64, 0))).action());

        SmartBrain noPositioning = new SmartBrain(new SkeletonTacticsProfile(false, true, 8, 18, 9, 6, 12));
        // With the first flag off, the skeleton shoots even without cover instead of seeking
        // vantage.
        assertEquals(BrainAction.SNIPER_SHOT, decide(noPositioning, vantage().hasCoverNearby(false), new SmartMobMemory()).action());
    }

    @Test
    void skeletonWarbandCrossfireOutranksGroupCrossfire() {
        // A live CROSSFIRE order outranks the group crossfire an ally alone would cause. Both lead
        // the target to the same point.
        BrainDecision decision = decide(BRAIN, vantage().nearbyAllies(1), warband(WarbandIntent.CROSSFIRE));
        assertEquals(BrainAction.WARBAND_CROSSFIRE, decision.action());
        assertEquals(at(13, 64, -1), decision.attackTarget());
    }

    @Test
    void skeletonWithAlliesShootsGroupCrossfire() {
        BrainDecision decision = decide(vantage().nearbyAllies(1));
        assertEquals(BrainAction.GROUP_CROSSFIRE, decision.action());
        assertEquals(at(13, 64, -1), decision.attackTarget());
    }

    @Test
    void soloSkeletonLeadsSniperShotByVelocity() {
        // Alone at a good vantage, the skeleton takes the SNIPER role and aims at the target plus
        // its velocity.
        BrainDecision decision = decide(vantage());
        assertEquals(BrainAction.SNIPER_SHOT, decision.action());
        assertEquals(MobRole.SNIPER, decision.role());
        assertEquals(at(13, 64, -1), decision.attackTarget());
    }

    @Test
    void piglinKeepsRangeUnderSixBlocks() {
        // At distance 5 the piglin backs off to (-5, 64, 0): as far behind the mob as the target
        // is in front of it.
        BrainDecision decision = decide(sees(TacticalMobType.PIGLIN, ORIGIN, at(5, 64, 0)));
        assertEquals(BrainAction.KEEP_RANGE, decision.action());
        assertEquals(at(-5, 64, 0), decision.moveTarget());
    }

    @Test
    void piglinWithAlliesShootsCrossfire() {
        // Two allies turn the shot into GROUP_CROSSFIRE, aimed at (10, 64, 0) + (0, 0, 2).
        BrainDecision decision = decide(sees(TacticalMobType.PIGLIN, ORIGIN, TARGET).nearbyAllies(2).targetVelocity(at(0, 0, 2)));
        assertEquals(BrainAction.GROUP_CROSSFIRE, decision.action());
        assertEquals(at(10, 64, 2), decision.attackTarget());
    }

    @Test
    void soloPiglinSnipesFromSixBlocksWithLead() {
        // At exactly six blocks the lone piglin snipes as a MARKSMAN, leading to (6, 64, 0) + (1,
        // 0, 1) = (7, 64, 1).
        BrainDecision decision = decide(sees(TacticalMobType.PIGLIN, ORIGIN, at(6, 64, 0)).targetVelocity(at(1, 0, 1)));
        assertEquals(BrainAction.SNIPER_SHOT, decision.action());
        assertEquals(MobRole.MARKSMAN, decision.role());
        assertEquals(at(7, 64, 1), decision.attackTarget());
    }

    @Test
    void creeperWarbandRaisesRearChanceWithinItsCap() {
        // Fresh lock expires at 1160, so roll = floorMod(31x + 1160, 10000): x=200 rolls 7360,
        // above the 0.65 default but under the warband's 0.80.
        PerceptionSnapshot.Builder creeper = sees(TacticalMobType.CREEPER, at(200, 64, 0), at(210, 64, 0)).targetLookDirection(at(1, 0, 0));
        // The target looks toward +x, so the rear point is four blocks back along x: 210 - 4 =
        // 206. Without the order, the same roll fails and the creeper chases.
        BrainDecision decision = decide(BRAIN, creeper, warband(WarbandIntent.REAR_PRESSURE));
        assertEquals(BrainAction.WARBAND_REAR_PRESSURE, decision.action());
        assertEquals(at(206, 64, 0), decision.moveTarget());
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(creeper).action());

        // The origin rolls 1160, which the 0.15 bonus alone would pass; a zero chance gets no bonus.
        PerceptionSnapshot.Builder origin = sees(TacticalMobType.CREEPER, ORIGIN, TARGET).targetLookDirection(at(1, 0, 0));
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(creeperBrain(0.0), origin, warband(WarbandIntent.PRESSURE)).action());
        // x=275 rolls 9685: 0.9 + 0.15 is capped at 0.95, so it fails.
        PerceptionSnapshot.Builder capped = sees(TacticalMobType.CREEPER, at(275, 64, 0), at(285, 64, 0)).targetLookDirection(at(1, 0, 0));
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(creeperBrain(0.9), capped, warband(WarbandIntent.PRESSURE)).action());
    }

    @Test
    void creeperApproachesFromBehindTheTargetsLook() {
        // x=100 rolls 4260, under the 0.65 default.
        PerceptionSnapshot.Builder creeper = sees(TacticalMobType.CREEPER, at(100, 64, 0), at(110, 64, 0)).targetLookDirection(at(0, 0, 1));
        BrainDecision decision = decide(creeper);
        assertEquals(BrainAction.REAR_APPROACH, decision.action());
        // The target looks toward +z, so the creeper aims four blocks to -z of it.
        assertEquals(at(110, 64, -4), decision.moveTarget());
        assertEquals("visible_rear_approach", decision.reason());
        // A nearby pressure mob changes only the reason. With no look direction there is no rear
        // to aim for, so the creeper chases.
        assertEquals("pressure_rear_approach", decide(creeper.nearbyPressureMobs(1)).reason());
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(creeper.targetLookDirection(null)).action());
    }

    @Test
    void creeperAmbushesInDarkOrCoverOtherwiseChases() {
        // A zero rear chance rules out the rear approach, so only light and cover decide between
        // ambush and chase.
        SmartBrain brain = creeperBrain(0.0);
        PerceptionSnapshot.Builder creeper = sees(TacticalMobType.CREEPER, ORIGIN, TARGET).targetLookDirection(at(1, 0, 0));
        BrainDecision dark = decide(brain, creeper.lightLevel(7), new SmartMobMemory());
        assertEquals(BrainAction.AMBUSH_APPROACH, dark.action());
        // Light 7 counts as dark, and the ambush point lies four blocks to +z of a target looking
        // toward +x.
        assertEquals(at(10, 64, 4), dark.moveTarget());
        assertEquals(BrainAction.AMBUSH_APPROACH, decide(brain, creeper.lightLevel(15).hasCoverNearby(true), new SmartMobMemory()).action());

        // Light 8 without cover gives a plain chase in the SABOTEUR role. Light 15 needed cover to
        // ambush.
        BrainDecision lit = decide(brain, creeper.lightLevel(8).hasCoverNearby(false), new SmartMobMemory());
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, lit.action());
        assertEquals(MobRole.SABOTEUR, lit.role());
    }

    @Test
    void spiderSetsWebTrapOnBlockedPathOrAlliesWithCover() {
        // A blocked path alone sets a web trap at the target.
        BrainDecision blocked = decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).pathBlocked(true));
        assertEquals(BrainAction.WEB_TRAP, blocked.action());
        assertEquals(TARGET, blocked.moveTarget());
        // Without a blocked path, the trap needs both an ally and cover; cover alone still gives a
        // chase.
        assertEquals(BrainAction.WEB_TRAP, decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).nearbyAllies(1).hasCoverNearby(true)).action());
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).hasCoverNearby(true)).action());
    }

    @Test
    void spiderCutsOffAMovingTargetWithAllies() {
        BrainDecision decision = decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).nearbyAllies(1).targetVelocity(at(1, 0, 0)));
        assertEquals(BrainAction.CUT_OFF_RETREAT, decision.action());
        // Expected (13, 64, 2): three blocks ahead of the target along its +x motion and two to
        // +z.
        assertEquals(at(13, 64, 2), decision.moveTarget());
    }

    @Test
    void spiderPackHuntsWhenTargetOnlyMovesVertically() {
        // The velocity has no horizontal part to cut off, so two allies pack hunt at (10, 64, 5),
        // five blocks to +z of the target.
        BrainDecision decision = decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).nearbyAllies(2).targetVelocity(at(0, 1, 0)));
        assertEquals(BrainAction.PACK_HUNT, decision.action());
        assertEquals(at(10, 64, 5), decision.moveTarget());
    }

    @Test
    void loneSpiderChases() {
        // Alone, a spider only chases, even a moving target, in the HUNTER role.
        BrainDecision decision = decide(sees(TacticalMobType.SPIDER, ORIGIN, TARGET).targetVelocity(at(1, 0, 0)));
        assertEquals(BrainAction.CHASE_VISIBLE_TARGET, decision.action());
        assertEquals(MobRole.HUNTER, decision.role());
    }

    @Test
    void pillagerCommandsSquadAsGuard() {
        SmartMobMemory memory = new SmartMobMemory();
        // The memory is passed in so the GUARD role can be read afterwards. The squad's attack
        // target is the target itself.
        BrainDecision decision = decide(BRAIN, sees(TacticalMobType.PILLAGER, ORIGIN, TARGET), memory);
        assertEquals(BrainAction.COMMAND_SQUAD, decision.action());
        assertEquals(TARGET, decision.attackTarget());
        assertEquals(MobRole.GUARD, memory.role());
    }

    @Test
    void endermanWaterAccessOutranksCeilingAndTeleport() {
        // All three triggers are set at once, so the result shows that water access ranks highest.
        PerceptionSnapshot.Builder enderman = sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).recentWaterNearby(true).lowCeilingShelter(true).pathBlocked(true);
        assertEquals(BrainAction.MOVE_WATER_ACCESS_BLOCK, decide(enderman).action());
    }

    @Test
    void endermanDisruptsCeilingTwoAboveTarget() {
        // The ceiling block aimed at is two above the target's feet: 64 + 2 = 66. It outranks the
        // teleport that the blocked path would give.
        BrainDecision decision = decide(sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).lowCeilingShelter(true).pathBlocked(true));
        assertEquals(BrainAction.DISRUPT_CEILING_BLOCK, decision.action());
        assertEquals(at(10, 66, 0), decision.moveTarget());
    }

    @Test
    void endermanStalksOpeningWhenDisruptionIsOff() {
        // The fourth flag is off, so a low ceiling makes the enderman stalk an opening: four
        // blocks to +z of the target when no edge is known, or the shelter edge itself when one is
        // given.
        SmartBrain brain = new SmartBrain(new EndermanTacticsProfile(true, true, true, false, 10, 30, 60, 4));
        PerceptionSnapshot.Builder enderman = sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).lowCeilingShelter(true);
        BrainDecision sideways = decide(brain, enderman, new SmartMobMemory());
        assertEquals(BrainAction.STALK_OPENING, sideways.action());
        assertEquals(at(10, 64, 4), sideways.moveTarget());
        assertEquals(at(3, 64, 3), decide(brain, enderman.shelterEdgePosition(at(3, 64, 3)), new SmartMobMemory()).moveTarget());
    }

    @Test
    void endermanTeleportsToFlankWhenBlockedOrPressured() {
        // Either a blocked path or direct attack pressure sends the enderman to the target's own
        // position.
        BrainDecision blocked = decide(sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).pathBlocked(true));
        assertEquals(BrainAction.TELEPORT_TO_FLANK, blocked.action());
        assertEquals(TARGET, blocked.moveTarget());
        assertEquals(BrainAction.TELEPORT_TO_FLANK, decide(sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).directAttackPressure(true)).action());
    }

    @Test
    void endermanOtherwiseStalks() {
        assertEquals(BrainAction.STALK, decide(sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET)).action());
        // The third flag is off, so this profile ignores the low ceiling and the enderman stalks
        // as if none were there.
        SmartBrain noCeiling = new SmartBrain(new EndermanTacticsProfile(true, true, false, true, 10, 30, 60, 4));
        assertEquals(BrainAction.STALK, decide(noCeiling, sees(TacticalMobType.ENDERMAN, ORIGIN, TARGET).lowCeilingShelter(true), new SmartMobMemory()).action());
    }
}
