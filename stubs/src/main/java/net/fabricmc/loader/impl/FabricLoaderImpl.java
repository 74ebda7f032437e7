// Stand-in for Fabric Loader's implementation: reads fabric.mod.json files and runs their entrypoints once.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static boolean loaded;

    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(new JsonParser().parse(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    public static List<String> list(JsonObject json, String key) {
        List<String> values = new ArrayList<>();
        if (json != null && json.has(key)) {
            for (JsonElement value : json.getAsJsonArray(key)) {
                values.add(value.getAsString());
            }
        }
        return values;
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            List<JsonObject> mods = mods();
            // Every mod's main entrypoints run before any client one, as in Fabric Loader, but
            // each entry must be a plain class name here: the object form with an adapter and the
            // Class::member form that Fabric Loader accepts both fail.
            for (String side : new String[] {"main", "client"}) {
                for (JsonObject mod : mods) {
                    for (String name : list(mod.getAsJsonObject("entrypoints"), side)) {
                        Object entrypoint = Class.forName(name).getConstructor().newInstance();
                        if (side.equals("main")) {
                            ((ModInitializer) entrypoint).onInitialize();
                        } else {
                            ((ClientModInitializer) entrypoint).onInitializeClient();
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
