// Stand-in for Minecraft's HoeItem.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(int maxDamage, float speed) {
        super(maxDamage, speed, "mineable/hoe");
    }
}
