// Stand-in for Minecraft's ValueOutput: writes named values and children into a map.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public record ValueOutput(Map<String, Object> data) {
    public ValueOutput() {
        this(new LinkedHashMap<>());
    }

    public ValueOutput child(String name) {
        ValueOutput child = new ValueOutput();
        data.put(name, child.data);
        return child;
    }

    public void putInt(String name, int value) {
        data.put(name, value);
    }

    public void putString(String name, String value) {
        data.put(name, value);
    }

    public void putBoolean(String name, boolean value) {
        data.put(name, value);
    }
}
