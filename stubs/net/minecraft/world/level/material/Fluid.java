// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft), which cannot be had here.
package net.minecraft.world.level.material;

/**
 * Names the fluid registry for fluid tags; the stand-in world has one fluid, water, kept in
 * FluidState.
 */
public final class Fluid {
    private Fluid() {
    }
}
