// Stand-in for Minecraft's Item: stack size, durability and the blocks it mines fast.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    private final float speed;
    private final TagKey<Block> mineable;

    public Item() {
        this(64);
    }

    public Item(int maxStackSize) {
        this(maxStackSize, 0, 1.0F, null);
    }

    public Item(int maxDamage, float speed, String mineable) {
        this(1, maxDamage, speed, mineable);
    }

    private Item(int maxStackSize, int maxDamage, float speed, String mineable) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
        this.speed = speed;
        this.mineable = mineable == null ? null : TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(mineable));
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /**
     * Only the mineable tag decides this here, so a wooden pickaxe is correct for diamond ore,
     * unlike Minecraft's tool tiers.
     */
    public boolean isCorrectToolForDrops(BlockState state) {
        return mineable != null && state.is(mineable);
    }

    public float getDestroySpeed(BlockState state) {
        return isCorrectToolForDrops(state) ? speed : 1.0F;
    }
}
