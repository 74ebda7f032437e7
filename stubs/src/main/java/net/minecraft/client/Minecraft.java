// Stand-in for Minecraft's client: its player, screen, connection to the integrated server, keys and ticks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Screen screen;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerPlayer joinIntegratedServer(MinecraftServer server, String name) {
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), name);
        player = new LocalPlayer(new Level(Level.OVERWORLD, true), name);
        connection = new ClientPacketListener(serverPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return serverPlayer;
    }

    public void relink(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        if (connection != null && connection.serverPlayer() == oldPlayer) {
            connection = new ClientPacketListener(newPlayer);
        }
    }

    public void disconnect() {
        ClientPacketListener old = connection;
        connection = null;
        player = null;
        screen = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(old, this);
    }

    public void chat(String line) {
        ServerPlayer sender = connection.serverPlayer();
        if (line.startsWith("/")) {
            sender.level().getServer().getCommands().performPrefixedCommand(sender.createCommandSourceStack(), line);
        } else {
            sender.level().getServer().getPlayerList().broadcastChatMessage(new PlayerChatMessage(line), sender, new ChatType.Bound(sender.getName()));
        }
    }

    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, 0, 0));
        } else {
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
        }
        tick();
    }

    public void tick() {
        // A tick in this stub only fires END_CLIENT_TICK, with no START_CLIENT_TICK and no world,
        // input or screen update as in Minecraft.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Screens are always sized 320 by 240 here rather than to the game window.
            screen.init(this, 320, 240);
        }
    }

    public void execute(Runnable task) {
        // Runs the task at once on the caller's thread, whereas Minecraft hands it to the client
        // thread.
        task.run();
    }
}
