// Stand-in for Minecraft's MinecraftServer: its dimensions, players, advancements, commands and tick count.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path playerDataDir) {
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
        playerList = new PlayerList(this, playerDataDir);
    }

    public ServerLevel overworld() {
        return getLevel(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public int getTickCount() {
        return tickCount;
    }

    /**
     * Only counts the tick and fires END_SERVER_TICK, with no START_SERVER_TICK and no level
     * ticking.
     */
    public void tickServer() {
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * Runs at once on the caller's thread; the real server queues tasks sent from other threads.
     */
    public void execute(Runnable task) {
        task.run();
    }
}
