// Stand-in for net.neoforged.api.distmarker.Dist (NeoForge), which cannot be had here.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
