// Stand-in for Minecraft's ChatType: the bound chat type passed with a chat message.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound(Component name) {
    }
}
