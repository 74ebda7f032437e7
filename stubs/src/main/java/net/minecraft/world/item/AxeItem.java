// Stand-in for Minecraft's AxeItem.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(int maxDamage, float speed) {
        super(maxDamage, speed, "mineable/axe");
    }
}
