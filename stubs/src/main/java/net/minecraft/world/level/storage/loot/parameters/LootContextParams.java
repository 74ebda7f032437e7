// Stand-in for Minecraft's LootContextParams: the entity a loot roll is for.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;

public final class LootContextParams {
    public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>("this_entity");

    private LootContextParams() {
    }
}
