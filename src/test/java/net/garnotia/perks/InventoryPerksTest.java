/*
 * Tests the inventory perks on one player: builder and mystic restocking of the held stack, mystic
 * potion stack sizes, and the miner pulling nearby drops. Each test sets a path tier through Host
 * and lays out stacks with put or shulker. It then runs the server with tick and checks the stack
 * objects it kept. That works because the inventory stores the very instances that put creates, so
 * their counts change in place.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.minecraft.core.component.DataComponents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.garnotia.Host;
import net.garnotia.path.PathState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.Vec3;

class InventoryPerksTest {
    final MinecraftServer server = Host.server();
    final ServerPlayer p = Host.other(server, "Pack");
    /**
     * Live inventory of the test player, so stacks placed through put are the same objects the
     * perks read and change during ticks.
     */
    final Inventory inv = p.getInventory();

    /**
     * Returns the stack it stored, so a test can later read or reset its count without fetching
     * the slot again.
     */
    ItemStack put(int slot, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        inv.setItem(slot, stack);
        return stack;
    }

    /**
     * The content goes in the box's second container slot, after an empty first one, which is why
     * the builder test checks items().get(1) to see the box drained.
     */
    ItemStack shulker(int slot, ItemStack content) {
        ItemStack box = put(slot, Items.SHULKER_BOX, 1);
        box.set(CONTAINER, ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, content)));
        return box;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    @Test
    void tier3BuilderRestocksTheHeldBlocksFromTheInventoryThenAShulker() {
        Host.tier(p, BUILDER, 3);
        ItemStack held = put(0, Items.OAK_PLANKS, 8);
        put(20, Items.OAK_PLANKS, 10);
        ItemStack box = shulker(5, new ItemStack(Items.OAK_PLANKS, 40));
        // One tick must fill the held 8 planks from slot 20 first: 8 + 10 = 18, leaving slot 20
        // empty while the box is untouched.
        tick(1);
        assertEquals(18, held.getCount());
        assertTrue(inv.getItem(20).isEmpty());
        assertTrue(FarmingMiningPerksTest.granted(p, "never_empty_handed"));
        // Resetting the count to 8 brings the held stack back to the limit, and slot 20 is now
        // empty, so the second tick has to draw on the shulker: 8 + 40 = 48.
        held.setCount(8);
        tick(1);
        assertEquals(48, held.getCount());
        assertTrue(box.get(CONTAINER).items().get(1).isEmpty());
    }

    @Test
    void builderRestockNeedsTier3ABlockItemAtMost8AndSkipsTheHotbar() {
        put(20, Items.OAK_PLANKS, 10);
        put(21, Items.COAL, 10);
        put(3, Items.DIRT, 10);
        // Each held candidate fails one rule. Planks at 9 are above the limit of 8, coal is not a
        // block item, and the only spare dirt sits in hotbar slot 3, so slot 20 must keep its 10.
        ItemStack planks = put(0, Items.OAK_PLANKS, 9), coal = put(1, Items.COAL, 1), dirt = put(2, Items.DIRT, 1);
        Host.tier(p, BUILDER, 3);
        // Selecting slots 0, 1 and 2 with a tick after each makes every candidate the held stack
        // once.
        for (int slot = 0; slot < 3; slot++) {
            inv.setSelectedSlot(slot);
            tick(1);
        }
        // Planks are back at 8, but the tier drops to 2, so the restock must still not happen.
        planks.setCount(8);
        Host.tier(p, BUILDER, 2);
        inv.setSelectedSlot(0);
        tick(1);
        assertEquals(List.of(8, 1, 1, 10), List.of(planks.getCount(), coal.getCount(), dirt.getCount(), inv.getItem(20).getCount()));
    }

    @Test
    void mysticPotionsStackFromTier1AndLoseTheSizeBelow() {
        Host.config("perk.mystic.potion_stack_size=3");
        Host.tier(p, MYSTIC, 1);
        ItemStack first = put(0, Items.POTION, 1), splash = put(1, Items.SPLASH_POTION, 1), other = put(2, Items.POTION, 1);
        put(3, Items.POTION, 1);
        put(4, Items.POTION, 1).set(ENCHANTMENTS, "x");
        put(5, Items.POTION, 1);
        tick(40);
        // Slot 0 reaches the configured size of 3 and slot 2 ends empty, while the potion with an
        // extra component in slot 4 and the one in slot 5 still hold 1 each.
        assertEquals(3, first.getCount());
        assertEquals(8, splash.getMaxStackSize());
        assertEquals(1, inv.getItem(4).getCount());
        assertEquals(1, inv.getItem(5).getCount());
        assertTrue(other.isEmpty());
        // Putting the path to SLEEPING must strip the MAX_STACK_SIZE component from the stack that
        // had it, so potions lose the larger size below tier 1.
        Host.tracker(p).adminSetState(MYSTIC, PathState.SLEEPING);
        tick(40);
        assertNull(first.get(MAX_STACK_SIZE));
    }

    @Test
    void tier3MysticRestocksTheHeldPotionFromAShulker() {
        Host.tier(p, MYSTIC, 3);
        put(0, Items.POTION, 1);
        ItemStack potion = new ItemStack(Items.POTION, 5);
        potion.set(MAX_STACK_SIZE, 16);
        shulker(8, potion);
        tick(1);
        // The held single potion takes all 5 from the box: 1 + 5 = 6.
        assertEquals(6, inv.getItem(0).getCount());
        assertTrue(FarmingMiningPerksTest.granted(p, "bottle_after_bottle"));
    }

    ItemEntity drop(Item item, double x, double z) {
        // Item entities spawn at height 0.75 with the given x and z, holding a single item.
        ItemEntity entity = new ItemEntity(p.level(), x, 0.75, z, new ItemStack(item));
        p.level().addFreshEntity(entity);
        return entity;
    }

    @Test
    void minerPullsMiningDropsWithinTheTierRadius() {
        Host.tier(p, MINER, 1);
        // The coal sits 2 blocks out along x. The far coal is about 3.54 blocks away, the diagonal
        // of 2.5 and 2.5. The log is at the same spot as the coal but is not a mining drop, so at
        // tier 1 only the coal moves.
        ItemEntity coal = drop(Items.COAL, 2, 0), far = drop(Items.COAL, 2.5, 2.5), log = drop(Items.OAK_LOG, 2, 0);
        tick(1);
        // The pulled coal gets x velocity -0.047, toward smaller x, and its pick-up delay is
        // cleared so it can be collected at once.
        assertEquals(-0.047, coal.getDeltaMovement().x, 1e-9);
        assertEquals(0, coal.getPickUpDelay());
        assertEquals(Vec3.ZERO, far.getDeltaMovement());
        assertEquals(Vec3.ZERO, log.getDeltaMovement());
        // Raising the tier to 3 widens the radius enough to reach the diagonal drop.
        Host.tier(p, MINER, 3);
        tick(1);
        assertTrue(far.getDeltaMovement().x < 0);
    }
}
