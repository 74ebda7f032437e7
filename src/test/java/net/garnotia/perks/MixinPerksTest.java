/*
 * Tests perks that change vanilla behaviour: mining speed, tool wear, bow power, brewing time,
 * enchanting costs, and ender pearl damage and sounds. Each test raises a path tier on a server
 * player and calls the vanilla method directly. It then compares the result with the vanilla
 * number, often taken from the same call at tier 0 or from a second player without the perk. The
 * builder test also joins a client player, so the speed bonus is checked through LocalPlayer too.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.garnotia.Host;
import net.garnotia.mixin.BrewingStandBlockEntityAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class MixinPerksTest {
    final MinecraftServer s = Host.server();
    final ServerLevel level = s.overworld();
    final ServerPlayer p = Host.other(s, "P");
    final BlockPos o = new BlockPos(0, 0, 0);

    /**
     * Puts stone in the main hand and returns the per-tick mining progress on a stone block at
     * pos. The builder bonus scales this value.
     */
    float progress(Player who, BlockPos pos) {
        who.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        return Blocks.STONE.getDestroyProgress(Blocks.STONE.defaultBlockState(), who, level, pos);
    }

    @Test
    void builderFastFixOnPlacedBlocksOnServerAndClient() {
        Host.tier(p, BUILDER, 2);
        float vanilla = progress(p, o);
        // The use event aimed at the top face of o treats o.above() as the placed block. So o
        // keeps vanilla progress while o.above() mines 1.5 times faster.
        UseBlockCallback.EVENT.invoker().interact(p, level, InteractionHand.MAIN_HAND, new BlockHitResult(o, Direction.UP));
        assertEquals(vanilla, progress(p, o));
        assertEquals(vanilla * 1.5F, progress(p, o.above()), 1e-6);
        // A joined client player gets the same tier, and its own use event must mark the placed
        // block on the client side as well.
        Host.tier(Host.join(s, "C"), BUILDER, 2);
        LocalPlayer c = Minecraft.getInstance().player;
        assertEquals(vanilla, progress(c, o));
        UseBlockCallback.EVENT.invoker().interact(c, c.level(), InteractionHand.MAIN_HAND, new BlockHitResult(o, Direction.UP));
        assertEquals(vanilla * 1.5F, progress(c, o.above()), 1e-6);
    }

    @Test
    void farmerHoeIsSavedOnCropsByTwoRollsElsewhereByOneAndASwordNever() {
        Host.tier(p, FARMER, 1);
        Host.config("perk.durability.farmer_tier1=0.5");
        // Two independent rolls at 0.5 both fail with chance 0.25, giving a saved share of 1 -
        // 0.25 = 0.75. One roll gives 0.5. The 0.1 tolerance absorbs the random spread over 1000
        // uses.
        assertEquals(0.75, savedShare(Items.IRON_HOE, Blocks.WHEAT), 0.1);
        assertEquals(0.5, savedShare(Items.IRON_HOE, Blocks.DIRT), 0.1);
        assertEquals(0, savedShare(Items.IRON_SWORD, Blocks.WHEAT));
    }

    /**
     * Mines the block 1000 times, each with a fresh undamaged tool, and averages 1 - damage. A use
     * that took no damage counts 1, and one that took a point counts 0.
     */
    private double savedShare(Item tool, Block block) {
        int saved = 0;
        for (int use = 0; use < 1000; use++) {
            ItemStack stack = new ItemStack(tool);
            stack.mineBlock(level, block.defaultBlockState(), o, p);
            saved += 1 - stack.getDamageValue();
        }
        return saved / 1000.0;
    }

    @Test
    void hunterDrawsFasterAtTier3AndShootsFasterByTier() {
        // Speed multipliers for tiers 0 to 3. Index 0 is the vanilla baseline with no tier set.
        double[] boost = {1, 1.08, 1.15, 1.22};
        for (int tier = 0; tier <= 3; tier++) {
            if (tier > 0) Host.tier(p, HUNTER, tier);
            ((BowItem) Items.BOW).releaseUsing(new ItemStack(Items.BOW), level, p, 72000 - 10);
            List<AbstractArrow> arrows = level.getEntitiesOfClass(AbstractArrow.class, new AABB(o).inflate(3));
            // Arrows from earlier iterations stay in the level, so the last one found is taken as
            // the one just shot.
            double speed = arrows.get(arrows.size() - 1).getDeltaMovement().length();
            // Expected speed is draw power times 3 times the tier's multiplier. For example, tier
            // 2 is power(10) * 3 * 1.15.
            assertEquals(BowItem.getPowerForTime(tier == 3 ? 15 : 10) * 3 * boost[tier], speed, 1e-5);
        }
    }

    @Test
    void mysticNearBrewingStandTakesTwoMoreTicksNeverBelowOne() {
        Host.tier(p, MYSTIC, 2);
        BrewingStandBlockEntity stand = new BrewingStandBlockEntity();
        BrewingStandBlockEntityAccessor brew = (BrewingStandBlockEntityAccessor) stand;
        // Each row is player x, starting brew time and expected time after one tick. Near the
        // stand at x 4, 50 drops to 47: the vanilla 1 plus 2 more. At x 20 it only drops to 49.
        // From 3 the cut stops at 1 rather than 0.
        for (int[] c : new int[][] {{0, 50, 47}, {20, 50, 49}, {0, 3, 1}}) {
            p.setPos(c[0], 0, 0);
            brew.garnotia$setBrewTime(c[1]);
            BrewingStandBlockEntity.serverTick(level, new BlockPos(4, 0, 0), Blocks.BREWING_STAND.defaultBlockState(), stand);
            assertEquals(c[2], brew.garnotia$getBrewTime());
        }
    }

    @Test
    void mysticEnchantingAddsShelvesAndDiscountsNonZeroCosts() {
        Host.tier(p, MYSTIC, 2);
        BlockPos far = new BlockPos(100, 0, 0);
        // Five bookshelves in a row two blocks north of the far table give the vanilla menu its
        // shelves. The mystic menu at o has none placed.
        for (int x = -2; x <= 2; x++) level.setBlock(far.offset(x, 0, -2), Blocks.BOOKSHELF.defaultBlockState(), 3);
        EnchantmentMenu mystic = new EnchantmentMenu(1, p.getInventory(), ContainerLevelAccess.create(level, o));
        EnchantmentMenu vanilla = new EnchantmentMenu(1, Host.other(s, "Q").getInventory(), ContainerLevelAccess.create(level, far));
        mystic.slotsChanged(mystic.enchantSlots);
        // With no item in the slot all three costs are 0, and the discount must leave them at 0.
        assertArrayEquals(new int[3], mystic.costs);
        for (EnchantmentMenu m : List.of(mystic, vanilla)) {
            m.enchantSlots.setItem(0, new ItemStack(Items.IRON_PICKAXE));
            m.slotsChanged(m.enchantSlots);
        }
        // Each mystic cost is the vanilla cost minus 2, floored at 1. So 8 becomes 6, and 2
        // becomes 1.
        for (int i = 0; i < 3; i++) assertEquals(Math.max(1, vanilla.costs[i] - 2), mystic.costs[i]);
        // Clicking button 2 enchants with the third option, which must match the clue shown for
        // it.
        mystic.clickMenuButton(p, 2);
        assertEquals(mystic.enchantClue[2], mystic.enchantSlots.getItem(0).get(DataComponents.ENCHANTMENTS));
    }

    @Test
    void roguePearlLandingIsFreeFallSafeAndSilentFromTier1() {
        List<Float> dealt = new ArrayList<>();
        s.tickServer();
        for (int tier = 0; tier <= 1; tier++) {
            // The anonymous subclass records every amount passed to hurtServer before vanilla
            // handles it, so damage that is later cancelled still shows in dealt.
            ServerPlayer r = new ServerPlayer(s, level, "R" + tier) {
                @Override
                public boolean hurtServer(ServerLevel l, DamageSource source, float amount) {
                    dealt.add(amount);
                    return super.hurtServer(l, source, amount);
                }
            };
            if (tier > 0) Host.tier(r, ROGUE, 1);
            ThrownEnderpearl pearl = new ThrownEnderpearl(level);
            pearl.setOwner(r);
            int sounds = level.sounds.size();
            dealt.clear();
            pearl.onHit(new BlockHitResult(o, Direction.UP));
            // Clearing invulnerableTime lets the fall damage through right after the pearl hit.
            r.invulnerableTime = 0;
            r.hurtServer(level, r.damageSources().fall(), 3);
            // At tier 0 the pearl deals 5 and the fall 3, leaving 20 - 5 - 3 = 12. At tier 1 the
            // pearl asks for 0 and the fall of 3 is recorded, yet health stays 20.
            assertEquals(List.of(tier == 0 ? 5F : 0F, 3F), dealt);
            assertEquals(tier == 0 ? 12 : 20, r.getHealth());
            // The landing adds exactly one sound at tier 0 and none at tier 1.
            assertEquals(1 - tier, level.sounds.size() - sounds);
        }
    }

    @Test
    void roguePearlThrowIsSilentWithPitchKept() {
        for (int tier = 0; tier <= 1; tier++) {
            if (tier > 0) Host.tier(p, ROGUE, 1);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_PEARL));
            ((EnderpearlItem) Items.ENDER_PEARL).use(level, p, InteractionHand.MAIN_HAND);
            // The newest recorded sound is the throw. Its pitch stays 0.4, and its volume goes
            // from 0.5 to 0 at tier 1.
            Level.PlayedSound sound = level.sounds.get(level.sounds.size() - 1);
            assertEquals(tier == 0 ? 0.5F : 0F, sound.volume());
            assertEquals(0.4F, sound.pitch());
        }
    }
}
