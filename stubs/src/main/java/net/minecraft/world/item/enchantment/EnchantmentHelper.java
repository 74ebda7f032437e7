// Stand-in for Minecraft's EnchantmentHelper: the level cost of an enchanting slot.
package net.minecraft.world.item.enchantment;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getEnchantmentCost(RandomSource random, int slot, int bookshelves, ItemStack stack) {
        // Items that cannot be enchanted still get a cost here, where Minecraft returns 0.
        int shelves = Math.min(bookshelves, 15);
        int cost = random.nextInt(8) + 1 + (shelves >> 1) + random.nextInt(shelves + 1);
        return slot == 0 ? Math.max(cost / 3, 1) : slot == 1 ? cost * 2 / 3 + 1 : Math.max(cost, shelves * 2);
    }
}
