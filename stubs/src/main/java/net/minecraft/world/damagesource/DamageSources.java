// Stand-in for Minecraft's DamageSources: the damage sources the game and the mod deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Builds a source from a bare message id here, unlike Minecraft, which looks up a registered
     * damage type.
     */
    public DamageSource source(String msgId) {
        return new DamageSource(msgId, null, null);
    }

    public DamageSource fall() {
        return source("fall");
    }

    public DamageSource magic() {
        return source("magic");
    }

    public DamageSource enderPearl() {
        return source("enderPearl");
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource mobAttack(Entity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }
}
