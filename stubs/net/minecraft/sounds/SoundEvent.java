// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft), which cannot be had here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
