// Stand-in for Minecraft's client main class: loads the mods, starts an integrated server and plays standard input as the player's chat.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Main {
    public static void main(String[] args) throws IOException {
        run(args.length > 0 ? args[0] : "Player", new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static void run(String name, BufferedReader in, PrintStream out) throws IOException {
        FabricLoaderImpl.load();
        MinecraftServer server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("playerdata"));
        Minecraft client = Minecraft.getInstance();
        ServerPlayer player = client.joinIntegratedServer(server, name);
        out.println(name + " joined the game");
        int[] seen = new int[4];
        // Unlike Minecraft's client, this reads chat lines until "stop" or the end of input and
        // prints only messages added since the previous pass.
        for (String line = ""; line != null && !line.equals("stop"); line = in.readLine()) {
            if (!line.isEmpty()) {
                client.chat(line);
                server.tickServer();
            }
            seen[0] = show(out, "", player.systemMessages.stream().map(Component::getString).toList(), seen[0]);
            seen[1] = show(out, "", player.chatMessages.stream().map(Component::getString).toList(), seen[1]);
            seen[2] = show(out, "[overlay] ", client.player.overlayMessages.stream().map(Component::getString).toList(), seen[2]);
            seen[3] = show(out, "[advancement] ", player.getAdvancements().granted, seen[3]);
        }
        server.getPlayerList().save(player);
        out.println("Saved " + name);
    }

    private static int show(PrintStream out, String label, Collection<?> items, int from) {
        List<?> list = List.copyOf(items);
        list.subList(from, list.size()).forEach(item -> out.println(label + item));
        return list.size();
    }
}
