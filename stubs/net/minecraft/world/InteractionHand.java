// Stand-in for net.minecraft.world.InteractionHand (Minecraft), which cannot be had here.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
