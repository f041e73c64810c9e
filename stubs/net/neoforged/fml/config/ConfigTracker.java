// Stand-in for net.neoforged.fml.config.ConfigTracker (NeoForge), which cannot be had here.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The loader's list of mod configs. Loading a type reads each of its TOML files from a folder (a
 * world's serverconfig folder for SERVER) into the config's spec; a missing file leaves the spec
 * at its defaults.
 */
public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                config.getSpec().acceptConfig(read(folder.resolve(config.getFileName())));
            }
        }
    }

    private static UnmodifiableConfig read(Path file) {
        // A missing file is not created here; NeoForge writes one filled with defaults.
        if (!Files.isRegularFile(file)) {
            return Config.inMemory();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
