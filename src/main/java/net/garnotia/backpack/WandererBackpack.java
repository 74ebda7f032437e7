/*
 * Opens the Wanderer backpack for a player. The tracker's effective Wanderer perk tier must be at
 * least 3. Below that, the player gets a gray italic refusal and no menu opens. The menu is a
 * three-row chest view over the container the tracker returns, so the items live with the tracker
 * and not in this class.
 */
package net.garnotia.backpack;

import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;

/**
 * Tier-3 Wanderer reward: opens a 27-slot backpack whose contents are held by
 * {@link net.garnotia.path.PathTracker}.
 */
public final class WandererBackpack {
	/**
	 * Three rows of nine slots, matching the ChestMenu.threeRows layout used in open.
	 */
	public static final int SIZE = 3 * 9;
	public static final String DISPLAY_NAME = "Wanderer's Pack";

	private WandererBackpack() {
	}

	public static void open(ServerPlayer player) {
		PathTracker tracker = ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
		if (tracker.getEffectivePerkTier(GarnoTiaPath.WANDERER) < 3) {
			player.sendSystemMessage(
				Component.literal("The Wanderer's Pack is still beyond the next horizon.")
					.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
			);
			return;
		}
		// The lambda captures the tracker checked above, so the menu shows that player's
		// container.
		player.openMenu(new SimpleMenuProvider(
			(containerId, playerInventory, menuPlayer) -> ChestMenu.threeRows(containerId, playerInventory, tracker.getWandererBackpack()),
			Component.literal("Wanderer's Pack")
		));
	}
}
