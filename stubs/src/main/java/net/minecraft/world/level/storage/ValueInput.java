// Stand-in for Minecraft's ValueInput: reads named values and children written by ValueOutput.
package net.minecraft.world.level.storage;

import java.util.Map;

public record ValueInput(Map<String, Object> data) {
    @SuppressWarnings("unchecked")
    public ValueInput childOrEmpty(String name) {
        return new ValueInput(data.get(name) instanceof Map<?, ?> child ? (Map<String, Object>) child : Map.of());
    }

    public int getIntOr(String name, int fallback) {
        return data.get(name) instanceof Number number ? number.intValue() : fallback;
    }

    public String getStringOr(String name, String fallback) {
        return data.get(name) instanceof String text ? text : fallback;
    }

    public boolean getBooleanOr(String name, boolean fallback) {
        return data.get(name) instanceof Boolean flag ? flag : fallback;
    }
}
