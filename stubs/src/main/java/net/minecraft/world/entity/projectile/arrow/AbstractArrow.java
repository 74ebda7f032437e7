// Stand-in for Minecraft's AbstractArrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.projectile.Projectile;

import net.minecraft.world.level.Level;

public class AbstractArrow extends Projectile {
    public AbstractArrow(Level level) {
        super(level);
    }
}
