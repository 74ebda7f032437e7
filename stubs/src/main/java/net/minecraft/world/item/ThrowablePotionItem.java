// Stand-in for Minecraft's ThrowablePotionItem: throws a splash or lingering potion from the player's rotation.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class ThrowablePotionItem extends Item {
    public ThrowablePotionItem() {
        super(1);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            // A plain projectile carrying no potion is spawned here, unlike Minecraft.
            Projectile.spawnProjectileFromRotation((thrownIn, owner, from) -> new Projectile(thrownIn), serverLevel, stack, player, -20.0F, 0.5F, 1.0F);
        }
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
