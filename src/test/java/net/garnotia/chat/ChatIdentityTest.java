/*
 * Checks chat titles. A titled player's chat line, prefixed with a bracketed title from their
 * bound paths, reaches other players as a system message instead of ordinary chat. A tier 3
 * Builder alone is titled Architect, and adding a tier 2 Miner changes the title to a combination
 * title. The listener's own message is still expected to arrive as plain chat.
 */
package net.garnotia.chat;

import static org.junit.jupiter.api.Assertions.*;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ChatIdentityTest {
    MinecraftServer s = Host.server();
    ServerPlayer p = Host.join(s, "Talker");
    ServerPlayer o = Host.other(s, "Listener");

    @Test
    void tierThreeChatGoesOutTitled() {
        Host.tier(p, GarnoTiaPath.BUILDER, 3);
        Minecraft.getInstance().chat("hello");
        assertEquals("[Architect] <Talker> hello", o.systemMessages.get(0).getString());
        // No ordinary chat message may arrive alongside the system message, so the titled line is
        // not delivered twice.
        assertTrue(o.chatMessages.isEmpty());
    }

    @Test
    void combinationTitleAndOthersUnchanged() {
        Host.tier(p, GarnoTiaPath.BUILDER, 3);
        Host.tracker(p).adminSetState(GarnoTiaPath.MINER, PathState.BOUND_TIER_2);
        // The listener has Knight bound only through its state, and their line is still expected
        // to arrive as plain chat without a title.
        Host.tracker(o).adminSetState(GarnoTiaPath.KNIGHT, PathState.BOUND_TIER_2);
        Minecraft.getInstance().chat("hi");
        s.getPlayerList().broadcastChatMessage(new PlayerChatMessage("hey"), o, new ChatType.Bound(o.getName()));
        // The sender's own titled line is the newest system message, after any messages the
        // bindings sent.
        assertEquals("[Deep Engineer] <Talker> hi", p.systemMessages.get(p.systemMessages.size() - 1).getString());
        assertEquals("<Listener> hey", p.chatMessages.get(0).getString());
    }
}
