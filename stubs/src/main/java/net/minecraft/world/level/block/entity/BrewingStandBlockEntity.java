// Stand-in for Minecraft's BrewingStandBlockEntity: counts brewTime down each server tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BlockEntity {
    private int brewTime;

    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity blockEntity) {
        if (blockEntity.brewTime > 0) {
            // Only decrements; Minecraft also checks fuel and brews.
            blockEntity.brewTime--;
        }
    }
}
