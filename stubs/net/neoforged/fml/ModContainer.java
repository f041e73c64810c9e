// Stand-in for net.neoforged.fml.ModContainer (NeoForge), which cannot be had here.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The loader's handle on one mod, which records the configs the mod registers.
 */
public class ModContainer {
    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, fileName);
        configs.add(config);
        ConfigTracker.INSTANCE.trackConfig(config);
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
