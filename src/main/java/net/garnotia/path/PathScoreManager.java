/*
 * Turns player actions into path scores by registering server-side Fabric event listeners that
 * each add points to the acting player's PathTracker. Block breaks, right-clicks on blocks,
 * entities and air, kills, damage taken, dimension changes and sleep each score on their own
 * event, while a per-tick pass scores travel distance, riding and sneaking near monsters. All
 * state, such as the last anchor position, last bed and cooldown ticks, lives in the player's
 * tracker, so this class keeps none of its own. Points go to MINER, MYSTIC, FARMER, BUILDER,
 * ROGUE, HUNTER, KNIGHT and WANDERER.
 */
package net.garnotia.path;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.garnotia.core.IGarnoTiaPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

public class PathScoreManager {

    /**
     * Each helper below adds listeners to a global Fabric event, so calling this more than once
     * registers every listener again and each action would then score several times.
     */
    public static void registerEvents() {
        blockBreakEvents();
        blockUseEvents();
        entityUseEvents();
        itemUseEvents();
        combatEvents();
        worldEvents();
        tickEvents();
    }

    // ── Block breaking ───────────────────────────────────────────────────────

    private static void blockBreakEvents() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Scoring is server-only; the check on both the player type and the world side keeps a
            // client-side break from adding points.
            if (!(player instanceof ServerPlayer serverPlayer) || world.isClientSide()) return;
            PathTracker t = tracker(serverPlayer);

            // The MINER chain is else-if and ordered from rarest to commonest, so a block earns at
            // most one MINER award, the first it matches.
            if (state.is(Blocks.ANCIENT_DEBRIS)) {
                t.addScore(GarnoTiaPath.MINER, 12);
            } else if (state.is(GarnoTiaBlockTags.DIAMOND_ORES) || state.is(GarnoTiaBlockTags.EMERALD_ORES)) {
                t.addScore(GarnoTiaPath.MINER, 10);
            } else if (state.is(BlockTags.GOLD_ORES)
                    || state.is(GarnoTiaBlockTags.REDSTONE_ORES)
                    || state.is(GarnoTiaBlockTags.LAPIS_ORES)
                    || state.is(Blocks.NETHER_QUARTZ_ORE)) {
                t.addScore(GarnoTiaPath.MINER, 5);
            } else if (state.is(GarnoTiaBlockTags.COAL_ORES)
                    || state.is(BlockTags.COPPER_ORES)
                    || state.is(BlockTags.IRON_ORES)) {
                t.addScore(GarnoTiaPath.MINER, 3);
            } else if (state.is(BlockTags.STONE_ORE_REPLACEABLES)
                    || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)
                    || state.is(Blocks.NETHERRACK)
                    || state.is(Blocks.BASALT)
                    || state.is(Blocks.BLACKSTONE)) {
                t.addScore(GarnoTiaPath.MINER, 1);
            }

            // Mystic: ores and gems
            if (state.is(GarnoTiaBlockTags.COAL_ORES)
                    || state.is(GarnoTiaBlockTags.LAPIS_ORES)
                    || state.is(GarnoTiaBlockTags.REDSTONE_ORES)
                    || state.is(GarnoTiaBlockTags.DIAMOND_ORES)
                    || state.is(GarnoTiaBlockTags.EMERALD_ORES)
                    || state.is(BlockTags.GOLD_ORES)
                    || state.is(Blocks.NETHER_QUARTZ_ORE)) {
                t.addScore(GarnoTiaPath.MYSTIC, 3);
            }

            // Farmer: crops and wart
            if (state.is(BlockTags.CROPS) || state.is(Blocks.NETHER_WART)) {
                t.addScore(GarnoTiaPath.FARMER, 2);
            }

            // Farmer: logs harvested
            if (state.is(BlockTags.LOGS)) {
                t.addScore(GarnoTiaPath.FARMER, 2);
            }
        });
    }

    // ── Block right-click ────────────────────────────────────────────────────

    private static void blockUseEvents() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // The client keeps its own placed positions, which its Builder fast fix reads.
            if (world.isClientSide() && player.getItemInHand(hand).getItem() instanceof BlockItem)
                ((IGarnoTiaPlayer) player).garnotia$getPathTracker().addRecentlyPlacedBlock(hitResult.getBlockPos().relative(hitResult.getDirection()));
            // On the client the callback stops here with PASS after recording the placement, so no
            // score is computed client-side and vanilla handling continues.
            if (!(player instanceof ServerPlayer serverPlayer) || world.isClientSide())
                return InteractionResult.PASS;
            PathTracker t = tracker(serverPlayer);
            Item item = player.getItemInHand(hand).getItem();
            BlockPos clickedPos = hitResult.getBlockPos();
            BlockState clickedState = world.getBlockState(clickedPos);

            // Builder (+1): placing any block; remember the position it is placed at
            if (item instanceof BlockItem) {
                t.addScore(GarnoTiaPath.BUILDER, 1);
                // The recorded position is the clicked block offset by the clicked face, which is
                // where a block item placed against that face lands; it is taken from the click,
                // before any placement actually happens.
                t.addRecentlyPlacedBlock(clickedPos.relative(hitResult.getDirection()));
            }

            // Farmer: hoeing dirt-like blocks
            if (item instanceof HoeItem
                    && (clickedState.is(Blocks.GRASS_BLOCK)
                        || clickedState.is(Blocks.DIRT)
                        || clickedState.is(Blocks.COARSE_DIRT)
                        || clickedState.is(Blocks.ROOTED_DIRT))) {
                t.addScore(GarnoTiaPath.FARMER, 1);
            }

            // Farmer: composter, when the held item goes in: a compostable item, and a composter
            // below level 7 (at 7 it is finishing, at 8 it gives bone meal)
            if (clickedState.is(Blocks.COMPOSTER) && clickedState.getValue(ComposterBlock.LEVEL) < 7
                    && ComposterBlock.COMPOSTABLES.containsKey(item)) {
                t.addScore(GarnoTiaPath.FARMER, 3);
            }

            // Farmer: planting a sapling
            if (item instanceof BlockItem bi
                    && bi.getBlock().defaultBlockState().is(GarnoTiaBlockTags.SAPLINGS)) {
                t.addScore(GarnoTiaPath.FARMER, 2);
            }

            // Farmer: planting a seed on farmland
            if (clickedState.is(Blocks.FARMLAND) && isSeed(item)) {
                t.addScore(GarnoTiaPath.FARMER, 1);
            }

            // Every path returns PASS, so scoring never cancels or replaces the normal
            // interaction.
            return InteractionResult.PASS;
        });
    }

    // ── Entity right-click ───────────────────────────────────────────────────

    private static void entityUseEvents() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!(player instanceof ServerPlayer serverPlayer) || world.isClientSide())
                return InteractionResult.PASS;
            if (!(entity instanceof Animal animal)) return InteractionResult.PASS;
            ItemStack stack = player.getItemInHand(hand);
            // Only a held item the animal accepts as food scores, and it scores on each
            // right-click with it, whatever the interaction then does.
            if (animal.isFood(stack)) {
                tracker(serverPlayer).addScore(GarnoTiaPath.FARMER, 3);
            }
            return InteractionResult.PASS;
        });
    }

    // ── Item use (air) ───────────────────────────────────────────────────────

    private static void itemUseEvents() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!(player instanceof ServerPlayer serverPlayer) || world.isClientSide())
                return InteractionResult.PASS;
            // Scores on each throw attempt of an ender pearl in either hand; PASS lets the throw
            // proceed normally.
            if (player.getItemInHand(hand).is(Items.ENDER_PEARL)) {
                tracker(serverPlayer).addScore(GarnoTiaPath.ROGUE, 8);
            }
            return InteractionResult.PASS;
        });
    }

    // ── Combat ───────────────────────────────────────────────────────────────

    private static void combatEvents() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register(
            (world, killer, killed, damageSource) -> {
                if (!(killer instanceof ServerPlayer serverPlayer)) return;
                PathTracker t = tracker(serverPlayer);

                // The arrow check comes first, so an arrow kill scores HUNTER +6 even when the
                // victim is an illager or monster. The illager check must precede the Monster
                // check because AbstractIllager is itself a Monster; swapping them would give
                // illagers only +5.
                if (damageSource.getDirectEntity() instanceof AbstractArrow) {
                    t.addScore(GarnoTiaPath.HUNTER, 6);
                } else if (killed instanceof AbstractIllager) {
                    t.addScore(GarnoTiaPath.KNIGHT, 8);
                } else if (killed instanceof Monster) {
                    t.addScore(GarnoTiaPath.KNIGHT, 5);
                } else if (killed instanceof Animal) {
                    t.addScore(GarnoTiaPath.HUNTER, 3);
                }
            }
        );

        ServerLivingEntityEvents.AFTER_DAMAGE.register(
            (entity, source, baseDamage, appliedDamage, blocked) -> {
                if (!(entity instanceof ServerPlayer serverPlayer)) return;
                PathTracker t = tracker(serverPlayer);

                // A blocked hit scores KNIGHT +4 whatever damage got through; an unblocked hit
                // scores only when appliedDamage is above zero, splitting fall damage (ROGUE +3)
                // from all other sources (KNIGHT +2).
                if (blocked) {
                    t.addScore(GarnoTiaPath.KNIGHT, 4);
                } else if (appliedDamage > 0) {
                    if (source.is(DamageTypeTags.IS_FALL)) {
                        t.addScore(GarnoTiaPath.ROGUE, 3);
                    } else {
                        t.addScore(GarnoTiaPath.KNIGHT, 2);
                    }
                }
            }
        );
    }

    // ── World events (dimension + sleep) ────────────────────────────────────

    private static void worldEvents() {
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register(
            (player, from, to) -> {
                PathTracker t = tracker(player);
                // The origin dimension is handed to the tracker before the destination is checked,
                // and WANDERER +20 is added only when markWandererDimensionVisited returns true.
                t.rememberWandererDimension(from.dimension().identifier().toString());
                if (t.markWandererDimensionVisited(to.dimension().identifier().toString())) {
                    t.addScore(GarnoTiaPath.WANDERER, 20);
                }
            }
        );

        EntitySleepEvents.START_SLEEPING.register((entity, pos) -> {
            if (!(entity instanceof ServerPlayer serverPlayer)) return;
            PathTracker t = tracker(serverPlayer);
            BlockPos last = t.getWandererLastSleepPos();
            // Sleeping in the same bed as last time gives nothing; the first sleep (no stored
            // position) or any other bed gives +10 and becomes the new stored bed.
            if (last == null || !last.equals(pos)) {
                t.addScore(GarnoTiaPath.WANDERER, 10);
                t.setWandererLastSleepPos(pos);
            }
        });
    }

    // ── Tick events (wanderer distance, rogue sneaking) ──────────────────────

    private static void tickEvents() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Tick counts used below are server ticks; at 20 ticks per second, 400 ticks is 20
            // seconds and 600 is 30 seconds.
            int tick = server.getTickCount();

            for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
                PathTracker t = tracker(sp);

                // Wanderer: distance traveled (100-block intervals = +2)
                BlockPos cur = sp.blockPosition();
                BlockPos last = t.getWandererLastPos();
                // The first tick only stores an anchor position without scoring.
                if (last == null) {
                    t.setWandererLastPos(cur);
                } else if (cur.distSqr(last) >= 100.0 * 100.0) {
                    t.addScore(GarnoTiaPath.WANDERER, 2);
                    t.setWandererLastPos(cur);
                }

                // Wanderer: mounted traveling (+2 per 20-second window while riding)
                if (sp.isPassenger() && tick - t.getWandererLastRideTick() >= 400) {
                    t.addScore(GarnoTiaPath.WANDERER, 2);
                    t.setWandererLastRideTick(tick);
                }

                // Rogue: sneaking near monsters (+2, at most once per 30 seconds)
                if (sp.isShiftKeyDown() && tick - t.getRogueLastSneakTick() >= 600) {
                    List<Monster> nearby = sp.level().getEntitiesOfClass(
                            Monster.class, sp.getBoundingBox().inflate(8));
                    // The cooldown tick is saved only when a monster was found, so a sneaking
                    // player with none nearby is checked again on the next tick.
                    if (!nearby.isEmpty()) {
                        t.addScore(GarnoTiaPath.ROGUE, 2);
                        t.setRogueLastSneakTick(tick);
                    }
                }
            }
        });
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static PathTracker tracker(ServerPlayer player) {
        // This relies on every ServerPlayer implementing IGarnoTiaPlayer; otherwise the cast
        // throws ClassCastException.
        return ((IGarnoTiaPlayer) player).garnotia$getPathTracker();
    }

    private static boolean isSeed(Item item) {
        // Items are compared by identity, which works because each Items entry is a single shared
        // instance; only these eight items count as seeds.
        return item == Items.WHEAT_SEEDS
                || item == Items.CARROT
                || item == Items.POTATO
                || item == Items.BEETROOT_SEEDS
                || item == Items.MELON_SEEDS
                || item == Items.PUMPKIN_SEEDS
                || item == Items.TORCHFLOWER_SEEDS
                || item == Items.PITCHER_POD;
    }
}
