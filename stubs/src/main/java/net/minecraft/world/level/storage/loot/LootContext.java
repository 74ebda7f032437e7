// Stand-in for Minecraft's LootContext: the parameters and random of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

public record LootContext(Map<ContextKey<?>, Object> parameters, RandomSource random) {
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) {
        return (T) parameters.get(key);
    }

    public RandomSource getRandom() {
        return random;
    }
}
