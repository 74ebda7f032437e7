// Stand-in for Minecraft's ComposterBlock: its fill level and the items it takes, filled by the Items stand-in.
package net.minecraft.world.level.block;

import java.util.List;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;
import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.Property;

public class ComposterBlock extends Block {
    public static final Property<Integer> LEVEL = new Property<>(0);
    public static final Object2FloatMap<Item> COMPOSTABLES = new Object2FloatOpenHashMap<>();

    public ComposterBlock() {
        super(List.of(LEVEL));
    }
}
