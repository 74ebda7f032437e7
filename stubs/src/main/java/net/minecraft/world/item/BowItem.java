// Stand-in for Minecraft's BowItem: draw power from the held time, then shoot an arrow.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem() {
        super(384, 1.0F, null);
    }

    /**
     * No arrow is taken from the inventory and the bow takes no damage here, unlike Minecraft.
     */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        float power = getPowerForTime(72000 - remainingTime);
        if (power < 0.1F || !(level instanceof ServerLevel)) {
            return false;
        }
        AbstractArrow arrow = new AbstractArrow(level);
        arrow.setOwner(entity);
        arrow.setPos(entity.getX(), entity.getY() + 1.5, entity.getZ());
        shootProjectile(entity, arrow, 0, power * 3.0F, 1.0F, 0.0F, null);
        level.addFreshEntity(arrow);
        return true;
    }

    public static float getPowerForTime(int timeHeld) {
        float power = timeHeld / 20.0F;
        power = (power * power + power * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    /**
     * Uncertainty, angle and target are ignored here, so there is no spread.
     */
    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float power, float uncertainty, float angle, LivingEntity target) {
        projectile.setDeltaMovement(shooter.getLookAngle().normalize().scale(power));
    }
}
