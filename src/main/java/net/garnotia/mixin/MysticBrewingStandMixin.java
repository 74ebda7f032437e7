/*
 * After each server tick of a brewing stand, finds the highest Mystic tier among server players
 * within a configured radius. It then takes that many extra ticks off the remaining brew time,
 * which makes brewing faster.
 */
package net.garnotia.mixin;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathTracker;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BrewingStandBlockEntity.class)
public abstract class MysticBrewingStandMixin {
    @Inject(method = "serverTick", at = @At("TAIL"))
    private static void garnotia$boostMysticBrewing(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity blockEntity, CallbackInfo ci) {
        if (level.isClientSide()) {
            return;
        }

        BrewingStandBlockEntityAccessor accessor = (BrewingStandBlockEntityAccessor) blockEntity;
        int brewTime = accessor.garnotia$getBrewTime();
        // At 1 or below the brew is idle or about to finish, so it is left for vanilla to complete
        // on its own tick.
        if (brewTime <= 1) {
            return;
        }

        int tier = 0;
        double radius = GarnoTiaConfig.perkDouble("mystic.brewing_radius", 6.0);
        // The box is the block's cube grown by the radius on every side; the default 6.0 gives a
        // 13 by 13 by 13 area.
        AABB area = new AABB(pos).inflate(radius);
        for (Player nearby : level.getEntitiesOfClass(Player.class, area)) {
            if (nearby instanceof ServerPlayer nearbyServer) {
                PathTracker tracker = ((IGarnoTiaPlayer) nearbyServer).garnotia$getPathTracker();
                // Only the best tier nearby counts; several Mystic players do not stack.
                tier = Math.max(tier, tracker.getEffectivePerkTier(GarnoTiaPath.MYSTIC));
            }
        }
        if (tier <= 0) {
            return;
        }

        int extraTicks = switch (tier) {
            case 1 -> GarnoTiaConfig.perkInt("mystic.brewing_extra_ticks_tier1", 1);
            case 2 -> GarnoTiaConfig.perkInt("mystic.brewing_extra_ticks_tier2", 2);
            default -> GarnoTiaConfig.perkInt("mystic.brewing_extra_ticks_tier3", 3);
        };
        // The result is kept at 1 or more so vanilla's own countdown still finishes the brew, and
        // a negative config value counts as 0. For example, at tier 2 vanilla removes 1 tick and
        // this removes 2 more, so a 400-tick brew ends after about 134 ticks.
        accessor.garnotia$setBrewTime(Math.max(1, brewTime - Math.max(0, extraTicks)));
    }
}
