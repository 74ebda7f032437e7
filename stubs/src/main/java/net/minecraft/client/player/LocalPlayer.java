// Stand-in for Minecraft's LocalPlayer: the client's player, keeping its overlay messages.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final List<Component> overlayMessages = new ArrayList<>();

    public LocalPlayer(Level level, String name) {
        super(level, name);
    }

    public void sendOverlayMessage(Component message) {
        // Keeps the message in overlayMessages rather than showing it on screen.
        overlayMessages.add(message);
    }
}
