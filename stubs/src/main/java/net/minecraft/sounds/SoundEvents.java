// Stand-in for Minecraft's SoundEvents: the sounds the mod and the stand-ins play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("block.amethyst_block.chime");
    public static final SoundEvent END_PORTAL_FRAME_FILL = create("block.end_portal_frame.fill");
    public static final SoundEvent ENDER_PEARL_THROW = create("entity.ender_pearl.throw");
    public static final SoundEvent PLAYER_TELEPORT = create("entity.player.teleport");

    private SoundEvents() {
    }

    private static SoundEvent create(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
