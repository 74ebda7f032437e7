/*
 * Makes the ender pearl throw silent for players who qualify for the free rogue pearl. A flag is
 * set at the start of use, read when the throw sound's volume argument is passed, and cleared when
 * use returns. The server side reads the player's PathTracker and the client side reads
 * ClientPathData, so the throw is quiet on both.
 */
package net.garnotia.mixin;

import net.garnotia.client.ClientPathData;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderpearlItem.class)
public abstract class RogueEnderpearlItemMixin {
    /**
     * Per-thread, so a client and a server thread calling use at once keep separate flags. It
     * reads false until set.
     */
    private static final ThreadLocal<Boolean> GARNOTIA_SILENT_ROGUE_PEARL =
            ThreadLocal.withInitial(() -> false);

    @Inject(method = "use", at = @At("HEAD"))
    private void garnotia$captureRoguePearlUse(Level level, Player player, InteractionHand hand,
                                                CallbackInfoReturnable<InteractionResult> cir) {
        // Only a server player in a server level gets a lookup of its own tracker.
        if (level instanceof ServerLevel && player instanceof ServerPlayer serverPlayer) {
            int tier = ((IGarnoTiaPlayer) serverPlayer).garnotia$getPathTracker()
                    .getEffectivePerkTier(GarnoTiaPath.ROGUE);
            GARNOTIA_SILENT_ROGUE_PEARL.set(
                    tier >= GarnoTiaConfig.perkInt("rogue.free_ender_pearl_tier", 1));
        } else if (level.isClientSide()) {
            GARNOTIA_SILENT_ROGUE_PEARL.set(
                    ClientPathData.getEffectivePerkTier(GarnoTiaPath.ROGUE)
                            >= GarnoTiaConfig.perkInt("rogue.free_ender_pearl_tier", 1));
        } else {
            // Any other case, such as a non-server player on a server level, keeps the normal
            // sound.
            GARNOTIA_SILENT_ROGUE_PEARL.set(false);
        }
    }

    /**
     * Index 6 of playSound(entity, x, y, z, sound, source, volume, pitch) is the volume.
     */
    @ModifyArg(method = "use",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;playSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V"),
            index = 6)
    private float garnotia$quietRoguePearlThrow(float volume) {
        return GARNOTIA_SILENT_ROGUE_PEARL.get() ? 0.0F : volume;
    }

    @Inject(method = "use", at = @At("RETURN"))
    private void garnotia$clearRoguePearlUse(Level level, Player player, InteractionHand hand,
                                              CallbackInfoReturnable<InteractionResult> cir) {
        // remove() drops the value, so the next get on this thread reads the initial false.
        GARNOTIA_SILENT_ROGUE_PEARL.remove();
    }
}
