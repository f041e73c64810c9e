/*
 * Carries the facts about one block that WorldInteractionPolicy weighs before a mob changes it.
 */
package com.lornevex.hostiletactics.world;

public record BlockInteractionContext(
        boolean mobGriefing,
        boolean blockAllowed,
        boolean protectedBlock,
        float blockHardness,
        long lastInteractionAt,
        long now,
        boolean chunkLoaded
) {
}
