/*
 * Strengthens bows for Hunter-path server players. At tier 3 the draw time passed to
 * getPowerForTime is stretched, and at any tier each shot projectile's velocity is scaled. The
 * ModifyArg handler receives only the time value, so the HEAD inject stores the tier in a
 * thread-local first and the RETURN inject clears it.
 */
package net.garnotia.mixin;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BowItem.class)
public abstract class HunterBowMixin {
    /**
     * The value is per thread, so a client thread and the server thread never see each other's
     * tier. It starts at 0, which leaves the draw time unchanged.
     */
    private static final ThreadLocal<Integer> GARNOTIA_HUNTER_DRAW_TIER = ThreadLocal.withInitial(() -> 0);

    @Inject(method = "releaseUsing", at = @At("HEAD"))
    private void garnotia$captureHunterDrawTier(ItemStack stack, Level level, LivingEntity entity, int remainingTime, CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof ServerPlayer player)) {
            // Non-server shooters store 0, so a value left from an earlier call cannot boost this
            // one.
            GARNOTIA_HUNTER_DRAW_TIER.set(0);
            return;
        }
        GARNOTIA_HUNTER_DRAW_TIER.set(((IGarnoTiaPlayer) player).garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.HUNTER));
    }

    @ModifyArg(method = "releaseUsing", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/BowItem;getPowerForTime(I)F"), index = 0)
    private int garnotia$boostHunterDrawTime(int timeHeld) {
        // Only tier 3 changes the draw. For example, 10 ticks held times the default 1.45 gives
        // 14.5, which Math.round turns into 15, so a partly drawn bow gets the power of a longer
        // draw.
        if (GARNOTIA_HUNTER_DRAW_TIER.get() < 3) {
            return timeHeld;
        }
        float multiplier = (float) GarnoTiaConfig.perkDouble("hunter.draw_speed_tier3", 1.45);
        return Math.round(timeHeld * multiplier);
    }

    @Inject(method = "releaseUsing", at = @At("RETURN"))
    private void garnotia$clearHunterDrawTier(ItemStack stack, Level level, LivingEntity entity, int remainingTime, CallbackInfoReturnable<Boolean> cir) {
        // remove rather than set(0) drops the entry, and the next get on this thread falls back to
        // the initial 0.
        GARNOTIA_HUNTER_DRAW_TIER.remove();
    }

    @Inject(method = "shootProjectile", at = @At("TAIL"))
    private void garnotia$boostHunterArrow(LivingEntity shooter, Projectile projectile, int index, float power, float uncertainty, float angle, LivingEntity targetOverride, CallbackInfo ci) {
        if (!(shooter instanceof ServerPlayer player)) {
            return;
        }

        // The tier is read again from the tracker here rather than from the thread-local, so the
        // velocity boost does not depend on the releaseUsing capture.
        int tier = ((IGarnoTiaPlayer) player).garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.HUNTER);
        if (tier <= 0) {
            return;
        }

        double boost = switch (tier) {
            case 1 -> GarnoTiaConfig.perkDouble("hunter.arrow_velocity_tier1", 1.08);
            case 2 -> GarnoTiaConfig.perkDouble("hunter.arrow_velocity_tier2", 1.15);
            default -> GarnoTiaConfig.perkDouble("hunter.arrow_velocity_tier3", 1.22);
        };
        // Scaling the whole movement vector keeps the arrow's direction. At tier 1 it is 8% faster
        // with the default value.
        projectile.setDeltaMovement(projectile.getDeltaMovement().scale(boost));
    }
}
