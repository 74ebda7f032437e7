// Stand-in for Minecraft's ChestMenu: a menu over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    private ChestMenu(int containerId, Container container) {
        super(containerId);
        this.container = container;
    }

    /**
     * The inventory is ignored; Minecraft adds its slots to the menu.
     */
    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, container);
    }

    public Container getContainer() {
        return container;
    }
}
