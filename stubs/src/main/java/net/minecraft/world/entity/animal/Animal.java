// Stand-in for Minecraft's Animal: eats wheat.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Animal extends Mob {
    public Animal(Level level) {
        super(level);
    }

    /**
     * Wheat only here; in Minecraft each species decides.
     */
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.WHEAT);
    }
}
