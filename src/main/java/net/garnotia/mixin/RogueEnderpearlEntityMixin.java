/*
 * Changes an ender pearl's landing for owners who qualify for the free rogue pearl. At the start
 * of onHit it marks the landing with PathPerkManager, and it sets the damage passed to hurtServer
 * to zero. It also cancels the pearl's playSound. Each hook checks the owner again through
 * isFreeRoguePearl.
 */
package net.garnotia.mixin;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathPerkManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ThrownEnderpearl.class)
public abstract class RogueEnderpearlEntityMixin {

    @Inject(method = "onHit", at = @At("HEAD"))
    private void garnotia$markRoguePearlLanding(CallbackInfo ci) {
        // getOwner may give null or a non-player. Either fails the instanceof, and then the pearl
        // behaves as in vanilla.
        Entity owner = ((Projectile) (Object) this).getOwner();
        if (owner instanceof ServerPlayer player && isFreeRoguePearl(player)) {
            // Runs at HEAD, before vanilla handles the hit.
            PathPerkManager.markRoguePearlLanding(player);
        }
    }

    @ModifyArg(method = "onHit",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            index = 2, require = 0)
    private float garnotia$cancelRoguePearlDamage(float damage) {
        Entity owner = ((Projectile) (Object) this).getOwner();
        if (owner instanceof ServerPlayer player && isFreeRoguePearl(player)) {
            // Returning 0 still lets the hurtServer call run, only with no damage.
            return 0.0F;
        }
        return damage;
    }

    @Inject(method = "playSound", at = @At("HEAD"), cancellable = true, require = 0)
    private void garnotia$quietRoguePearlTeleport(Level level, Vec3 pos, CallbackInfo ci) {
        Entity owner = ((Projectile) (Object) this).getOwner();
        if (owner instanceof ServerPlayer player && isFreeRoguePearl(player)) {
            // Cancelling at HEAD skips the whole sound method for qualifying owners.
            ci.cancel();
        }
    }

    /**
     * The owner is checked again at each hook, so a tier change between throw and landing takes
     * effect. The cast relies on PlayerEntityMixin adding IGarnoTiaPlayer to every Player.
     */
    private static boolean isFreeRoguePearl(ServerPlayer player) {
        int tier = ((IGarnoTiaPlayer) player).garnotia$getPathTracker()
                .getEffectivePerkTier(GarnoTiaPath.ROGUE);
        // With the default threshold of 1, any rogue tier of 1 or more qualifies.
        return tier >= GarnoTiaConfig.perkInt("rogue.free_ender_pearl_tier", 1);
    }
}
