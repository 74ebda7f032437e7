// Stand-in for Minecraft's Projectile: an entity with an owner, thrown from a shooter's rotation.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    public float divergence;
    private Entity owner;

    public Projectile(Level level) {
        super(level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack spawnedFrom, LivingEntity owner, float z, float power, float divergence) {
        T projectile = factory.create(level, owner, spawnedFrom);
        // Motion is look direction times power with no spread, and z is ignored, unlike Minecraft,
        // which rotates and scatters the shot.
        projectile.setDeltaMovement(owner.getLookAngle().scale(power));
        projectile.divergence = divergence;
        level.addFreshEntity(projectile);
        return projectile;
    }

    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity owner, ItemStack spawnedFrom);
    }
}
