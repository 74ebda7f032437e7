// Stand-in for Minecraft's registry: ids mapped to values, with a default for unknown ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private final Identifier defaultId;

    public Registry(String defaultPath) {
        this.defaultId = Identifier.withDefaultNamespace(defaultPath);
    }

    public <V extends T> V register(String path, V value) {
        byId.put(Identifier.withDefaultNamespace(path), value);
        byValue.put(value, Identifier.withDefaultNamespace(path));
        return value;
    }

    public Identifier getKey(T value) {
        return byValue.getOrDefault(value, defaultId);
    }

    public T getValue(Identifier id) {
        return byId.getOrDefault(id, byId.get(defaultId));
    }
}
