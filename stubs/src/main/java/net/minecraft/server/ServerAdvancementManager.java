// Stand-in for Minecraft's ServerAdvancementManager: loads data/<namespace>/advancement/**.json from the classpath.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    /**
     * Scans every classpath data folder once, at construction, and throws on any I/O error, while
     * the real manager loads from data packs on each reload.
     */
    public ServerAdvancementManager() {
        try {
            for (URL root : Collections.list(getClass().getClassLoader().getResources("data"))) {
                URI uri = root.toURI();
                try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                     Stream<Path> files = Files.walk(jar == null ? Path.of(uri) : jar.getPath("/data"))) {
                    files.filter(file -> file.toString().endsWith(".json")).forEach(this::load);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(Path file) {
        int data = file.getNameCount() - 1;
        while (!file.getName(data).toString().equals("data")) {
            data--;
        }
        if (!file.getName(data + 2).toString().equals("advancement")) {
            return;
        }
        String path = file.subpath(data + 3, file.getNameCount()).toString().replace('\\', '/');
        Identifier id = Identifier.fromNamespaceAndPath(file.getName(data + 1).toString(), path.substring(0, path.length() - 5));
        try (Reader reader = Files.newBufferedReader(file)) {
            // Keeps only criterion names, without rewards, parents, display or requirements.
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            Set<String> criteria = new HashSet<>();
            json.getAsJsonObject("criteria").entrySet().forEach(entry -> criteria.add(entry.getKey()));
            advancements.put(id, new AdvancementHolder(id, criteria));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
