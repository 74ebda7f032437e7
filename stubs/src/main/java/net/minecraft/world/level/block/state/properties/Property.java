// Stand-in for Minecraft's block state Property: a named property with a default value.
package net.minecraft.world.level.block.state.properties;

public final class Property<T extends Comparable<T>> {
    private final T defaultValue;

    public Property(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
