/*
 * On the server, gives Farmer-path players a tier-based chance to cancel ItemStack.mineBlock at
 * its start for matching tool and block pairs. Cancelling skips that whole method, so the break
 * costs the tool no durability.
 */
package net.garnotia.mixin;

import java.util.Random;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class FarmerDurabilityMixin {
    private static final Random RANDOM = new Random();

    @Inject(
        method = "mineBlock",
        at = @At("HEAD"),
        cancellable = true
    )
    private void garnotia$saveFarmerToolDurability(Level level, BlockState state, BlockPos pos, Player player, CallbackInfo ci) {
        // The roll is made only on the server, for server players, so the client never predicts a
        // saved use.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        ItemStack stack = (ItemStack) (Object) this;
        Item item = stack.getItem();
        if (!isFarmerToolUse(item, state)) {
            return;
        }

        int tier = ((IGarnoTiaPlayer) serverPlayer).garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.FARMER);
        if (tier <= 0) {
            return;
        }

        // Any tier above 2 uses the tier 3 chance. With tier 2's default of 0.22, nextDouble falls
        // below it on about 22% of breaks.
        double saveChance = switch (tier) {
            case 1 -> GarnoTiaConfig.perkDouble("durability.farmer_tier1", 0.10);
            case 2 -> GarnoTiaConfig.perkDouble("durability.farmer_tier2", 0.22);
            default -> GarnoTiaConfig.perkDouble("durability.farmer_tier3", 0.35);
        };
        if (RANDOM.nextDouble() < saveChance) {
            ci.cancel();
        }
    }

    /**
     * && binds tighter than ||, so three pairs count: a hoe on crops, nether wart or leaves;
     * shears on leaves; and any AxeItem on logs.
     */
    private static boolean isFarmerToolUse(Item item, BlockState state) {
        return isHoe(item) && (state.is(BlockTags.CROPS) || state.is(Blocks.NETHER_WART) || state.is(BlockTags.LEAVES))
                || item == Items.SHEARS && state.is(BlockTags.LEAVES)
                || item instanceof AxeItem && state.is(BlockTags.LOGS);
    }

    /**
     * Only the six vanilla hoes pass, and hoe items from other mods are not matched.
     */
    private static boolean isHoe(Item item) {
        return item == Items.WOODEN_HOE
                || item == Items.STONE_HOE
                || item == Items.IRON_HOE
                || item == Items.GOLDEN_HOE
                || item == Items.DIAMOND_HOE
                || item == Items.NETHERITE_HOE;
    }
}
