// Stand-in for Minecraft's EnderpearlItem: plays the throw sound and throws a pearl.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EnderpearlItem extends Item {
    public EnderpearlItem() {
        super(16);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        level.playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDER_PEARL_THROW, SoundSource.NEUTRAL, 0.5F, 0.4F);
        if (level instanceof ServerLevel) {
            // The pearl is given no velocity and no cooldown is set here, unlike Minecraft.
            ThrownEnderpearl pearl = new ThrownEnderpearl(level);
            pearl.setOwner(player);
            pearl.setPos(player.getX(), player.getY() + 1.5, player.getZ());
            level.addFreshEntity(pearl);
        }
        // Shrinks even in creative mode.
        player.getItemInHand(hand).shrink(1);
        return InteractionResult.SUCCESS;
    }
}
