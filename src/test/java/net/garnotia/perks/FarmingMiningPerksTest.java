/*
 * Checks the Farmer and Miner perks that act on blocks and nearby mobs. Block breaks are fired
 * through the after-break event, bone meal through the use callback, and passive effects through
 * server ticks. Helpers build crops, trees and ore rows at fixed positions and count the item
 * entities that land near the origin. Many chances and caps are pinned to 1.0, 0.0 or small
 * numbers in the config, so each result can be asserted exactly.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.*;
import net.garnotia.Host;
import net.minecraft.core.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

class FarmingMiningPerksTest {
    final MinecraftServer server = Host.server();
    final ServerLevel level = server.overworld();
    final ServerPlayer p = Host.other(server, "Fern");
    /**
     * O is the block the player acts on and A the cell next to it along x.
     */
    static final BlockPos O = new BlockPos(0, 0, 0), A = new BlockPos(1, 0, 0);

    static BlockState wheat(int age) {
        return Blocks.WHEAT.defaultBlockState().setValue(AGE_7, age);
    }

    static boolean granted(ServerPlayer p, String id) {
        return p.getAdvancements().granted.contains(Identifier.fromNamespaceAndPath("garnotia", "garnotia/" + id));
    }

    /**
     * Counts item entities in a wide box around the origin. The count accumulates over the whole
     * test, since earlier drops stay in the world.
     */
    int count(Item item) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> e.getItem().is(item)).size();
    }

    void set(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /**
     * Clears the block before firing the event, as a real break would, so the perk sees air at the
     * position. Any block found there afterwards was placed by the perk.
     */
    void brk(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        set(pos, Blocks.AIR);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, p, pos, state, null);
    }

    void hand(Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    boolean air(int x, int y) {
        return level.getBlockState(new BlockPos(x, y, 0)).isAir();
    }

    int age(BlockPos pos) {
        return level.getBlockState(pos).getValue(AGE_7);
    }

    @Test
    void matureCropGivesAnExtraAndTier3Replants() {
        Host.config("perk.farmer.extra_crop_chance_tier3=1.0");
        Host.tier(p, FARMER, 3);
        level.setBlock(O, wheat(7), 3);
        // At T3 a ripe wheat yields one extra seed drop, replants to age 0 and grants the
        // advancement.
        brk(O);
        assertEquals(1, count(Items.WHEAT_SEEDS));
        assertEquals(wheat(0), level.getBlockState(O));
        assertTrue(granted(p, "the_field_remembers"));
    }

    @Test
    void cropChanceIsPerTierReplantNeedsTier3AndARipePlant() {
        Host.config("perk.farmer.extra_crop_chance_tier2=1.0", "perk.farmer.extra_crop_chance_tier3=0.0");
        BlockState wart = Blocks.NETHER_WART.defaultBlockState();
        Host.tier(p, FARMER, 2);
        level.setBlock(O, wart.setValue(AGE_3, 3), 3);
        // At T2 with chance 1.0 the ripe wart drops one extra item and the spot stays empty.
        brk(O);
        assertEquals(1, count(Items.NETHER_WART));
        assertTrue(air(0, 0));
        Host.tier(p, FARMER, 3);
        level.setBlock(O, wart.setValue(AGE_3, 3), 3);
        brk(O);
        // At T3 with chance 0.0 the wart is replanted at its default age and adds no drop.
        assertEquals(wart, level.getBlockState(O));
        level.setBlock(A, wheat(6), 3);
        brk(A);
        assertTrue(air(1, 0));
        // Unripe wheat at age 6 is neither replanted nor given an extra, so the total stays at the
        // one drop from T2.
        assertEquals(1, count(Items.NETHER_WART) + count(Items.WHEAT_SEEDS));
    }

    /** Logs at x=z=0 from y=0 up, leaves at (1,6,0) and (2,6,0) if asked; breaks the log at breakY. */
    void tree(int tier, Item tool, int height, boolean leaves, int breakY) {
        // Each call rebuilds the trunk and both leaf cells, so later calls do not depend on
        // earlier ones.
        Host.tier(p, FARMER, tier);
        hand(tool);
        for (int y = 0; y < height; y++) {
            set(new BlockPos(0, y, 0), Blocks.OAK_LOG);
        }
        set(new BlockPos(1, 6, 0), leaves ? Blocks.OAK_LEAVES : Blocks.AIR);
        set(new BlockPos(2, 6, 0), leaves ? Blocks.OAK_LEAVES : Blocks.AIR);
        brk(new BlockPos(0, breakY, 0));
    }

    @Test
    void treeFellerCutsTheTreeAndDecaysItsLeaves() {
        BlockPos kept = new BlockPos(0, 7, 1);
        level.setBlock(kept, Blocks.OAK_LEAVES.defaultBlockState().setValue(PERSISTENT, true), 3);
        tree(3, Items.IRON_AXE, 6, true, 0);
        // Breaking the lowest of six logs drops the other five as items.
        assertEquals(5, count(Items.OAK_LOG));
        assertTrue(air(0, 5) && air(1, 6) && air(2, 6));
        // Persistent leaves next to the trunk are not decayed.
        assertFalse(level.getBlockState(kept).isAir());
    }

    @Test
    void treeFellerNeedsTier3AnAxeTheLowestLogAndLeaves() {
        // A missing axe, tier 2, breaking a log above the bottom, or no leaves each leave the log
        // at y=5 standing.
        tree(3, Items.BONE_MEAL, 6, true, 0);
        assertFalse(air(0, 5));
        tree(2, Items.IRON_AXE, 6, true, 0);
        assertFalse(air(0, 5));
        tree(3, Items.IRON_AXE, 6, true, 1);
        assertFalse(air(0, 5));
        tree(3, Items.IRON_AXE, 6, false, 0);
        assertFalse(air(0, 5));
    }

    @Test
    void treeFellerCapsComeFromConfigAndAMalformedLogCapMeans160() {
        Host.config("perk.farmer.tree_feller_log_cap_tier3=2", "perk.farmer.tree_feller_leaf_decay_cap_tier3=1");
        tree(3, Items.IRON_AXE, 6, true, 0);
        // A log cap of 2 clears logs at y=1 and y=2 only, and a leaf cap of 1 decays exactly one
        // of the two leaves.
        assertTrue(air(0, 2) && air(1, 6) != air(2, 6));
        assertFalse(air(0, 3));
        Host.config("perk.farmer.tree_feller_log_cap_tier3=x");
        // With the cap set to "x", a 60-log trunk still falls up to its top at y=59.
        tree(3, Items.IRON_AXE, 60, true, 0);
        assertTrue(air(0, 59));
    }

    @Test
    void coalBonusStartsAtTier2WithItsTierChance() {
        Host.config("perk.miner.extra_coal_chance_tier2=1.0", "perk.miner.extra_coal_chance_tier3=0.0");
        for (int tier = 1; tier <= 3; tier++) {
            Host.tier(p, MINER, tier);
            set(O, Blocks.COAL_ORE);
            brk(O);
            // Counts accumulate over the loop: T1 adds nothing, T2 with chance 1.0 adds one coal,
            // and T3 with chance 0.0 adds none.
            assertEquals(tier == 1 ? 0 : 1, count(Items.COAL));
        }
    }

    void vein(int tier, boolean crouch, Block ore) {
        Host.tier(p, MINER, tier);
        p.setShiftKeyDown(crouch);
        // Rebuilds a row of nine ores at x=0..8, so each call starts from a full row.
        for (int x = 0; x < 9; x++) {
            set(new BlockPos(x, 0, 0), ore);
        }
        brk(O);
    }

    @Test
    void crouchingTier3MinerBreaksTheVeinUpToTheCap() {
        Host.config("perk.miner.vein_blocks_max=3");
        vein(3, true, Blocks.IRON_ORE);
        // A cap of 3 clears x=1 to 3 beyond the broken block and leaves x=4.
        assertTrue(air(3, 0) && granted(p, "the_vein_gives_way"));
        assertFalse(air(4, 0));
        vein(3, false, Blocks.IRON_ORE);
        assertFalse(air(1, 0));
        vein(2, true, Blocks.IRON_ORE);
        assertFalse(air(1, 0));
        vein(3, true, Blocks.STONE);
        assertFalse(air(1, 0));
    }

    int boneMeal(int tier, Item item, BlockState state) {
        Host.tier(p, FARMER, tier);
        hand(item);
        level.setBlock(O, state, 3);
        // The callback returns PASS so vanilla use can still run; the growth checked here comes
        // from the perk alone.
        assertEquals(InteractionResult.PASS, UseBlockCallback.EVENT.invoker().interact(p, level, InteractionHand.MAIN_HAND, new BlockHitResult(O, Direction.UP)));
        return age(O);
    }

    @Test
    void boneMealGrowsAnExtraStageForATier3Farmer() {
        Host.config("perk.farmer.bonemeal_crop_chance=1.0");
        // At T3 with chance 1.0 bone meal adds one stage. It does nothing to ripe wheat at 7, at
        // T2, or with wheat in hand.
        assertEquals(3, boneMeal(3, Items.BONE_MEAL, wheat(2)));
        assertEquals(7, boneMeal(3, Items.BONE_MEAL, wheat(7)));
        assertEquals(2, boneMeal(2, Items.BONE_MEAL, wheat(2)));
        assertEquals(2, boneMeal(3, Items.WHEAT, wheat(2)));
    }

    @Test
    void crouchTendsOnePlantPerCrouchOnceOneIsFound() {
        Host.tier(p, FARMER, 3);
        p.setShiftKeyDown(true);
        server.tickServer();
        // The crop appears only after the crouch has started, so the crouch is already in progress
        // when a plant is first found.
        level.setBlock(A, wheat(0), 3);
        server.tickServer();
        server.tickServer();
        // Two crouched ticks with the plant present add only one stage.
        assertEquals(1, age(A));
        p.setShiftKeyDown(false);
        server.tickServer();
        p.setShiftKeyDown(true);
        server.tickServer();
        // Releasing and crouching again tends the plant once more.
        assertEquals(2, age(A));
    }

    @Test
    void tier3FarmerGrowsCropsAndRestoresOpenDirtEvery40Ticks() {
        Host.config("perk.farmer.passive_growth_chance=1.0", "perk.farmer.farmland_restore_chance=1.0");
        BlockPos open = new BlockPos(0, -1, 1), covered = new BlockPos(1, -1, 1), crop = new BlockPos(2, 0, 0);
        set(open, Blocks.DIRT);
        set(covered, Blocks.DIRT);
        set(covered.above(), Blocks.STONE);
        level.setBlock(crop, wheat(0), 3);
        Host.tier(p, FARMER, 2);
        // T2 for the first 40 ticks does nothing, and the next 40 ticks at T3 give one cycle.
        for (int i = 0; i < 80; i++) {
            if (i == 40) {
                Host.tier(p, FARMER, 3);
            }
            server.tickServer();
        }
        // One cycle grows the crop by one stage and turns open dirt into farmland.
        assertEquals(1, age(crop));
        assertEquals(Blocks.FARMLAND, level.getBlockState(open).getBlock());
        // Dirt covered by stone is not restored.
        assertEquals(Blocks.DIRT, level.getBlockState(covered).getBlock());
    }

    @Test
    void tier3FarmerCalmsBeesWithinTheRadius() {
        Bee near = new Bee(level), far = new Bee(level);
        far.setPos(30, 0, 0);
        for (Bee bee : new Bee[] {near, far}) {
            bee.setTarget(p);
            bee.setPersistentAngerTarget(p.getUUID());
            bee.setTimeToRemainAngry(100);
            level.addFreshEntity(bee);
        }
        Host.tier(p, FARMER, 2);
        server.tickServer();
        // At T2 the angry bee keeps its target.
        assertSame(p, near.getTarget());
        Host.tier(p, FARMER, 3);
        server.tickServer();
        // At T3 the nearby bee loses its target, its anger target and its anger time.
        assertNull(near.getTarget());
        assertNull(near.getPersistentAngerTarget());
        assertEquals(0, near.getTimeToRemainAngry());
        // The bee 30 blocks away stays angry.
        assertSame(p, far.getTarget());
    }
}
