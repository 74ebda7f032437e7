// Stand-in for Minecraft's ThrownEnderpearl: on landing it hurts and teleports its owner.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(Level level) {
        super(level);
    }

    /**
     * Unlike Minecraft, there are no portal particles and no endermite chance: it only moves,
     * hurts and plays a sound for the owner.
     */
    public void onHit(HitResult result) {
        if (level instanceof ServerLevel serverLevel && getOwner() instanceof ServerPlayer owner) {
            owner.setPos(getX(), getY(), getZ());
            owner.hurtServer(serverLevel, damageSources().enderPearl(), 5.0F);
            playSound(level, position());
        }
        discard();
    }

    private void playSound(Level level, Vec3 pos) {
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.PLAYER_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
