// Stand-in for net.minecraft.sounds.SoundSource (Minecraft), which cannot be had here.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL,
    HOSTILE
}
