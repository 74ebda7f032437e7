// Stand-in for Minecraft's ItemInstance: what an item stack is seen as.
package net.minecraft.world.item;

public interface ItemInstance {
}
