// Stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft), which cannot be had here.
package net.minecraft.world.phys.shapes;

/**
 * Blocks of the stand-in world collide as a full cube or not at all.
 */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
