// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft), which cannot be had here.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    private final boolean water;

    private FluidState(boolean water) {
        this.water = water;
    }

    public boolean is(TagKey<Fluid> tag) {
        // Any tag but FluidTags.WATER gives false here.
        return water && tag.equals(FluidTags.WATER);
    }
}
