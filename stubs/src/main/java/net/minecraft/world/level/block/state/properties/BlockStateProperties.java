// Stand-in for Minecraft's BlockStateProperties: the properties the mod reads.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final Property<Integer> AGE_3 = new Property<>(0);
    public static final Property<Integer> AGE_7 = new Property<>(0);
    public static final Property<Boolean> PERSISTENT = new Property<>(false);

    private BlockStateProperties() {
    }
}
