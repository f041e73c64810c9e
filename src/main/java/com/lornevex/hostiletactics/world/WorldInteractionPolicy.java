package com.lornevex.hostiletactics.world;

/**
 * Rules for whether a mob may change a block. Breaking adds a hardness limit on top of the shared
 * checks.
 */
public record WorldInteractionPolicy(boolean active, boolean configAllowsWorldChanges, int cooldownTicks, float maxHardness) {
    public boolean canBreak(BlockInteractionContext context) {
        return canInteract(context) && context.blockHardness() <= maxHardness;
    }

    public boolean canPlace(BlockInteractionContext context) {
        return canInteract(context);
    }

    private boolean canInteract(BlockInteractionContext context) {
        if (!active
                || !configAllowsWorldChanges
                || !context.mobGriefing()
                || !context.chunkLoaded()
                || !context.blockAllowed()
                || context.protectedBlock()) {
            return false;
        }
        // The cooldown is inclusive. With a cooldown of 40 and the last interaction at tick 100,
        // tick 139 is refused and tick 140 is allowed. Long.MIN_VALUE means never, which always
        // passes and keeps now - MIN_VALUE from overflowing.
        return context.lastInteractionAt() == Long.MIN_VALUE || context.now() - context.lastInteractionAt() >= cooldownTicks;
    }
}
