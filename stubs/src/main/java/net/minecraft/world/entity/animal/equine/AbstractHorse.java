// Stand-in for Minecraft's AbstractHorse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.animal.Animal;

import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
    public AbstractHorse(Level level) {
        super(level);
    }
}
