// Stand-in for Minecraft's PlayerList: joining, saving, respawning and broadcasting to players.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PlayerList {
    private final MinecraftServer server;
    private final Path dataDir;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    public void placeNewPlayer(ServerPlayer player) {
        // Player data is a JSON file named after the player, not a UUID-named NBT file as in
        // Minecraft.
        Path file = dataFile(player);
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                player.load(new ValueInput(new Gson().fromJson(reader, Map.class)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        player.level().addFreshEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
    }

    public void save(ServerPlayer player) {
        ValueOutput output = new ValueOutput();
        player.saveWithoutId(output);
        try {
            Files.createDirectories(dataDir);
            try (Writer writer = Files.newBufferedWriter(dataFile(player))) {
                new Gson().toJson(output.data(), writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerPlayer respawn(ServerPlayer oldPlayer, boolean alive) {
        // Builds a fresh player and copies nothing itself, unlike Minecraft's restoreFrom, so only
        // COPY_FROM listeners carry state across, and AFTER_RESPAWN never fires.
        ServerPlayer newPlayer = new ServerPlayer(server, (ServerLevel) oldPlayer.level(), oldPlayer.getName().getString());
        Minecraft.getInstance().relink(oldPlayer, newPlayer);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(oldPlayer, newPlayer, alive);
        players.set(players.indexOf(oldPlayer), newPlayer);
        oldPlayer.level().removeEntity(oldPlayer);
        oldPlayer.level().addFreshEntity(newPlayer);
        return newPlayer;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // overlay is ignored, so every player gets the message in their system message list.
        players.forEach(player -> player.sendSystemMessage(message));
    }

    public void broadcastChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound bound) {
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender, bound)) {
            Component line = Component.literal("<" + sender.getName().getString() + "> " + message.signedContent());
            players.forEach(player -> player.sendChatMessage(line));
        }
    }

    private Path dataFile(ServerPlayer player) {
        return dataDir.resolve(player.getName().getString() + ".json");
    }
}
