// Stand-in for Minecraft's Bee: remembers whom it is angry at and for how long.
package net.minecraft.world.entity.animal.bee;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Bee extends Animal {
    private UUID persistentAngerTarget;
    private long timeToRemainAngry;

    public Bee(Level level) {
        super(level);
    }

    public UUID getPersistentAngerTarget() {
        return persistentAngerTarget;
    }

    public void setPersistentAngerTarget(UUID target) {
        persistentAngerTarget = target;
    }

    public long getTimeToRemainAngry() {
        return timeToRemainAngry;
    }

    public void setTimeToRemainAngry(long ticks) {
        timeToRemainAngry = ticks;
    }
}
