// Stand-in for Fabric API's ServerEntityLevelChangeEvents: fired after a player changed dimension.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerEntityLevelChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = EventFactory.createArrayBacked(AfterPlayerChange.class, listeners -> (player, origin, destination) -> {
        for (AfterPlayerChange listener : listeners) {
            listener.afterChangeLevel(player, origin, destination);
        }
    });

    private ServerEntityLevelChangeEvents() {
    }

    public interface AfterPlayerChange {
        void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination);
    }
}
