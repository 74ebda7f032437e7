/*
 * Tests three perk groups: the hotbar swap to a path's tool or weapon on attack, the tier-3 miner
 * discarding sheltered monster spawns, and extra chest loot for the tier-3 wanderer. Swap checks
 * fire the Fabric attack callbacks directly and read the selected slot. hitBlock and hitEntity set
 * the path to SLEEPING after each hit, so later calls in the same test start with no active tier.
 * Spawn and loot checks pin the perk chance to 1.0 or 0.0 through Host.config, so no outcome is
 * random.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.*;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.garnotia.Host;
import net.garnotia.path.*;
import net.minecraft.core.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.storage.loot.*;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

class SwapSpawnLootPerksTest {
    final MinecraftServer server = Host.server();
    final ServerLevel level = server.overworld();
    final ServerPlayer p = Host.other(server, "Swap");
    static final BlockPos O = new BlockPos(0, 0, 0);

    /** Hotbar: empty 0, pickaxe 1, axe 2, hoe 3, sword 4; the slot selected after hitting the block at tier 1 of path. */
    int hitBlock(GarnoTiaPath path, Block block) {
        Item[] bar = {Items.AIR, Items.IRON_PICKAXE, Items.IRON_AXE, Items.IRON_HOE, Items.IRON_SWORD};
        for (int i = 0; i < bar.length; i++) {
            p.getInventory().setItem(i, new ItemStack(bar[i]));
        }
        // Starting on empty slot 0 means any other result was chosen by the perk.
        p.getInventory().setSelectedSlot(0);
        Host.tier(p, path, 1);
        level.setBlock(O, block.defaultBlockState(), 3);
        AttackBlockCallback.EVENT.invoker().interact(p, level, InteractionHand.MAIN_HAND, O, Direction.UP);
        // Sleeping the path afterwards keeps this tier from leaking into the next call in the same
        // test.
        Host.tracker(p).adminSetState(path, PathState.SLEEPING);
        return p.getInventory().getSelectedSlot();
    }

    /** Hotbar: empty 0, sword 1, axe 2; path null for none. */
    int hitEntity(GarnoTiaPath path, LivingEntity target) {
        p.getInventory().setItem(1, new ItemStack(Items.IRON_SWORD));
        p.getInventory().setItem(2, new ItemStack(Items.IRON_AXE));
        p.getInventory().setSelectedSlot(0);
        if (path != null) {
            Host.tier(p, path, 1);
        }
        AttackEntityCallback.EVENT.invoker().interact(p, level, InteractionHand.MAIN_HAND, target, null);
        if (path != null) {
            Host.tracker(p).adminSetState(path, PathState.SLEEPING);
        }
        return p.getInventory().getSelectedSlot();
    }

    @Test
    void attackingABlockPicksThePathsTool() {
        // Dirt returns 0: the miner's pickaxe is not chosen for it, so the empty hand stays
        // selected.
        assertEquals(1, hitBlock(MINER, Blocks.STONE));
        assertEquals(2, hitBlock(BUILDER, Blocks.OAK_LOG));
        assertEquals(3, hitBlock(FARMER, Blocks.WHEAT));
        assertEquals(0, hitBlock(MINER, Blocks.DIRT));
    }

    @Test
    void attackingATargetPicksThePathsWeapon() {
        // Knight takes the axe and hunter the sword. Rogue is checked while sneaking and also gets
        // the sword.
        assertEquals(2, hitEntity(KNIGHT, new Monster(level)));
        assertEquals(1, hitEntity(HUNTER, new Animal(level)));
        p.setShiftKeyDown(true);
        assertEquals(1, hitEntity(ROGUE, new Monster(level)));
    }

    @Test
    void noSwapWithoutATierOrWithAutoSwapOff() {
        // No path, a knight hitting stone, or auto swap turned off each leave slot 0 selected.
        assertEquals(0, hitEntity(null, new Monster(level)));
        assertEquals(0, hitBlock(KNIGHT, Blocks.STONE));
        Host.tracker(p).setAutoSwapEnabled(false);
        assertEquals(0, hitEntity(KNIGHT, new Monster(level)));
        assertEquals(0, hitBlock(MINER, Blocks.STONE));
    }

    /**
     * Puts stone or air at y 5 above the mob before adding it. The test expects only roofed
     * monsters to count as sheltered.
     */
    Entity spawn(Mob mob, int x, boolean roof) {
        mob.setPos(x, 0, 0);
        level.setBlock(new BlockPos(x, 5, 0), (roof ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 3);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void deepQuietDiscardsShelteredMonstersNearATier3Miner() {
        Host.config("perk.miner.deep_quiet_cancel_chance=1.0");
        Host.tier(p, MINER, 3);
        // A roofed monster 3 blocks away is discarded. No roof, 40 blocks away, an animal, tier 2
        // or a chance of 0 each let the spawn stay.
        assertTrue(spawn(new Monster(level), 3, true).isRemoved());
        assertFalse(spawn(new Monster(level), 3, false).isRemoved());
        assertFalse(spawn(new Monster(level), 40, true).isRemoved());
        assertFalse(spawn(new Animal(level), 3, true).isRemoved());
        Host.tier(p, MINER, 2);
        assertFalse(spawn(new Monster(level), 3, true).isRemoved());
        Host.config("perk.miner.deep_quiet_cancel_chance=0.0");
        Host.tier(p, MINER, 3);
        assertFalse(spawn(new Monster(level), 3, true).isRemoved());
    }

    /**
     * Runs the MODIFY_DROPS handlers on a mutable copy of drops, for an empty table with the given
     * vanilla id, using a fixed-seed random. The HashMap allows the null opener that one check
     * passes as THIS_ENTITY.
     */
    List<ItemStack> loot(String table, Entity opener, ItemStack... drops) {
        List<ItemStack> list = new ArrayList<>(List.of(drops));
        Map<ContextKey<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.THIS_ENTITY, opener);
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(
                Holder.direct(new LootTable(Identifier.withDefaultNamespace(table))), new LootContext(params, RandomSource.create(1)), list);
        return list;
    }

    @Test
    void tier3WandererChestLootGainsACopiedStack() {
        Host.config("perk.wanderer.chest_bonus_chance_tier3=1.0");
        Host.tier(p, WANDERER, 3);
        // With the chance at 1.0 the list grows from 2 to 3. The new last entry copies the 5
        // diamonds, not the empty stack.
        List<ItemStack> drops = loot("chests/simple_dungeon", p, ItemStack.EMPTY, new ItemStack(Items.DIAMOND, 5));
        assertEquals(3, drops.size());
        assertEquals(5, drops.get(2).getCount());
        assertTrue(drops.get(2).is(Items.DIAMOND));
        assertTrue(FarmingMiningPerksTest.granted(p, "the_road_provides"));
    }

    @Test
    void chestBonusNeedsAChestTableATier3WandererAndTheRoll() {
        Host.config("perk.wanderer.chest_bonus_chance_tier3=1.0");
        Host.tier(p, WANDERER, 3);
        // Each case breaks one requirement and leaves the single coal alone: a non-chest table, no
        // opener, a monster opener, tier 2, or a 0.0 chance.
        assertEquals(1, loot("entities/zombie", p, new ItemStack(Items.COAL)).size());
        assertEquals(1, loot("chests/simple_dungeon", null, new ItemStack(Items.COAL)).size());
        assertEquals(1, loot("chests/simple_dungeon", new Monster(level), new ItemStack(Items.COAL)).size());
        Host.tier(p, WANDERER, 2);
        assertEquals(1, loot("chests/simple_dungeon", p, new ItemStack(Items.COAL)).size());
        Host.config("perk.wanderer.chest_bonus_chance_tier3=0.0");
        Host.tier(p, WANDERER, 3);
        assertEquals(1, loot("chests/simple_dungeon", p, new ItemStack(Items.COAL)).size());
    }
}
