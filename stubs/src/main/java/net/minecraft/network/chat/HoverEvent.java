// Stand-in for Minecraft's HoverEvent: the show-text action.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
