/*
 * A stateless rule that decides from a CreeperFuseContext whether a creeper's swell should be
 * cancelled.
 */
package com.lornevex.hostiletactics.ai;

public final class CreeperFusePolicy {
    private CreeperFusePolicy() {
    }

    public static boolean shouldCancelSwell(CreeperFuseContext context) {
        // With smart fuse off or a manual ignition the fuse always runs. Otherwise any single
        // blocking flag is enough to cancel.
        if (!context.smartFuseEnabled() || context.manuallyIgnited()) {
            return false;
        }

        return context.targetTooFar()
                || context.targetNotVisible()
                || context.waterBlocksExplosion()
                || context.thickWallBlocksExplosion();
    }
}
