/*
 * The mob kinds that have their own tactics profiles and actions.
 */
package com.lornevex.hostiletactics.ai;

public enum TacticalMobType {
    ZOMBIE,
    SKELETON,
    PIGLIN,
    CREEPER,
    SPIDER,
    PILLAGER,
    ENDERMAN
}
