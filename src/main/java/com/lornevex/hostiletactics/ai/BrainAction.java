/*
 * Names each tactic a BrainDecision can carry, from plain chasing and investigating a last-seen
 * spot to group, ranged, creeper, spider, pillager and enderman maneuvers.
 */
package com.lornevex.hostiletactics.ai;

public enum BrainAction {
    IDLE,
    CHASE_VISIBLE_TARGET,
    INVESTIGATE_LAST_SEEN,
    PRESSURE_FLANK,
    GROUP_UP,
    HORDE_SURROUND,
    SIDESTEP_UNSTUCK,
    WARBAND_PRESSURE,
    WARBAND_PIN,
    SNIPER_SHOT,
    KEEP_RANGE,
    SEEK_VANTAGE,
    GROUP_CROSSFIRE,
    WARBAND_CROSSFIRE,
    HOLD_COVER,
    SABOTAGE_APPROACH,
    AMBUSH_APPROACH,
    REAR_APPROACH,
    WARBAND_REAR_PRESSURE,
    DISCIPLINED_FUSE,
    PACK_HUNT,
    CUT_OFF_RETREAT,
    WEB_TRAP,
    COMMAND_SQUAD,
    DISORGANIZED_RETREAT,
    STALK,
    MOVE_WATER_ACCESS_BLOCK,
    TELEPORT_TO_FLANK,
    VEHICLE_ESCAPE,
    LOW_CEILING_COUNTER,
    STALK_OPENING,
    DISRUPT_CEILING_BLOCK
}
