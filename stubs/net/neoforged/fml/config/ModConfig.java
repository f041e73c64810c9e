// Stand-in for net.neoforged.fml.config.ModConfig (NeoForge), which cannot be had here.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A config file of a mod: its type, spec and file name.
 */
public final class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public enum Type {
        /**
         * NeoForge also has CLIENT and COMMON types.
         */
        SERVER
    }
}
