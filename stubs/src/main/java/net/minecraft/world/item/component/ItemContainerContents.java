// Stand-in for Minecraft's ItemContainerContents: the stacks a container item holds.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public void copyInto(NonNullList<ItemStack> into) {
        // Slots past the stored items keep their old stacks here, where Minecraft empties them.
        for (int i = 0; i < Math.min(items.size(), into.size()); i++) {
            into.set(i, items.get(i).copy());
        }
    }
}
