// Stand-in for Minecraft's FishingRodItem.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(int maxDamage) {
        super(maxDamage, 1.0F, null);
    }
}
