// Stand-in for Minecraft's AbstractIllager.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.monster.Monster;

import net.minecraft.world.level.Level;

public class AbstractIllager extends Monster {
    public AbstractIllager(Level level) {
        super(level);
    }
}
