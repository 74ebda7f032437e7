// Stand-in for Minecraft's EnchantmentMenu: three costs from nearby bookshelves, their clues, and enchanting (an enchantment here is its power).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;

public class EnchantmentMenu extends AbstractContainerMenu {
    public final int[] costs = new int[3];
    public final String[] enchantClue = new String[3];
    public final Container enchantSlots = new SimpleContainer(2);
    private final ContainerLevelAccess access;

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(containerId);
        this.access = access;
    }

    public void slotsChanged(Container container) {
        ItemStack stack = container.getItem(0);
        if (stack.isEmpty()) {
            return;
        }
        access.execute((level, pos) -> {
            int shelves = 0;
            // Any bookshelf in this 5x2x5 box counts here, even with no clear gap to the table,
            // which Minecraft requires.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-2, 0, -2), pos.offset(2, 1, 2))) {
                if (level.getBlockState(near).is(Blocks.BOOKSHELF)) {
                    shelves++;
                }
            }
            // The seed is fixed at 0 here, unlike Minecraft, which seeds from the player's
            // enchantment seed.
            RandomSource random = RandomSource.create(0);
            for (int slot = 0; slot < 3; slot++) {
                costs[slot] = EnchantmentHelper.getEnchantmentCost(random, slot, shelves, stack);
                enchantClue[slot] = getEnchantmentList(level.registryAccess(), stack, slot, costs[slot]).get(0);
            }
        });
    }

    /**
     * Here no lapis or levels are checked or taken, and the result is always true, unlike
     * Minecraft.
     */
    public boolean clickMenuButton(Player player, int id) {
        ItemStack stack = enchantSlots.getItem(0);
        access.execute((level, pos) -> stack.set(DataComponents.ENCHANTMENTS,
                getEnchantmentList(level.registryAccess(), stack, id, costs[id]).get(0)));
        return true;
    }

    private List<String> getEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int slot, int cost) {
        return List.of("power " + cost);
    }
}
