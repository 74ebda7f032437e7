/*
 * Applies client-side Builder reach bonuses and hotbar tool auto-swap. Every client tick sets or
 * removes transient reach modifiers sized from the cached Builder perk tier. On a client-side
 * block attack, the swap scores each hotbar slot against the block and selects a clearly better
 * tool. It runs only if auto-swap is on and at least one of Miner, Builder or Farmer has a tier
 * above zero. All tiers and the switch come from ClientPathData, so behaviour follows the last
 * server sync.
 */
package net.garnotia.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.path.GarnoTiaBlockTags;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ClientAutoSwapManager {
	/**
	 * Fixed ids mean each tick updates the same modifier instead of adding another.
	 */
	private static final Identifier BUILDER_BLOCK_REACH_ID = Identifier.fromNamespaceAndPath("garnotia", "builder_block_reach");
	private static final Identifier BUILDER_ENTITY_REACH_ID = Identifier.fromNamespaceAndPath("garnotia", "builder_entity_reach");

	private ClientAutoSwapManager() {
	}

	public static void registerEvents() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> applyClientReach());
		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
			// A server-side invocation is ignored, and PASS never blocks the attack itself.
			if (!level.isClientSide()) {
				return InteractionResult.PASS;
			}
			BlockState state = level.getBlockState(pos);
			autoSwapBlockTool(state);
			return InteractionResult.PASS;
		});
	}

	private static void applyClientReach() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return;
		}
		int builder = tier(GarnoTiaPath.BUILDER);
		// Block reach uses the tier-3 config value (default 2.0) or the tier-2 value (default
		// 1.25). Below tier 2 the amount is 0.0, which removes the modifier. Entity reach applies
		// only at tier 3.
		applyTransientAttribute(minecraft.player, Attributes.BLOCK_INTERACTION_RANGE, BUILDER_BLOCK_REACH_ID,
			builder >= 3 ? GarnoTiaConfig.perkDouble("builder.block_reach_tier3", 2.0) : builder >= 2 ? GarnoTiaConfig.perkDouble("builder.block_reach_tier2", 1.25) : 0.0,
			AttributeModifier.Operation.ADD_VALUE);
		applyTransientAttribute(minecraft.player, Attributes.ENTITY_INTERACTION_RANGE, BUILDER_ENTITY_REACH_ID,
			builder >= 3 ? GarnoTiaConfig.perkDouble("builder.entity_reach_tier3", 1.0) : 0.0,
			AttributeModifier.Operation.ADD_VALUE);
	}

	private static void applyTransientAttribute(LocalPlayer player, Holder<Attribute> attribute, Identifier id,
												double amount, AttributeModifier.Operation operation) {
		AttributeInstance instance = player.getAttribute(attribute);
		if (instance == null) {
			return;
		}
		// Zero or negative amounts remove the modifier, so losing a tier, or a config value of 0,
		// clears the bonus on the next tick.
		if (amount <= 0.0) {
			instance.removeModifier(id);
			return;
		}
		// Transient modifiers are not saved with the player, and addOrUpdate replaces any existing
		// modifier with the same id.
		instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
	}

	private static void autoSwapBlockTool(BlockState state) {
		if (!ClientPathData.isAutoSwapEnabled()) {
			return;
		}
		if (tier(GarnoTiaPath.MINER) <= 0 && tier(GarnoTiaPath.BUILDER) <= 0 && tier(GarnoTiaPath.FARMER) <= 0) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return;
		}

		int currentSlot = minecraft.player.getInventory().getSelectedSlot();
		ItemStack current = minecraft.player.getInventory().getSelectedItem();
		// The held item is scored first as the baseline, so a swap needs a slot that beats it.
		double currentScore = blockToolScore(current, state, currentSlot);
		int bestSlot = currentSlot;
		double bestScore = currentScore;

		for (int slot = 0; slot < 9; slot++) {
			ItemStack stack =  minecraft.player.getInventory().getItem(slot);
			double score = blockToolScore(stack, state, slot);
			// A slot must win by more than 0.01. The slot term differs by at most 0.008, so it
			// alone cannot trigger a swap, and on a tie the earlier best is kept.
			if (score > bestScore + 0.01) {
				bestScore = score;
				bestSlot = slot;
			}
		}

		// A swap also needs a best score above 1.0, not counting the slot term.
		if (bestSlot != currentSlot && bestScore - (8 - bestSlot) * 0.001 > 1.0) {
			minecraft.player.getInventory().setSelectedSlot(bestSlot);
		}
	}

	private static double blockToolScore(ItemStack stack, BlockState state, int slot) {
		if (stack.isEmpty()) {
			return 0.0;
		}
		Item item = stack.getItem();
		// The base is the vanilla destroy speed of the stack against this block.
		double score = stack.getDestroySpeed(state);

		int miner = tier(GarnoTiaPath.MINER);
		if (miner > 0 && isPickaxe(item) && isMineableStoneOrOre(state)) {
			// For example, an item with destroy speed 6.0 on stone, at Miner tier 2 with no
			// Builder tier, in slot 0, scores 6.0 + 22.0 + 0.008 = 28.008.
			score += 20.0 + miner;
		}
		int farmer = tier(GarnoTiaPath.FARMER);
		if (farmer > 0 && isFarmTool(item, state)) {
			score += 18.0 + farmer;
		}
		int builder = tier(GarnoTiaPath.BUILDER);
		// This bonus covers any tool that is correct for drops, so it stacks with the Miner or
		// Farmer bonus on the same item.
		if (builder > 0 && stack.isCorrectToolForDrops(state)) {
			score += 12.0 + builder;
		}
		// This tie-break adds 0.008 in slot 0 and 0 in slot 8, slightly favouring lower slots.
		score += (8 - slot) * 0.001;
		return score;
	}

	private static int tier(GarnoTiaPath path) {
		return ClientPathData.getEffectivePerkTier(path);
	}

	private static boolean isPickaxe(Item item) {
		// Only these six vanilla pickaxes earn the Miner bonus.
		return item == Items.WOODEN_PICKAXE || item == Items.STONE_PICKAXE || item == Items.IRON_PICKAXE ||
			item == Items.GOLDEN_PICKAXE || item == Items.DIAMOND_PICKAXE || item == Items.NETHERITE_PICKAXE;
	}

	private static boolean isMineableStoneOrOre(BlockState state) {
		return state.is(BlockTags.STONE_ORE_REPLACEABLES)
			|| state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)
			|| state.is(Blocks.NETHERRACK)
			|| state.is(Blocks.BASALT)
			|| state.is(Blocks.BLACKSTONE)
			|| state.is(GarnoTiaBlockTags.COAL_ORES)
			|| state.is(BlockTags.COPPER_ORES)
			|| state.is(BlockTags.IRON_ORES)
			|| state.is(BlockTags.GOLD_ORES)
			|| state.is(GarnoTiaBlockTags.REDSTONE_ORES)
			|| state.is(GarnoTiaBlockTags.LAPIS_ORES)
			|| state.is(GarnoTiaBlockTags.DIAMOND_ORES)
			|| state.is(GarnoTiaBlockTags.EMERALD_ORES)
			|| state.is(Blocks.NETHER_QUARTZ_ORE)
			|| state.is(Blocks.ANCIENT_DEBRIS);
	}

	private static boolean isHoe(Item item) {
		return item == Items.WOODEN_HOE || item == Items.STONE_HOE || item == Items.IRON_HOE ||
			item == Items.GOLDEN_HOE || item == Items.DIAMOND_HOE || item == Items.NETHERITE_HOE;
	}

	private static boolean isFarmTool(Item item, BlockState state) {
		// The pairs that count are axes on logs, hoes on crops, nether wart or leaves, and shears
		// on leaves.
		return item instanceof AxeItem && state.is(BlockTags.LOGS)
			|| isHoe(item) && (state.is(BlockTags.CROPS) || state.is(Blocks.NETHER_WART) || state.is(BlockTags.LEAVES))
			|| item == Items.SHEARS && state.is(BlockTags.LEAVES);
	}
}
