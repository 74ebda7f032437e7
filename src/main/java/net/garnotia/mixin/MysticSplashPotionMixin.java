/*
 * Rewrites two arguments of the projectile spawn call inside ThrowablePotionItem.use. The throw
 * power and the divergence are replaced by values taken from GarnoTiaConfig according to the
 * thrower's effective Mystic perk tier. Both hooks share one target descriptor and each works out
 * the tier on its own through the thrower's PathTracker. The config is read again on every throw,
 * so a reload takes effect at the next throw.
 */
package net.garnotia.mixin;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ThrowablePotionItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Splash and lingering potions thrown by a Mystic fly farther, and at tier 3 straighter.
 */
@Mixin(ThrowablePotionItem.class)
public abstract class MysticSplashPotionMixin {
    private static final String SPAWN_PROJECTILE =
            "Lnet/minecraft/world/entity/projectile/Projectile;spawnProjectileFromRotation(Lnet/minecraft/world/entity/projectile/Projectile$ProjectileFactory;Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;FFF)Lnet/minecraft/world/entity/projectile/Projectile;";

    /**
     * Tiers above 2 use the tier 3 factor. Example: tier 1 at the default 1.35 turns vanilla's
     * 0.5 into 0.675.
     */
    @ModifyArg(method = "use",
            at = @At(value = "INVOKE",
                    target = SPAWN_PROJECTILE),
            index = 5)
    private float garnotia$boostMysticSplashPower(Projectile.ProjectileFactory<?> factory, ServerLevel level, ItemStack stack, LivingEntity owner, float z, float power, float divergence) {
        // Tier 0 returns the vanilla power untouched and reads no config. At tier 3, the default
        // 2.75 turns vanilla's 0.5 into 1.375.
        return switch (garnotia$mysticTier(owner)) {
            case 0 -> power;
            case 1 -> power * (float) GarnoTiaConfig.perkDouble("mystic.splash_potion_power_tier1", 1.35);
            case 2 -> power * (float) GarnoTiaConfig.perkDouble("mystic.splash_potion_power_tier2", 1.65);
            default -> power * (float) GarnoTiaConfig.perkDouble("mystic.splash_potion_power_tier3", 2.75);
        };
    }

    @ModifyArg(method = "use",
            at = @At(value = "INVOKE",
                    target = SPAWN_PROJECTILE),
            index = 6)
    private float garnotia$steadyMysticSplashThrow(Projectile.ProjectileFactory<?> factory, ServerLevel level, ItemStack stack, LivingEntity owner, float z, float power, float divergence) {
        // From tier 3 the divergence is replaced outright rather than scaled, so a configured
        // value is used as is, whatever vanilla passed in.
        return garnotia$mysticTier(owner) >= 3
                ? (float) GarnoTiaConfig.perkDouble("mystic.splash_potion_divergence_tier3", 0.25)
                : divergence;
    }

    /**
     * Only server players have a Mystic tier here; any other thrower gets 0.
     */
    private static int garnotia$mysticTier(LivingEntity owner) {
        // The effective perk tier, not the raw path state, drives both hooks, so a Mystic path
        // whose tier is capped throws with the capped factor.
        return owner instanceof ServerPlayer player
                ? ((IGarnoTiaPlayer) player).garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.MYSTIC)
                : 0;
    }
}
