/*
 * Changes the enchanting table's offers by the player's mystic path tier. The constructor hook
 * records the player, and the hook inside the slot-change code adds bonus bookshelves to the count
 * passed to the cost roll. After slotsChanged, the rolled costs are copied, then each offered cost
 * is lowered by a tier discount. When an offer is clicked, the enchantment list is built from the
 * copied cost. The click step reads what the last slot change stored, so slotsChanged must run
 * first.
 */
package net.garnotia.mixin;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentMenu.class)
public abstract class MysticEnchantmentMenuMixin {
    /**
     * Taken from the inventory passed to the constructor, and null until that constructor returns;
     * both tier lookups read it and give tier 0 for anything not an IGarnoTiaPlayer.
     */
    @Unique private Player garnotia$player;

    /**
     * The costs as the table rolled them, before the discount below.
     */
    @Unique private int[] garnotia$offeredCosts = new int[3];

    /**
     * Vanilla's offered level per table slot; here it is read to take the copy and then written
     * with the discounted values.
     */
    @Shadow
    public int[] costs;

    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",
            at = @At("RETURN"))
    private void garnotia$capturePlayer(int containerId, Inventory playerInventory,
                                         ContainerLevelAccess access, CallbackInfo ci) {
        this.garnotia$player = playerInventory.player;
    }

    /**
     * Index 2 is the bookshelf count handed to getEnchantmentCost, so the bonus changes which cost
     * gets rolled, not just the display. With require = 0, loading continues if the call is not
     * found.
     */
    @ModifyArg(method = "lambda$slotsChanged$0",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/enchantment/EnchantmentHelper;getEnchantmentCost(Lnet/minecraft/util/RandomSource;IILnet/minecraft/world/item/ItemStack;)I"),
            index = 2, require = 0)
    private int garnotia$boostMysticEnchantingPower(int bookshelves) {
        if (garnotia$player instanceof IGarnoTiaPlayer garnoTiaPlayer) {
            int tier = garnoTiaPlayer.garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.MYSTIC);
            // Tier 0, or any tier above 3, falls to default and adds nothing. For example, tier 2
            // with 10 real bookshelves passes 10 + 5 = 15.
            int bonus = switch (tier) {
                case 1 -> GarnoTiaConfig.perkInt("mystic.enchanting_bonus_bookshelves_tier1", 2);
                case 2 -> GarnoTiaConfig.perkInt("mystic.enchanting_bonus_bookshelves_tier2", 5);
                case 3 -> GarnoTiaConfig.perkInt("mystic.enchanting_bonus_bookshelves_tier3", 8);
                default -> 0;
            };
            // A negative configured bonus is clamped to 0, so the count is never lowered.
            return bookshelves + Math.max(0, bonus);
        }
        return bookshelves;
    }

    @Inject(method = "slotsChanged", at = @At("RETURN"))
    private void garnotia$discountMysticEnchantingCosts(Container container, CallbackInfo ci) {
        // Copied before any early return, so even at tier 0 the click hook reads costs that match
        // the current offers.
        this.garnotia$offeredCosts = this.costs.clone();
        int tier = garnotia$mysticTier();
        if (tier <= 0) return;

        int discount = switch (tier) {
            case 1 -> GarnoTiaConfig.perkInt("mystic.enchanting_cost_discount_tier1", 1);
            case 2 -> GarnoTiaConfig.perkInt("mystic.enchanting_cost_discount_tier2", 2);
            // Every tier above 2 uses the tier-3 value here, unlike the bookshelf switch above.
            default -> GarnoTiaConfig.perkInt("mystic.enchanting_cost_discount_tier3", 3);
        };
        if (discount <= 0) return;

        for (int i = 0; i < this.costs.length; i++) {
            // A cost of 0 marks a slot with no offer and is left at 0.
            if (this.costs[i] > 0) {
                // The floor of 1 keeps a live offer from becoming free. For example, a cost of 3
                // with discount 3 becomes max(1, 0) = 1.
                this.costs[i] = Math.max(1, this.costs[i] - discount);
            }
        }
    }

    /**
     * Enchants at the cost the offer was rolled at, so the discount lowers the level asked for but
     * not the enchantments, which stay those the clue showed. With require = 0, loading continues
     * if the call is not found.
     */
    @ModifyArg(method = "lambda$clickMenuButton$1",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/inventory/EnchantmentMenu;getEnchantmentList(Lnet/minecraft/core/RegistryAccess;Lnet/minecraft/world/item/ItemStack;II)Ljava/util/List;"),
            index = 3, require = 0)
    private int garnotia$enchantAtOfferedCost(RegistryAccess registryAccess, ItemStack stack, int slot, int cost) {
        // The slot is the clicked button's index, used to read the 3-entry copy. Before any
        // slotsChanged, the copy is all zeros.
        return this.garnotia$offeredCosts[slot];
    }

    @Unique
    private int garnotia$mysticTier() {
        if (garnotia$player instanceof IGarnoTiaPlayer garnoTiaPlayer) {
            return garnoTiaPlayer.garnotia$getPathTracker().getEffectivePerkTier(GarnoTiaPath.MYSTIC);
        }
        return 0;
    }
}
