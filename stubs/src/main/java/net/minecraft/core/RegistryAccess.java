// Stand-in for Minecraft's RegistryAccess: the registries a level hands to enchanting, here none.
package net.minecraft.core;

public interface RegistryAccess {
}
