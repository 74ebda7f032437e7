/*
 * Builds the /garnotia command tree with Brigadier and turns each branch into a call on the
 * player's PathTracker, which it reaches by casting the ServerPlayer to IGarnoTiaPlayer. The bare
 * literal lists paths for whoever sent the command. The state, score and clear branches first
 * resolve an online player by name, and resolve path or state names through a case-insensitive
 * enum lookup; each lookup reports its own failure. A handler touches the tracker only after every
 * lookup has succeeded. The state and score branches then read the tracker back through report, so
 * the echo shows what was stored.
 */
package net.garnotia.command;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.garnotia.path.PathTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /garnotia command. Any player lists their own paths; operators (permission level 2) set a
 * path's state or score, or clear all progress, for an online player through PathTracker's admin
 * hooks.
 */
public final class GarnoTiaCommands {
	private GarnoTiaCommands() {
	}

	/**
	 * Each operator branch carries its own requires check, so the bare /garnotia stays open to
	 * every source while state, score and clear need level 2. Every name argument uses word(), so
	 * a player, path or state name cannot contain spaces.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("garnotia")
			.executes(context -> list(context.getSource()))
			.then(Commands.literal("state")
				.requires(source -> source.hasPermission(2))
				.then(Commands.argument("player", StringArgumentType.word())
					.then(Commands.argument("path", StringArgumentType.word())
						.then(Commands.argument("state", StringArgumentType.word())
							.executes(GarnoTiaCommands::setState)))))
			.then(Commands.literal("score")
				.requires(source -> source.hasPermission(2))
				.then(Commands.argument("player", StringArgumentType.word())
					.then(Commands.argument("path", StringArgumentType.word())
						.then(Commands.argument("amount", IntegerArgumentType.integer())
							.executes(GarnoTiaCommands::setScore)))))
			.then(Commands.literal("clear")
				.requires(source -> source.hasPermission(2))
				.then(Commands.argument("player", StringArgumentType.word())
					.executes(GarnoTiaCommands::clear))));
	}

	/**
	 * Sleeping paths show their flavor text, opened paths their ritual hint and bound paths the
	 * title of their tier.
	 */
	private static int list(CommandSourceStack source) {
		// getPlayer gives null for a source that is not a player, such as the server console,
		// which has no tracker to read; returning 0 reports failure to Brigadier.
		ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.literal("Only a player has paths to list."));
			return 0;
		}
		PathTracker tracker = tracker(player);
		MutableComponent message = Component.literal("GarnoTia Paths").withStyle(ChatFormatting.GOLD);
		for (GarnoTiaPath path : GarnoTiaPath.values()) {
			PathState state = tracker.getState(path);
			int score = tracker.getScore(path);
			// Any state other than SLEEPING and OPENED lands in the last branch and is read as
			// bound, passing its bound tier to getTitleForTier.
			String detail = state == PathState.SLEEPING ? path.getProgressFlavor(score)
				: state == PathState.OPENED ? path.getRitualHint()
				: path.getTitleForTier(state.getBoundTier());
			message.append(Component.literal("\n" + path.getDisplayName() + " — " + lower(state)
				+ ", score " + score + ": " + detail).withStyle(ChatFormatting.GRAY));
		}
		// The list goes only to the caller; false keeps it out of the operator feedback and the
		// log.
		source.sendSuccess(() -> message, false);
		return Command.SINGLE_SUCCESS;
	}

	private static int setState(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		ServerPlayer player = player(source, StringArgumentType.getString(context, "player"));
		GarnoTiaPath path = named(source, GarnoTiaPath.class, "path", StringArgumentType.getString(context, "path"));
		PathState state = named(source, PathState.class, "state", StringArgumentType.getString(context, "state"));
		// All lookups run before this check, so a bad player name and a bad path name each send
		// their own failure message in the same call.
		if (player == null || path == null || state == null) {
			return 0;
		}
		tracker(player).adminSetState(path, state);
		report(source, player, path);
		return Command.SINGLE_SUCCESS;
	}

	private static int setScore(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		ServerPlayer player = player(source, StringArgumentType.getString(context, "player"));
		GarnoTiaPath path = named(source, GarnoTiaPath.class, "path", StringArgumentType.getString(context, "path"));
		if (player == null || path == null) {
			return 0;
		}
		// integer() sets no bounds, so a negative amount reaches adminSetScore unchanged.
		tracker(player).adminSetScore(path, IntegerArgumentType.getInteger(context, "amount"));
		report(source, player, path);
		return Command.SINGLE_SUCCESS;
	}

	private static int clear(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		ServerPlayer player = player(source, StringArgumentType.getString(context, "player"));
		if (player == null) {
			return 0;
		}
		tracker(player).adminClear();
		// true also sends the confirmation to other operators and the log, as report does for the
		// state and score branches.
		source.sendSuccess(() -> Component.literal("Cleared all path progress of "
			+ player.getName().getString() + "."), true);
		return Command.SINGLE_SUCCESS;
	}

	/**
	 * Reports the state and score the tracker ended with, since the admin hooks may raise the
	 * score or open the path on their own.
	 */
	private static void report(CommandSourceStack source, ServerPlayer player, GarnoTiaPath path) {
		PathTracker tracker = tracker(player);
		source.sendSuccess(() -> Component.literal(player.getName().getString() + "'s "
			+ path.getDisplayName() + " is now " + lower(tracker.getState(path))
			+ " with score " + tracker.getScore(path) + "."), true);
	}

	private static ServerPlayer player(CommandSourceStack source, String name) {
		// A null result has already been reported to the sender by the time it is returned, so
		// callers only need to return 0.
		ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(name);
		if (player == null) {
			source.sendFailure(Component.literal("No online player is named " + name + "."));
		}
		return player;
	}

	/**
	 * Matches the enum constant's name in any case. A failure names every valid constant.
	 */
	private static <E extends Enum<E>> E named(CommandSourceStack source, Class<E> type, String kind, String name) {
		// Constants are tried in declaration order and only a full-name match counts. Example:
		// 'bound_tier_2' resolves to BOUND_TIER_2, while 'bound' fails and lists every state in
		// lower case.
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equalsIgnoreCase(name)) {
				return constant;
			}
		}
		source.sendFailure(Component.literal("Unknown " + kind + " '" + name + "'. Valid " + kind + "s: "
			+ Arrays.stream(type.getEnumConstants()).map(GarnoTiaCommands::lower).collect(Collectors.joining(", "))
			+ "."));
		return null;
	}

	private static PathTracker tracker(ServerPlayer player) {
		// The cast relies on ServerPlayer carrying IGarnoTiaPlayer at runtime; without it, the
		// cast throws ClassCastException.
		return ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
	}

	private static String lower(Enum<?> constant) {
		return constant.name().toLowerCase(Locale.ROOT);
	}
}
