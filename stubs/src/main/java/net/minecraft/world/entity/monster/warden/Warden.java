// Stand-in for Minecraft's Warden.
package net.minecraft.world.entity.monster.warden;

import net.minecraft.world.entity.monster.Monster;

import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public Warden(Level level) {
        super(level);
    }
}
