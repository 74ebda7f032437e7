/*
 * Rewrites chat for players who have a tier-3 bound path. The ALLOW_CHAT_MESSAGE hook computes an
 * identity string. When it is non-empty, the hook broadcasts a rebuilt "[identity] <name> message"
 * line and cancels the original. The identity is the combination name of the tier-3 path and the
 * tier-2 path when that pair has one. Otherwise it is the tier-3 path's title.
 */
package net.garnotia.chat;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathIdentity;
import net.garnotia.path.PathState;
import net.garnotia.path.PathTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Prefixes the chat messages of players with a tier-3 bound path with their path title,
 * or with the combination name when a tier-2 path is bound as well.
 */
public final class PathChatIdentity {
	private PathChatIdentity() {
	}

	public static void registerEvents() {
		ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, boundChatType) -> {
			String identity = chatIdentity(sender);
			// An empty identity leaves the message untouched, and normal chat delivery proceeds.
			if (identity.isEmpty()) {
				return true;
			}
			MutableComponent formatted = Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
				.append(Component.literal(identity).withStyle(ChatFormatting.GOLD))
				.append(Component.literal("] <").withStyle(ChatFormatting.DARK_GRAY))
				.append(sender.getName().copy().withStyle(ChatFormatting.WHITE))
				.append(Component.literal("> ").withStyle(ChatFormatting.DARK_GRAY))
				.append(Component.literal(message.signedContent()).withStyle(ChatFormatting.WHITE));
			// The text goes out as a plain system message built from the signed content. Returning
			// false then stops the normal broadcast, so the message is not shown twice.
			sender.level().getServer().getPlayerList().broadcastSystemMessage(formatted, false);
			return false;
		});
	}

	private static String chatIdentity(ServerPlayer player) {
		PathTracker tracker = ((IGarnoTiaPlayer) player).garnotia$getPathTracker();

		GarnoTiaPath main = pathInState(tracker, PathState.BOUND_TIER_3);
		if (main == null) {
			return "";
		}

		GarnoTiaPath secondary = pathInState(tracker, PathState.BOUND_TIER_2);
		if (secondary != null) {
			// An empty name means the pair has no combination, so the code falls back to the main
			// path's tier-3 title.
			String mixed = PathIdentity.combinationName(main, secondary);
			if (!mixed.isEmpty()) {
				return mixed;
			}
		}

		return main.getTitleForTier(3);
	}

	private static GarnoTiaPath pathInState(PathTracker tracker, PathState state) {
		// Returns the first path in enum order that has the given state, or null if none has it.
		for (GarnoTiaPath path : GarnoTiaPath.values()) {
			if (tracker.getState(path) == state) {
				return path;
			}
		}
		return null;
	}
}
