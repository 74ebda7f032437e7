// Stand-in for Minecraft's Block: its default state, item, tags and drops.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
    private final Set<String> tags;
    private final BlockState defaultState;

    public Block(String... tags) {
        this(List.of(), tags);
    }

    protected Block(List<Property<?>> properties, String... tags) {
        this.tags = Set.of(tags);
        Map<Property<?>, Object> values = new HashMap<>();
        properties.forEach(property -> values.put(property, property.defaultValue()));
        this.defaultState = new BlockState(this, values);
    }

    public boolean isIn(TagKey<Block> tag) {
        return tag.location().getNamespace().equals("minecraft") && tags.contains(tag.location().getPath());
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, net.minecraft.world.item.Items.AIR);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide() && !stack.isEmpty()) {
            // Drops go to the exact block centre here, with no random offset or gamerule check as
            // in Minecraft.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        // Tool, block entity and loot table are ignored: one of the block's own item drops, so
        // stone gives stone where Minecraft gives cobblestone.
        popResource(level, pos, new ItemStack(state.getBlock().asItem()));
    }
}
