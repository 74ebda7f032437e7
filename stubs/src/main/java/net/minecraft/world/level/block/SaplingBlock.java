// Stand-in for Minecraft's SaplingBlock: bone meal grows a log where the sapling stood.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block implements BonemealableBlock {
    public SaplingBlock() {
        super("saplings");
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Sets an oak log; Minecraft advances the sapling stage, then grows a tree.
        level.setBlock(pos, Blocks.OAK_LOG.defaultBlockState(), 2);
    }
}
