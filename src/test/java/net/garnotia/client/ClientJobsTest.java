/*
 * Exercises the client against a joined server player. It covers the B key asking for the
 * Wanderer's Pack or closing it, and the V key toggling automatic tool switching on both sides. It
 * also covers path sync into ClientPathData and its reset on disconnect, decoding of the sync
 * payload with an unknown state, Builder reach modifiers set on client ticks, and the hotbar slot
 * chosen when a block is attacked. Field initializers give each test a new server and player, and
 * the instance block closes any screen left open.
 */
package net.garnotia.client;

import static com.mojang.blaze3d.platform.InputConstants.KEY_B;
import static com.mojang.blaze3d.platform.InputConstants.KEY_K;
import static com.mojang.blaze3d.platform.InputConstants.KEY_V;
import static net.garnotia.path.GarnoTiaPath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.garnotia.Host;
import net.garnotia.network.PathSyncPayload;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.garnotia.path.PathTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class ClientJobsTest {
    private final MinecraftServer server = Host.server();
    private final ServerPlayer steve = Host.join(server, "Steve");
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * The client player's inventory, which attack refills before each strike.
     */
    private final Inventory inv = mc.player.getInventory();
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    { mc.setScreenAndShow(null); }

    /**
     * Returns the newest message's text, or null when none was sent, so an assertion on an empty
     * list fails on null instead of throwing.
     */
    private static String last(List<Component> messages) {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    @Test
    void keyBAsksTheServerForThePackAndClosesIt() {
        mc.pressKey(KEY_B);
        // The joined player has no Wanderer tier, so the first press is answered with the refusal.
        assertEquals("The Wanderer's Pack is still beyond the next horizon.", last(steve.systemMessages));
        int sent = steve.systemMessages.size();
        var player = mc.player;
        // With no client player the key must send nothing; the tick lets pending client work run
        // before the message count is compared.
        mc.player = null;
        mc.pressKey(KEY_B);
        mc.player = player;
        mc.tick();
        assertEquals(sent, steve.systemMessages.size());

        Screen pack = new Screen(Component.literal("Wanderer's Pack"));
        mc.setScreenAndShow(pack);
        // K is not a pack key, so the open pack stays on screen.
        mc.pressKey(KEY_K);
        assertSame(pack, mc.screen);
        // Inside a screen titled Wanderer's Pack, B is consumed and closes it without another
        // server request; a screen with any other title, such as Chest, leaves B unhandled.
        assertTrue(pack.keyPressed(new KeyEvent(KEY_B, 0, 0)));
        assertNull(mc.screen);
        mc.tick();
        assertEquals(sent, steve.systemMessages.size());
        mc.setScreenAndShow(new Screen(Component.literal("Chest")));
        assertFalse(mc.screen.keyPressed(new KeyEvent(KEY_B, 0, 0)));
    }

    @Test
    void keyVFlipsAutoSwapOnBothSides() {
        // Auto swap starts enabled, so the first press turns it off and the second turns it back
        // on; each press must reach the server tracker and show an overlay message.
        for (boolean on : new boolean[] {false, true}) {
            mc.pressKey(KEY_V);
            assertEquals(on, ClientPathData.isAutoSwapEnabled());
            assertEquals(on, Host.tracker(steve).isAutoSwapEnabled());
            assertEquals("GarnoTia auto tool switch " + (on ? "enabled" : "disabled"), last(mc.player.overlayMessages));
        }
    }

    @Test
    void trackerChangesReachTheClientAndDisconnectResets() {
        // A non-default maximum of 2 makes the synced value visible; disconnect must bring it back
        // to the default 3.
        Host.config("general.max_bound_paths=2");
        PathTracker tracker = Host.tracker(steve);
        tracker.setAutoSwapEnabled(false);
        Host.tier(steve, MINER, 2);
        tracker.adminSetState(HUNTER, PathState.OPENED);
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            assertEquals(tracker.getState(path), ClientPathData.getState(path));
            assertEquals(tracker.getScore(path), ClientPathData.getScore(path));
            assertEquals(tracker.getEffectivePerkTier(path), ClientPathData.getEffectivePerkTier(path));
        }
        assertEquals(2, ClientPathData.getEffectivePerkTier(MINER));
        // Tier 2 uses three times the threshold, so the next tier's score is six times it, the
        // score Host.tier uses for tier 3.
        assertEquals(MINER.getOpenScoreThreshold() * 6, ClientPathData.getNextPerkTierScore(MINER));
        assertEquals(2, ClientPathData.getMaxBoundPaths());
        assertFalse(ClientPathData.isAutoSwapEnabled());

        mc.disconnect();
        assertEquals(PathState.SLEEPING, ClientPathData.getState(MINER));
        // Score, tier and next-tier score are checked together through their sum, which is 0 when
        // each has been reset to 0.
        assertEquals(0, ClientPathData.getScore(MINER) + ClientPathData.getEffectivePerkTier(MINER) + ClientPathData.getNextPerkTierScore(MINER));
        assertEquals(3, ClientPathData.getMaxBoundPaths());
        assertTrue(ClientPathData.isAutoSwapEnabled());
    }

    @Test
    void anUnknownStateByteReadsAsSleeping() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            // Each path is written in enum order as a varint, a state byte and two varints.
            // Builder gets the out-of-range byte 200, and every other path gets 1, which decodes
            // as OPENED.
            buf.writeVarInt(0).writeByte(path == BUILDER ? 200 : 1).writeVarInt(0).writeVarInt(0);
        }
        // Two trailing fields follow the path entries, so the buffer is complete for decode.
        buf.writeVarInt(3).writeBoolean(true);
        PathSyncPayload payload = PathSyncPayload.CODEC.decode(buf);
        assertEquals(PathState.SLEEPING, payload.states().get(BUILDER));
        assertEquals(PathState.OPENED, payload.states().get(MINER));
    }

    private AttributeModifier reach(boolean block) {
        // A null result means no modifier with that garnotia id is set on the attribute.
        return mc.player.getAttribute(block ? Attributes.BLOCK_INTERACTION_RANGE : Attributes.ENTITY_INTERACTION_RANGE)
                .getModifier(Identifier.fromNamespaceAndPath("garnotia", block ? "builder_block_reach" : "builder_entity_reach"));
    }

    @Test
    void clientTicksSetBuilderReachByTier() {
        Host.tier(steve, BUILDER, 2);
        // Host.tier changes only the server; the client tick picks up the synced tier and sets the
        // modifiers.
        mc.tick();
        assertEquals(1.25, reach(true).amount());
        assertNull(reach(false));
        Host.tier(steve, BUILDER, 3);
        mc.tick();
        // Two ticks run after the tier 3 change; then the block range totals 6.5 and the entity
        // range gains a 1.0 modifier.
        mc.tick();
        assertEquals(6.5, mc.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue());
        assertEquals(1.0, reach(false).amount());
        // Dropping to tier 1 removes both modifiers rather than leaving the old amounts behind.
        Host.tier(steve, BUILDER, 1);
        mc.tick();
        assertNull(reach(true));
        assertNull(reach(false));
    }

    private int attack(Player player, Block block, Item... hotbar) {
        for (int slot = 0; slot < 9; slot++) {
            // Slots past the given items are cleared, and a null entry also leaves its slot empty.
            inv.setItem(slot, slot < hotbar.length && hotbar[slot] != null ? new ItemStack(hotbar[slot]) : ItemStack.EMPTY);
        }
        // Slot 8 is empty in every call here, so a returned 8 means no tool was switched to.
        inv.setSelectedSlot(8);
        Level level = player.level();
        level.setBlock(POS, block.defaultBlockState(), 3);
        // The strike is raised through Fabric's AttackBlockCallback, and the selected slot
        // afterwards shows what the handler picked.
        AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, POS, Direction.UP);
        return inv.getSelectedSlot();
    }

    @Test
    void attackingABlockTakesTheBestHotbarTool() {
        Host.tier(steve, MINER, 2);
        // On stone, the first iron pickaxe, in slot 2, beats the wooden one, the axe and its equal
        // twin. Dirt with beef and an axe keeps slot 8.
        assertEquals(2, attack(mc.player, Blocks.STONE, Items.IRON_AXE, Items.WOODEN_PICKAXE, Items.IRON_PICKAXE, Items.IRON_PICKAXE));
        assertEquals(8, attack(mc.player, Blocks.DIRT, Items.COOKED_BEEF, Items.IRON_AXE));
    }

    @Test
    void toolScoresFollowTheClientTiers() {
        Item[] hotbar = {Items.GOLDEN_AXE, Items.WOODEN_PICKAXE, Items.WOODEN_HOE, Items.SHEARS};
        // Before any Miner tier nothing switches. At Miner tier 1 the wooden pickaxe in slot 1 is
        // chosen for stone and the golden axe in slot 0 for an oak log.
        assertEquals(8, attack(mc.player, Blocks.STONE, hotbar));
        Host.tier(steve, MINER, 1);
        assertEquals(1, attack(mc.player, Blocks.STONE, hotbar));
        assertEquals(0, attack(mc.player, Blocks.OAK_LOG, hotbar));
        // Raising the event for the server player leaves the selection at 8, so only the client
        // player's strikes switch tools.
        assertEquals(8, attack(steve, Blocks.STONE, hotbar));
        Host.tier(steve, FARMER, 1);
        // Farmer tier 1 picks the hoe in slot 2 for wheat. Turning auto swap off on the client
        // alone then stops all switching, even for stone.
        assertEquals(2, attack(mc.player, Blocks.WHEAT, hotbar));
        ClientPathData.setAutoSwapEnabled(false);
        assertEquals(8, attack(mc.player, Blocks.STONE, hotbar));
    }
}
