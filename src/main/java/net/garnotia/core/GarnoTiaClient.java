/*
 * Sets up the client side of the mod. It loads the config and registers three key mappings in one
 * shared category. It stores path sync packets in ClientPathData and clears that data on
 * disconnect. Each client tick it polls the keys to open the journal screen, to ask the server to
 * open the backpack, or to flip auto tool switching both locally and on the server.
 * closeWandererBackpackIfKey lets a key handler close the backpack screen with the key that opened
 * it; it needs onInitializeClient to have registered that key first.
 */
package net.garnotia.core;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.garnotia.client.ClientAutoSwapManager;
import net.garnotia.client.ClientPathData;
import net.garnotia.client.JournalScreen;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.network.OpenWandererBackpackPayload;
import net.garnotia.network.PathSyncPayload;
import net.garnotia.network.SetAutoSwapPayload;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GarnoTiaClient implements ClientModInitializer {
    private static KeyMapping journalKey;
    private static KeyMapping wandererBackpackKey;
    private static KeyMapping autoSwapKey;
    private static final KeyMapping.Category GARNOTIA_CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("garnotia", "garnotia"));

    @Override
    public void onInitializeClient() {
        GarnoTiaConfig.load();

        journalKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.garnotia.journal",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_K,
                GARNOTIA_CATEGORY));
        wandererBackpackKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.garnotia.wanderer_backpack",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_B,
                GARNOTIA_CATEGORY));
        autoSwapKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.garnotia.auto_swap",
                InputConstants.Type.KEYSYM,
                InputConstants.KEY_V,
                GARNOTIA_CATEGORY));

        // execute hands the update to the client's main thread, so ClientPathData is changed on
        // the same thread that the tick handler below reads it from.
        ClientPlayNetworking.registerGlobalReceiver(PathSyncPayload.TYPE, (payload, context) ->
                context.client().execute(() -> ClientPathData.update(payload)));
        // Clearing on disconnect stops one server's path data from showing on the next server
        // until that server's own sync arrives.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientPathData.reset());
        ClientAutoSwapManager.registerEvents();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick is drained in a loop, so every press queued since the last tick is
            // handled. Presses made while no player exists are consumed and dropped rather than
            // kept for later.
            while (journalKey.consumeClick()) {
                if (client.player != null) {
                    client.setScreenAndShow(new JournalScreen());
                }
            }

            while (wandererBackpackKey.consumeClick()) {
                // Sending needs an open play connection, so both the player and the connection are
                // checked before the request goes out.
                if (client.player != null && client.getConnection() != null) {
                    ClientPlayNetworking.send(new OpenWandererBackpackPayload());
                }
            }

            while (autoSwapKey.consumeClick()) {
                if (client.player != null && client.getConnection() != null) {
                    // The new state is flipped from the client's own copy and applied locally at
                    // once, then sent to the server. Two presses in one tick therefore cancel out,
                    // and two packets are sent.
                    boolean enabled = !ClientPathData.isAutoSwapEnabled();
                    ClientPathData.setAutoSwapEnabled(enabled);
                    ClientPlayNetworking.send(new SetAutoSwapPayload(enabled));
                    client.player.sendOverlayMessage(Component.literal(
                            "GarnoTia auto tool switch " + (enabled ? "enabled" : "disabled")));
                }
            }
        });
    }

    private static boolean isWandererBackpackOpen(Screen screen) {
        // The backpack screen is recognised only by its exact title text, so any screen with that
        // title matches and a changed title matches nothing.
        return screen != null && "Wanderer's Pack".equals(screen.getTitle().getString());
    }

    public static boolean closeWandererBackpackIfKey(Screen screen, KeyEvent event) {
        // The null check makes this return false if it is called before the key is registered. It
        // returns true only when it has closed the screen.
        if (wandererBackpackKey != null && isWandererBackpackOpen(screen) && wandererBackpackKey.matches(event)) {
            screen.onClose();
            return true;
        }
        return false;
    }
}
