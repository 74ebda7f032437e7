/*
 * Checks the speed and spread of thrown splash and lingering potions as the mystic tier rises.
 * assertThrow throws from the main hand and inspects the newest projectile near the origin.
 */
package net.garnotia.perks;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SplashPotionTest {
    final MinecraftServer s = Host.server();
    final ServerPlayer p = Host.other(s, "P");

    /**
     * Compares the projectile's speed with power within 1e-6 and its divergence exactly. Earlier
     * throws stay in the level, so only the last projectile found is checked.
     */
    void assertThrow(Item potion, double power, float divergence) {
        p.setItemInHand(MAIN_HAND, new ItemStack(potion));
        ((ThrowablePotionItem) potion).use(s.overworld(), p, MAIN_HAND);
        List<Projectile> thrown = s.overworld().getEntitiesOfClass(Projectile.class, new AABB(new BlockPos(0, 0, 0)).inflate(3));
        Projectile last = thrown.get(thrown.size() - 1);
        assertEquals(power, last.getDeltaMovement().length(), 1e-6);
        assertEquals(divergence, last.divergence);
    }

    @Test
    void mysticThrowsFartherAndAtTier3Straighter() {
        assertThrow(Items.SPLASH_POTION, 0.5, 1.0F);
        Host.tier(p, GarnoTiaPath.MYSTIC, 1);
        // Tier 1 raises speed from 0.5 to 0.675 and keeps the spread. Tier 3 gives 1.375 and cuts
        // divergence from 1.0 to 0.25.
        assertThrow(Items.SPLASH_POTION, 0.5 * 1.35, 1.0F);
        Host.tier(p, GarnoTiaPath.MYSTIC, 3);
        assertThrow(Items.LINGERING_POTION, 0.5 * 2.75, 0.25F);
    }
}
