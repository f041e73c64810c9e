/*
 * Immutable tuning for spider pack coordination, web traps and retreat cut-off, plus a group
 * radius and a reposition pulse.
 */
package com.lornevex.hostiletactics.ai;

public record SpiderTacticsProfile(
        boolean packCoordination,
        boolean webTraps,
        boolean cutOffRetreat,
        int groupRadius,
        int repositionPulseTicks
) {
    public static SpiderTacticsProfile defaults() {
        return new SpiderTacticsProfile(true, true, true, 12, 16);
    }
}
