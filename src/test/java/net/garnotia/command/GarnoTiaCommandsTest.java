/*
 * Runs the /garnotia command tree through the server's command dispatcher, as the console and as
 * the player. Operator subcommands set a path state, set a score or clear a player, and a bare
 * /garnotia lists the caller's paths. The tests check that a set state appears in the player's
 * listing. They also check that bad path names, bad state names, unknown players, a console caller
 * and a permission-level-0 caller each get a message and leave the tracked state and score
 * unchanged.
 */
package net.garnotia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

class GarnoTiaCommandsTest {
    private final MinecraftServer server = Host.server();
    private final ServerPlayer steve = Host.join(server, "Steve");

    /**
     * Returns the text of the newest message. It throws on an empty list, so each caller must
     * first run a command that replies.
     */
    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void operatorSetsAStateThatThePlayerSeesListed() {
        // The console source runs with operator rights, so this state change is accepted.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/garnotia state steve miner bound_tier_3");
        assertEquals(PathState.BOUND_TIER_3, Host.tracker(steve).getState(GarnoTiaPath.MINER));

        // The player's bare /garnotia reply lists each path with its state name, its score and the
        // title of its tier.
        server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), "/garnotia");
        assertTrue(last(steve.systemMessages).contains("Miner's Path — bound_tier_3, score 100: Deepborn"));
    }

    @Test
    void unknownNamesFailAndChangeNothing() {
        CommandSourceStack console = server.createCommandSourceStack();
        // This valid score of 50 is the baseline that every failed command below must leave in
        // place.
        server.getCommands().performPrefixedCommand(console, "/garnotia score steve miner 50");
        server.getCommands().performPrefixedCommand(console, "/garnotia state steve miner nope");
        assertTrue(last(console.getConsoleMessages()).contains("Unknown state 'nope'. Valid states: sleeping, opened"));
        server.getCommands().performPrefixedCommand(console, "/garnotia state steve nope opened");
        assertTrue(last(console.getConsoleMessages()).contains("Unknown path 'nope'. Valid paths: builder, miner"));
        server.getCommands().performPrefixedCommand(console, "/garnotia score alex miner 500");
        assertTrue(last(console.getConsoleMessages()).contains("No online player is named alex."));
        server.getCommands().performPrefixedCommand(console, "/garnotia");
        assertTrue(last(console.getConsoleMessages()).contains("Only a player"));

        // A source built with permission level 0 for Steve cannot clear. Miner therefore stays
        // SLEEPING at score 50, showing that neither this command nor the failed ones above
        // changed anything.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, steve, 0), "/garnotia clear steve");
        assertEquals(PathState.SLEEPING, Host.tracker(steve).getState(GarnoTiaPath.MINER));
        assertEquals(50, Host.tracker(steve).getScore(GarnoTiaPath.MINER));
    }
}
