/*
 * Gives each hit on an item a chance to cost no durability at all: before ItemStack.hurtAndBreak
 * runs, it asks PathPerkManager for a save chance for this player and stack, and cancels the call
 * when a random roll falls below that chance.
 */
package net.garnotia.mixin;

import java.util.function.Consumer;

import net.garnotia.path.PathPerkManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStack.class)
public abstract class DurabilitySaveMixin {

    /**
     * Cancelling at HEAD skips this damage entirely. With no player, or a chance of 0, vanilla runs.
     */
    @Inject(
        method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Ljava/util/function/Consumer;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void garnotia$savePathToolDurability(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak, CallbackInfo ci) {
        // The null check comes first, so durabilitySaveChance is never called without a player.
        // nextFloat lies in [0, 1), so a chance of 1 or more saves every hit; for example, 0.25
        // saves about one hit in four.
        if (player != null && level.getRandom().nextFloat() < PathPerkManager.durabilitySaveChance(player, (ItemStack) (Object) this)) {
            ci.cancel();
        }
    }
}
