// Stand-in for Minecraft's CommandBuildContext: nothing the mod reads.
package net.minecraft.commands;

public interface CommandBuildContext {
}
