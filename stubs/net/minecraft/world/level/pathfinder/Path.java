// Stand-in for net.minecraft.world.level.pathfinder.Path (Minecraft), which cannot be had here.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/**
 * A straight-line path to a block, which either reaches it or does not.
 */
public final class Path {
    private final BlockPos target;
    private final boolean reachable;

    public Path(BlockPos target, boolean reachable) {
        this.target = target;
        this.reachable = reachable;
    }

    public BlockPos getTarget() {
        return target;
    }

    public boolean canReach() {
        return reachable;
    }
}
