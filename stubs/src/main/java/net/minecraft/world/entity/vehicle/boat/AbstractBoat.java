// Stand-in for Minecraft's AbstractBoat.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;

import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity {
    public AbstractBoat(Level level) {
        super(level);
    }
}
