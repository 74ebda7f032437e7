package net.garnotia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.garnotia.path.PathTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Plays the host in tests: loads the mod once through fabric.mod.json, starts integrated
 * servers, joins players and writes config values.
 */
public final class Host {
    private Host() {
    }

    /** A new server; the mod is loaded the first time and its config reset to the defaults. */
    public static MinecraftServer server() {
        FabricLoaderImpl.load();
        config();
        return new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("playerdata"));
    }

    /** The client's player joins the server; returns its server side. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        return Minecraft.getInstance().joinIntegratedServer(server, name);
    }

    /** Another player, with no client of its own. */
    public static ServerPlayer other(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static PathTracker tracker(Player player) {
        return ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
    }

    /** Binds the path for the player with the score of the tier asked for (1 to 3). */
    public static void tier(Player player, GarnoTiaPath path, int tier) {
        tracker(player).adminSetState(path, PathState.BOUND_TIER_3);
        tracker(player).adminSetScore(path, path.getOpenScoreThreshold() * (tier == 3 ? 6 : tier == 2 ? 3 : 1));
    }

    /** Binds the path in the given slot with the score of tier 3, so the slot caps its tier. */
    public static void bind(Player player, GarnoTiaPath path, PathState slot) {
        tracker(player).adminSetState(path, slot);
        tracker(player).adminSetScore(path, path.getOpenScoreThreshold() * 6);
    }

    /** Writes the config file with these key=value lines, or deletes it, and loads it. */
    public static void config(String... lines) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("garnotia.properties");
        try {
            Files.deleteIfExists(file);
            if (lines.length > 0) {
                Files.createDirectories(file.getParent());
                Files.write(file, java.util.List.of(lines));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GarnoTiaConfig.load();
    }
}
