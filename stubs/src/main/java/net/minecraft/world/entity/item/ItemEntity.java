// Stand-in for Minecraft's ItemEntity: a dropped stack with a pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickUpDelay = 10;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public int getPickUpDelay() {
        return pickUpDelay;
    }

    public void setPickUpDelay(int ticks) {
        pickUpDelay = ticks;
    }
}
