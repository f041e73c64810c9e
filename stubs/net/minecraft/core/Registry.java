// Stand-in for net.minecraft.core.Registry (Minecraft), which cannot be had here.
package net.minecraft.core;

/**
 * Only names the kind of entry a registry key points at; the stand-in keeps no registry contents.
 */
public interface Registry<T> {
}
