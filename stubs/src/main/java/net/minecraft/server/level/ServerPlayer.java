// Stand-in for Minecraft's ServerPlayer: a player on the server that keeps the messages it gets.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> chatMessages = new ArrayList<>();
    public Component menuTitle;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    public void sendChatMessage(Component message) {
        chatMessages.add(message);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        // Counts up without wrapping, unlike Minecraft, which cycles ids from 1 to 100; nothing is
        // sent and an open menu is not closed first.
        containerCounter++;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, 4);
    }
}
