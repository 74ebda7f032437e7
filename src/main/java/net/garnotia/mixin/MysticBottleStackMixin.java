/*
 * Declares a mixin on ItemInstance that has no members, so it adds nothing to that type.
 */
package net.garnotia.mixin;

import net.minecraft.world.item.ItemInstance;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemInstance.class)
public interface MysticBottleStackMixin {
}
