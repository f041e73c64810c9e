/*
 * Tests two pure policies: the creeper fuse check, driven through the six-flag context that
 * cancels builds, and the scaling of a warband profile by a threat profile. Each fuse case changes
 * one flag from a baseline. That shows the two flags that veto cancelling, and the four conditions
 * that each cancel on their own.
 */
package com.lornevex.hostiletactics.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.config.ThreatProfile;
import org.junit.jupiter.api.Test;

final class PoliciesTest {
    /**
     * The arguments follow the CreeperFuseContext constructor: manual ignition, smart fuse
     * enabled, then the four blocking conditions far, hidden, water and wall.
     */
    private static boolean cancels(boolean manual, boolean smart, boolean far, boolean hidden, boolean water, boolean wall) {
        return CreeperFusePolicy.shouldCancelSwell(new CreeperFuseContext(manual, smart, far, hidden, water, wall));
    }

    @Test
    void manualIgnitionOrDisabledSmartFuseNeverCancels() {
        assertFalse(cancels(true, true, true, true, true, true));
        assertFalse(cancels(false, false, true, true, true, true));
    }

    @Test
    void anySingleBlockingConditionCancels() {
        assertTrue(cancels(false, true, true, false, false, false));
        assertTrue(cancels(false, true, false, true, false, false));
        assertTrue(cancels(false, true, false, false, true, false));
        assertTrue(cancels(false, true, false, false, false, true));
    }

    @Test
    void noBlockingConditionLetsTheSwellRun() {
        assertFalse(cancels(false, true, false, false, false, false));
    }

    @Test
    void warbandScalingTouchesOnlyRadiusTtlAndCooldown() {
        ThreatProfile threat = new ThreatProfile(0.5, 2.0, 3.0, 0.0, false);
        // The test expects radius 16 × 2.0 = 32, ttl 80 × 3.0 = 240 and cooldown 40 × 0.5 = 20.
        // The first flag, the 3 and the last flag stay as given.
        WarbandTacticsProfile scaled = new WarbandTacticsProfile(false, 16, 80, 40, 3, false).scaled(threat);
        assertEquals(new WarbandTacticsProfile(false, 32, 240, 20, 3, false), scaled);
    }
}
