// Stand-in for net.minecraft.locale.Language (Minecraft), which cannot be had here.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Stream;

/**
 * The en_us table, read from assets/<namespace>/lang/en_us.json of every namespace in the class
 * path's folders on first use.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(load());
        }
        return instance;
    }

    /**
     * An unknown key reads as itself, as in the host.
     */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        try {
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                // Only class path roots that are folders are read; roots inside jars are skipped.
                // A jar's en_us.json, which is where Minecraft keeps its own, never enters the
                // table.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                List<Path> namespaces;
                try (Stream<Path> listing = Files.list(Path.of(root.toURI()))) {
                    namespaces = listing.toList();
                }
                for (Path namespace : namespaces) {
                    Path lang = namespace.resolve("lang/en_us.json");
                    if (Files.isRegularFile(lang)) {
                        try (Reader reader = Files.newBufferedReader(lang, StandardCharsets.UTF_8)) {
                            JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject();
                            for (Entry<String, JsonElement> entry : entries.entrySet()) {
                                table.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return table;
    }
}
