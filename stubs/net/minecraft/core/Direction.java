// Stand-in for net.minecraft.core.Direction (Minecraft), which cannot be had here.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * There is no DOWN, unlike Minecraft's Direction, which has six values.
 */
public enum Direction {
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /**
     * The horizontal facing of a yaw in degrees: 0 faces south (+Z), 90 west, 180 north, 270 east.
     */
    public static Direction fromYRot(double yRot) {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4);
        return List.of(SOUTH, WEST, NORTH, EAST).get(quarter);
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
