// Stand-in for Minecraft's ContainerHelper: saves and loads a list of stacks by slot.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                // Writes a child per slot number here, unlike Minecraft, which writes an Items
                // list whose entries carry a Slot byte.
                ValueOutput slotOutput = output.child(String.valueOf(slot));
                slotOutput.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                slotOutput.putInt("count", stack.getCount());
            }
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (int slot = 0; slot < items.size(); slot++) {
            ValueInput slotInput = input.childOrEmpty(String.valueOf(slot));
            String id = slotInput.getStringOr("id", "");
            items.set(slot, id.isEmpty() ? ItemStack.EMPTY
                    : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id)), slotInput.getIntOr("count", 1)));
        }
    }
}
