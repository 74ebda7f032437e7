/*
 * A mixin accessor that exposes the brewing stand's brewTime field for reading and writing, which
 * MysticBrewingStandMixin uses to shorten brews.
 */
package net.garnotia.mixin;

import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin({BrewingStandBlockEntity.class})
public interface BrewingStandBlockEntityAccessor {
    @Accessor("brewTime")
    int garnotia$getBrewTime();

    @Accessor("brewTime")
    void garnotia$setBrewTime(int brewTime);
}
