/*
 * Checks that a Miner tier 1 pickaxe skips its one point of wear from mining stone according to
 * the configured chance.
 */
package net.garnotia.perks;

import static org.junit.jupiter.api.Assertions.*;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class DurabilitySaveTest {
    final MinecraftServer s = Host.server();
    final ServerPlayer p = Host.other(s, "P");

    /**
     * Mines with a fresh stack each call, so the returned damage is only this one block's wear.
     */
    int mine(Item tool, String chance) {
        Host.tier(p, GarnoTiaPath.MINER, 1);
        Host.config("perk.durability.miner_tier1=" + chance);
        ItemStack stack = new ItemStack(tool);
        stack.mineBlock(s.overworld(), Blocks.STONE.defaultBlockState(), new BlockPos(0, 0, 0), p);
        return stack.getDamageValue();
    }

    @Test
    void minerPickaxeKeepsItsDurabilityAtTheChance() {
        // A chance of 1.0 always saves the point and 0.0 never does.
        assertEquals(0, mine(Items.IRON_PICKAXE, "1.0"));
        assertEquals(1, mine(Items.IRON_PICKAXE, "0.0"));
    }
}
