// Stand-in for Minecraft's BlockBehaviour: the destroy progress a player makes on a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;

public abstract class BlockBehaviour {
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        return player.getMainHandItem().getDestroySpeed(state) / 30.0F;
    }
}
