/*
 * Drives the path-binding ritual through the use-block callback: one player uses an item on a
 * station block while a second player watches broadcasts. A first use on an open path asks for
 * confirmation, and a second use within 200 ticks binds it. The first binding becomes Tier 3, the
 * next Tier 2, then Tier 1. A use with no slot left passes through. The tests check the resulting
 * states and scores, the messages each player receives, and the particles and sounds the level
 * records. They also cover a configured station, a sleeping path, a late or interrupted
 * confirmation, and an already answered path.
 */
package net.garnotia.path;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.garnotia.path.PathState.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.garnotia.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class RitualTest {
    MinecraftServer s = Host.server();
    ServerLevel l = s.overworld();
    ServerPlayer p = Host.other(s, "Ritualist");
    ServerPlayer o = Host.other(s, "Watcher");
    PathTracker t = Host.tracker(p);

    /**
     * Replaces the block at the origin with the station on every call and puts a fresh stack in
     * the main hand. It then fires the callback as if the player clicked the top face, returning
     * the callback's result.
     */
    InteractionResult click(Block station, Item item) {
        l.setBlock(BlockPos.containing(0, 0, 0), station.defaultBlockState(), 3);
        p.setItemInHand(MAIN_HAND, new ItemStack(item));
        return UseBlockCallback.EVENT.invoker().interact(p, l, MAIN_HAND, new BlockHitResult(BlockPos.containing(0, 0, 0), Direction.UP));
    }

    /**
     * Copies the plain text of every system message sent so far, in order, so whole conversations
     * can be compared.
     */
    static List<String> texts(ServerPlayer player) {
        return player.systemMessages.stream().map(Component::getString).toList();
    }

    @Test
    void secondUseWithin200TicksBinds() {
        // A score of 250 opens Miner at once (the open notification is the first message). The
        // first use then only prompts and leaves the state OPENED.
        t.adminSetScore(MINER, 250);
        assertEquals(InteractionResult.SUCCESS, click(Blocks.STONECUTTER, Items.IRON_PICKAXE));
        assertEquals(OPENED, t.getState(MINER));
        while (s.getTickCount() < 200) s.tickServer();
        // Reaching server tick 200 before the second use tests the edge of the 10-second window;
        // it still binds.
        click(Blocks.STONECUTTER, Items.IRON_PICKAXE);
        assertEquals(BOUND_TIER_3, t.getState(MINER));
        // Binding sets the score to 100, down from the 250 given above.
        assertEquals(100, t.getScore(MINER));
        String told = "Ritualist has answered the Miner's Path and become a Deepborn.";
        assertEquals(List.of(MINER.getOpenNotification(),
                "Answer the Miner's Path?\nUse the ritual again within 10 seconds to bind it as Tier 3 — Deepborn.",
                "You have answered the Miner's Path.\nMiner's Path 3 — Deepborn.\nTier 1 perks are awake. Keep walking this path to unlock more.",
                told), texts(p));
        // The watcher receives only the broadcast line, never the prompts or the personal
        // confirmation.
        assertEquals(List.of(told), texts(o));
        assertEquals(List.of(12, 16, 36, 48), l.particles.stream().map(ServerLevel.SentParticles::count).toList());
        assertEquals(List.of(SoundEvents.AMETHYST_BLOCK_CHIME, SoundEvents.AMETHYST_BLOCK_CHIME, SoundEvents.END_PORTAL_FRAME_FILL),
                l.sounds.stream().map(Level.PlayedSound::sound).toList());
    }

    @Test
    void configuredStationSleepingLateOtherPathAndAnswered() {
        Host.config("path.knight.ritual_station=minecraft:crafting_table");
        // Once the Knight station is configured as a crafting table, the smithing table with a
        // sword no longer counts and returns PASS. The crafting table does count, and it returns
        // SUCCESS even though Knight is still asleep.
        assertEquals(InteractionResult.PASS, click(Blocks.SMITHING_TABLE, Items.IRON_SWORD));
        assertEquals(InteractionResult.SUCCESS, click(Blocks.CRAFTING_TABLE, Items.IRON_SWORD));
        assertEquals("Knight's Path has not opened yet.", texts(p).get(0));
        t.adminSetScore(MINER, 100);
        t.adminSetScore(WANDERER, 100);
        // This use at tick 0 prompts; the next one comes after tick 201, too late to bind.
        click(Blocks.STONECUTTER, Items.IRON_PICKAXE);
        while (s.getTickCount() < 201) s.tickServer();
        click(Blocks.STONECUTTER, Items.IRON_PICKAXE);
        // A ritual for another path comes between Miner uses. Miner is still only OPENED after the
        // next stonecutter use, and the use after that binds it.
        click(Blocks.CARTOGRAPHY_TABLE, Items.COMPASS);
        click(Blocks.STONECUTTER, Items.IRON_PICKAXE);
        assertEquals(OPENED, t.getState(MINER));
        click(Blocks.STONECUTTER, Items.IRON_PICKAXE);
        assertEquals(BOUND_TIER_3, t.getState(MINER));
        // Using the station again on a bound path is still SUCCESS, but it only repeats that the
        // path is answered.
        assertEquals(InteractionResult.SUCCESS, click(Blocks.STONECUTTER, Items.IRON_PICKAXE));
        assertEquals("Miner's Path has already been answered.", texts(p).get(texts(p).size() - 1));
    }

    @Test
    void tiersThreeTwoOneThenMaxPasses() {
        for (GarnoTiaPath path : new GarnoTiaPath[] {MINER, BUILDER, KNIGHT, HUNTER}) t.adminSetScore(path, 100);
        Object[][] rituals = {{Blocks.STONECUTTER, Items.IRON_PICKAXE}, {Blocks.CRAFTING_TABLE, Items.OAK_PLANKS}, {Blocks.SMITHING_TABLE, Items.IRON_SWORD}};
        // Each pair of uses binds one path, so the order Miner, Builder, Knight yields tiers 3, 2,
        // 1.
        for (Object[] r : rituals) for (int i = 0; i < 2; i++) click((Block) r[0], (Item) r[1]);
        assertEquals(List.of(BOUND_TIER_3, BOUND_TIER_2, BOUND_TIER_1), List.of(t.getState(MINER), t.getState(BUILDER), t.getState(KNIGHT)));
        // The watcher hears of the first binding and of the title formed by the second, but
        // nothing about the Knight binding.
        assertEquals(List.of("Ritualist has answered the Miner's Path and become a Deepborn.", "Ritualist now walks as a Deep Engineer."), texts(o));
        int told = p.systemMessages.size();
        // With three slots bound, the Hunter ritual passes through and sends the player no message
        // at all.
        assertEquals(InteractionResult.PASS, click(Blocks.FLETCHING_TABLE, Items.BOW));
        assertEquals(told, p.systemMessages.size());
    }
}
