// Stand-in for net.minecraft.core.BlockPos (Minecraft), which cannot be had here.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable block position. Unlike the host's, betweenClosed hands out immutable positions, so
 * immutable() returns the position itself.
 */
public final class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Every position of the box between the two corners, both included.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
        // The order here is x fastest, then z, then y. Minecraft's betweenClosed runs x fastest,
        // then y, then z, so code that relies on the visiting order can see other results.
        List<BlockPos> positions = new ArrayList<>();
        for (int py = Math.min(first.y, second.y); py <= Math.max(first.y, second.y); py++) {
            for (int pz = Math.min(first.z, second.z); pz <= Math.max(first.z, second.z); pz++) {
                for (int px = Math.min(first.x, second.x); px <= Math.max(first.x, second.x); px++) {
                    positions.add(new BlockPos(px, py, pz));
                }
            }
        }
        return positions;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int distance) {
        return offset(0, distance, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y * 31 + z) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
