/*
 * Forwards a captain's loss to SmartMobMemory.markCaptainLost, which schedules a hold followed by
 * a disorganized window.
 */
package com.lornevex.hostiletactics.ai;

public final class PillagerCaptainPolicy {
    private PillagerCaptainPolicy() {
    }

    public static void onCaptainLost(SmartMobMemory memory, long now, int holdTicks, int disorganizedTicks) {
        memory.markCaptainLost(now, holdTicks, disorganizedTicks);
    }
}
