/*
 * Roles a mob can hold. SmartMobMemory never treats NONE or DISORGANIZED as a locked role.
 */
package com.lornevex.hostiletactics.ai;

public enum MobRole {
    NONE,
    TANK,
    FLANKER,
    CLIMBER,
    CALLER,
    SNIPER,
    MARKSMAN,
    SABOTEUR,
    AMBUSHER,
    HUNTER,
    COMMANDER,
    GUARD,
    DISORGANIZED,
    DISRUPTOR
}
