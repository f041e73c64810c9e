// Stand-in for net.minecraft.world.item.BowItem (Minecraft), which cannot be had here.
package net.minecraft.world.item;

public class BowItem extends Item {
    private static final int FULL_DRAW_TICKS = 20;

    /**
     * Power grows evenly with the draw time and is full after 20 ticks.
     */
    public static float getPowerForTime(int ticksDrawn) {
        // Minecraft's power eases in as (f*f + 2f)/3, where f is ticks/20.
        return Math.min(1.0F, ticksDrawn / (float) FULL_DRAW_TICKS);
    }
}
