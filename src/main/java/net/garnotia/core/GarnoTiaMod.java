/*
 * Runs the mod's common startup. It loads the config, registers one clientbound sync payload and
 * two serverbound request payloads, and handles the requests on the server thread. It hooks up the
 * path managers and commands. When a player joins, it awards the root advancement and pushes path
 * state to the client. When a new player object replaces an old one, the path tracker is carried
 * over and resynced.
 */
package net.garnotia.core;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.garnotia.advancement.GarnoTiaAdvancements;
import net.garnotia.backpack.WandererBackpack;
import net.garnotia.chat.PathChatIdentity;
import net.garnotia.command.GarnoTiaCommands;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.network.OpenWandererBackpackPayload;
import net.garnotia.network.PathSyncPayload;
import net.garnotia.network.SetAutoSwapPayload;
import net.garnotia.path.PathPerkManager;
import net.garnotia.path.PathRitualManager;
import net.garnotia.path.PathScoreManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GarnoTiaMod implements ModInitializer {
    public static final String MOD_ID = "garnotia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing GarnoTia Paths...");
        GarnoTiaConfig.load();

        // Register networking types
        PayloadTypeRegistry.clientboundPlay().register(PathSyncPayload.TYPE, PathSyncPayload.CODEC);
        // These two serverbound types match the two sends in the client key handlers, which open
        // the backpack and toggle auto swap.
        PayloadTypeRegistry.serverboundPlay().register(OpenWandererBackpackPayload.TYPE, OpenWandererBackpackPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetAutoSwapPayload.TYPE, SetAutoSwapPayload.CODEC);

        // Both handlers move their work onto the server thread with execute, because they touch
        // the player's inventory screen and tracker.
        ServerPlayNetworking.registerGlobalReceiver(OpenWandererBackpackPayload.TYPE,
                (payload, context) -> context.server().execute(() -> WandererBackpack.open(context.player())));
        // The cast requires every ServerPlayer to implement IGarnoTiaPlayer; any player that does
        // not would cause a ClassCastException here and in the handlers below.
        ServerPlayNetworking.registerGlobalReceiver(SetAutoSwapPayload.TYPE,
                (payload, context) -> context.server().execute(() -> ((IGarnoTiaPlayer) context.player()).garnotia$getPathTracker()
                        .setAutoSwapEnabled(payload.enabled())));
        PathScoreManager.registerEvents();
        PathRitualManager.registerEvents();
        PathPerkManager.registerEvents();
        PathChatIdentity.registerEvents();

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                GarnoTiaCommands.register(dispatcher));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // syncToClient runs on join so the client's ClientPathData starts from the server's
            // current tracker state.
            GarnoTiaAdvancements.award(handler.player, "root");
            ((IGarnoTiaPlayer) handler.player).garnotia$getPathTracker().syncToClient();
        });
        // COPY_FROM fires when a new player object replaces the old one. alive is false after
        // death and true for other copies, such as returning from the End.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            // Backpack contents are dropped from the old tracker only on a death and only when the
            // config enables it. This happens before copyFrom, so the new tracker is copied after
            // the drop, and the client is then resynced for the new player object.
            if (!alive && GarnoTiaConfig.wandererBackpackDropsOnDeath()) {
                ((IGarnoTiaPlayer) oldPlayer).garnotia$getPathTracker().dropWandererBackpackContents();
            }
            ((IGarnoTiaPlayer) newPlayer).garnotia$getPathTracker().copyFrom(((IGarnoTiaPlayer) oldPlayer).garnotia$getPathTracker());
            ((IGarnoTiaPlayer) newPlayer).garnotia$getPathTracker().syncToClient();
        });
    }
}
