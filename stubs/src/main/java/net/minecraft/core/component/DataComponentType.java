// Stand-in for Minecraft's DataComponentType: a typed item component key.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
