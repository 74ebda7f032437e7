// Stand-in for Minecraft's Attributes: the attributes the mod modifies, with their defaults.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = Holder.direct(new Attribute(4.5));
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = Holder.direct(new Attribute(3.0));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute(0.0));
    public static final Holder<Attribute> SNEAKING_SPEED = Holder.direct(new Attribute(0.3));
    public static final Holder<Attribute> STEP_HEIGHT = Holder.direct(new Attribute(0.6));

    private Attributes() {
    }
}
