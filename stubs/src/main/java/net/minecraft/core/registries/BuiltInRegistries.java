// Stand-in for Minecraft's BuiltInRegistries: the block and item registries, filled by Blocks and Items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>("air");
    public static final Registry<Item> ITEM = new Registry<>("air");

    private BuiltInRegistries() {
    }
}
