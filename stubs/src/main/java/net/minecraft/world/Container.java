// Stand-in for Minecraft's Container: numbered slots of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface Container {
    NonNullList<ItemStack> getItems();

    default int getContainerSize() {
        return getItems().size();
    }

    default ItemStack getItem(int slot) {
        return getItems().get(slot);
    }

    default void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
    }

    default boolean isEmpty() {
        return getItems().stream().allMatch(ItemStack::isEmpty);
    }

    default void clearContent() {
        getItems().replaceAll(stack -> ItemStack.EMPTY);
    }

    /**
     * Empty here, while Minecraft's Container leaves it to each implementation.
     */
    default void setChanged() {
    }
}
