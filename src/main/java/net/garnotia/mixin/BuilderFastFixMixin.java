/*
 * Multiplies the block-breaking progress a Builder-path player makes each tick on blocks their
 * tracker marks as recently placed. The factor depends on the perk tier and is read from the
 * config, so such blocks break faster.
 */
package net.garnotia.mixin;

import net.garnotia.client.ClientPathData;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.class)
public abstract class BuilderFastFixMixin {

    @Inject(
        method = "getDestroyProgress",
        at = @At("RETURN"),
        cancellable = true
    )
    private void garnotia$onGetDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        // The client paces the breaking the player sees, so its player reads the tier synced to
        // ClientPathData; the server checks the finished break with the live tracker.
        int tier = player instanceof ServerPlayer serverPlayer
                ? ((IGarnoTiaPlayer) serverPlayer).garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.BUILDER)
                : ClientPathData.getEffectivePerkTier(GarnoTiaPath.BUILDER);
        // A tier of zero or below means the perk is not active, and the vanilla progress is
        // returned unchanged.
        if (tier <= 0) {
            return;
        }

        // Whether a block counts as recently placed is read from the player's own tracker on both
        // sides, even on the client, where the tier comes from ClientPathData.
        boolean isFastFix = ((IGarnoTiaPlayer) player).garnotia$getPathTracker().isRecentlyPlaced(pos);
        if (isFastFix) {
            float originalDelta = cir.getReturnValue();
            float multiplier = 1.0f;

            // For example, vanilla progress of 0.05 per tick at tier 2 with the default 1.5
            // becomes 0.075, so a block that took 20 ticks now takes 14. Any tier above 3 keeps
            // the multiplier at 1.0.
            if (tier == 1) {
                multiplier = (float) GarnoTiaConfig.perkDouble("builder.fast_fix_multiplier_tier1", 1.2);
            } else if (tier == 2) {
                multiplier = (float) GarnoTiaConfig.perkDouble("builder.fast_fix_multiplier_tier2", 1.5);
            } else if (tier == 3) {
                multiplier = (float) GarnoTiaConfig.perkDouble("builder.fast_fix_multiplier_tier3", 2.0);
            }

            cir.setReturnValue(originalDelta * multiplier);
        }
    }
}
