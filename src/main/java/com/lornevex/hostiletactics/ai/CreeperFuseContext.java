/*
 * Inputs to CreeperFusePolicy: whether the swell was forced, and which conditions argue against
 * letting the fuse run.
 */
package com.lornevex.hostiletactics.ai;

public record CreeperFuseContext(
        boolean manuallyIgnited,
        boolean smartFuseEnabled,
        boolean targetTooFar,
        boolean targetNotVisible,
        boolean waterBlocksExplosion,
        boolean thickWallBlocksExplosion
) {
}
