// Stand-in for net.minecraft.world.Difficulty (Minecraft), which cannot be had here.
package net.minecraft.world;

public enum Difficulty {
    NORMAL,
    HARD
}
