// Stand-in for Minecraft's CropBlock: a crop that grows through ages 0 to 7.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CropBlock extends Block {
    public CropBlock() {
        super(List.of(BlockStateProperties.AGE_7), "crops");
    }

    public int getMaxAge() {
        return 7;
    }

    public int getAge(BlockState state) {
        return state.getValue(BlockStateProperties.AGE_7);
    }

    public boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(BlockStateProperties.AGE_7, age);
    }
}
