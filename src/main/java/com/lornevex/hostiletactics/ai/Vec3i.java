package com.lornevex.hostiletactics.ai;

/**
 * Integer block coordinates used by the decision logic, kept free of Minecraft types so the brain
 * can run without a world.
 */
public record Vec3i(int x, int y, int z) {
    /**
     * Component-wise sum; int components wrap on overflow without error.
     */
    public Vec3i add(Vec3i other) {
        return new Vec3i(x + other.x, y + other.y, z + other.z);
    }
}
