/*
 * Checks the combat perks that path tiers grant, by firing the attack callback, applying server
 * damage, firing after-damage events and ticking the server. The tests cover Knight and Rogue
 * melee bonuses and Rogue breaking invisibility, and which damage (pearl, fall, freeze) is
 * cancelled by path or timing. They also cover Hunter arrow bonuses scaled by tier, Knight shield
 * retaliation, heal-back after a fall (summed over paths, capped, and full for pearls), and the
 * drops and experience granted on kills. Each helper resets the hurt cooldown, so consecutive hits
 * in a test all land.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.garnotia.path.PathState.*;
import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathPerkManager;
import net.garnotia.path.PathState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatPerksTest {
    final MinecraftServer s = Host.server();
    final ServerPlayer p = Host.other(s, "P");
    final ServerLevel l = s.overworld();
    final DamageSources d = p.damageSources();

    <T extends Entity> T at(T e, double x) {
        // Placing the entity at x on the row through the origin puts it at a known distance from
        // the player. That distance matters for knockback direction and radius checks.
        e.setPos(x, 0, 0);
        l.addFreshEntity(e);
        return e;
    }

    /** A hit after the entity's hurt cooldown from earlier hits has passed. */
    void hurt(LivingEntity e, DamageSource src, float amount) {
        e.invulnerableTime = 0;
        e.hurtServer(l, src, amount);
    }

    void hold(net.minecraft.world.item.Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    void bind(GarnoTiaPath path, PathState state) {
        Host.bind(p, path, state);
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) s.tickServer();
    }

    /** An attack after the target's hurt cooldown: the callback, then the vanilla hit of 1. */
    void attack(LivingEntity target) {
        // Fires the attack callback first so any perk hit lands before the vanilla hit of 1. The
        // order of the two calls is what the health figures below are computed from.
        target.invulnerableTime = 0;
        AttackEntityCallback.EVENT.invoker().interact(p, l, InteractionHand.MAIN_HAND, target, null);
        target.hurtServer(l, d.playerAttack(p), 1);
    }

    @Test
    void meleeBonusIsAnExtraHitOnMonstersAndEndsVanish() {
        // Knight is bound at T2 and Rogue awake at T3 while the player holds a sword.
        bind(KNIGHT, BOUND_TIER_2);
        Host.tier(p, ROGUE, 3);
        hold(Items.IRON_SWORD);
        Monster m = at(new Monster(l), 1);
        Animal a = at(new Animal(l), 1);
        attack(m);
        // The vanilla hit of 1 plus the perk's extra hit take the monster from 20 to 18.
        assertEquals(18f, m.getHealth());
        p.setShiftKeyDown(true);
        p.addEffect(new MobEffectInstance(INVISIBILITY, 100, 0, true, false, true));
        attack(m);
        // Sneaking while invisible adds more: 18 drops to 13.5, and the hit removes the
        // invisibility.
        assertEquals(13.5f, m.getHealth());
        assertFalse(p.hasEffect(INVISIBILITY));
        attack(a);
        // The animal loses only the vanilla 1, so the extra hit applies to monsters alone.
        assertEquals(19f, a.getHealth());
        hold(Items.BOW);
        Host.tier(p, ROGUE, 2);
        p.addEffect(new MobEffectInstance(INVISIBILITY, 100, 0, true, false, true));
        attack(m);
        // With a bow held and Rogue at T2 the monster still loses 2.5, and the invisibility is
        // kept.
        assertEquals(11f, m.getHealth());
        assertTrue(p.hasEffect(INVISIBILITY));
    }

    @Test
    void allowDamageCancelsPearlFallWindowAndFreeze() {
        ticks(100);
        // A high tick count for the player is what the pearl-landing mark is measured against.
        p.tickCount = 1000;
        p.setFallDistance(9);
        // Marking a pearl landing also zeroes the pending fall distance.
        PathPerkManager.markRoguePearlLanding(p);
        assertEquals(0, p.getFallDistance());
        hurt(p, d.fall(), 4);
        ticks(60);
        hurt(p, d.fall(), 4);
        // Both fall hits, one right after the mark and one 60 ticks later, are cancelled.
        assertEquals(20f, p.getHealth());
        ticks(1);
        p.tickCount = 0; // as the new entity of a player who respawned or rejoined
        hurt(p, d.fall(), 4);
        hurt(p, d.enderPearl(), 5);
        hurt(p, d.source("freeze"), 1);
        // Once the tick count restarts at 0 the mark no longer protects, so fall 4, pearl 5 and
        // freeze 1 all land: 20 to 10.
        assertEquals(10f, p.getHealth());
        bind(ROGUE, BOUND_TIER_1);
        Host.tier(p, WANDERER, 3);
        hurt(p, d.enderPearl(), 5);
        hurt(p, d.source("freeze"), 1);
        // With Rogue bound at T1 and Wanderer at T3, both the pearl and the freeze are cancelled.
        assertEquals(10f, p.getHealth());
        Host.config("perk.rogue.free_ender_pearl_tier=2");
        hurt(p, d.enderPearl(), 5);
        // Raising the free-pearl tier to 2 makes the T1 Rogue pay the full 5 again.
        assertEquals(5f, p.getHealth());
    }

    @Test
    void hunterArrowBonusPerTierOnMonstersOnly() {
        AbstractArrow arrow = new AbstractArrow(l);
        Monster m = at(new Monster(l), 5);
        Animal a = at(new Animal(l), 5);
        hurt(m, d.arrow(arrow, p), 4);
        // Without Hunter tiers an arrow does only its 4: 20 to 16.
        assertEquals(16f, m.getHealth());
        Host.tier(p, HUNTER, 2);
        hurt(m, d.arrow(arrow, p), 4);
        hurt(a, d.arrow(arrow, p), 4);
        // At Hunter T2 the monster loses 6 to the same arrow, while the animal still loses only 4.
        assertEquals(10f, m.getHealth());
        assertEquals(16f, a.getHealth());
        Host.config("perk.hunter.arrow_damage_per_tier=0.5");
        hurt(m, d.arrow(arrow, p), 4);
        hurt(m, d.playerAttack(p), 4);
        // At 0.5 per tier the T2 arrow deals 5 and a melee hit adds no bonus: 10 minus 5 minus 4
        // leaves 1.
        assertEquals(1f, m.getHealth());
    }

    @Test
    void knightShieldRetaliationByTier() {
        Host.tier(p, KNIGHT, 3);
        hold(Items.SHIELD);
        p.startUsingItem(InteractionHand.MAIN_HAND);
        Monster m = at(new Monster(l), 2);
        hurt(p, d.mobAttack(m), 5);
        // At Knight T3, blocking with the main-hand shield takes none of the 5.
        assertEquals(20f, p.getHealth());
        MobEffectInstance slow = m.getEffect(SLOWNESS);
        // At T3 the attacker gets Slowness II for 80 ticks, is pushed 0.8 away along x and 0.2 up,
        // and takes 2 damage.
        assertEquals(80, slow.getDuration());
        assertEquals(1, slow.getAmplifier());
        assertEquals(0.8, m.getDeltaMovement().x, 1e-9);
        assertEquals(0.2, m.getDeltaMovement().y, 1e-9);
        assertEquals(18f, m.getHealth());
        Host.tier(p, KNIGHT, 1);
        m.setDeltaMovement(Vec3.ZERO);
        hurt(p, d.mobAttack(m), 5);
        // At T1 the slowness lasts 40 ticks and the push is 0.35, with no further damage (still
        // 18).
        assertEquals(40, m.getEffect(SLOWNESS).getDuration());
        assertEquals(0.35, m.getDeltaMovement().x, 1e-9);
        assertEquals(18f, m.getHealth());
        p.startUsingItem(InteractionHand.OFF_HAND);
        m.setDeltaMovement(Vec3.ZERO);
        // Using the empty off hand is not a block, so the 5 lands (20 to 15) and nothing is
        // pushed.
        hurt(p, d.mobAttack(m), 5);
        assertEquals(15f, p.getHealth());
        assertEquals(0.0, m.getDeltaMovement().lengthSqr());
    }

    @Test
    void healBackSumsPathsCappedButPearlRefundIsFull() {
        ticks(1);
        bind(ROGUE, BOUND_TIER_1);
        Host.tier(p, WANDERER, 2);
        hurt(p, d.fall(), 10);
        // A 10-point fall with Rogue bound at T1 and Wanderer at T2 heals back 4.2.
        assertEquals(14.2f, p.getHealth(), 1e-4);
        p.setHealth(20);
        l.setBlock(new BlockPos(0, 3, 0), Blocks.STONE.defaultBlockState(), 3);
        hurt(p, d.fall(), 10);
        // With stone at y=3 above the player the same fall heals back only 1.8.
        assertEquals(11.8f, p.getHealth(), 1e-4);
        l.setBlock(new BlockPos(0, 3, 0), Blocks.AIR.defaultBlockState(), 3);
        bind(ROGUE, BOUND_TIER_2);
        Host.tier(p, WANDERER, 3);
        p.setHealth(20);
        hurt(p, d.fall(), 10);
        // Rogue bound at T2 and Wanderer at T3 heal back 9.1.
        assertEquals(19.1f, p.getHealth(), 1e-4);
        bind(BUILDER, BOUND_TIER_1);
        hold(Items.STONE);
        p.setHealth(20);
        hurt(p, d.fall(), 10);
        // Adding Builder with stone in hand lifts the total only to 9.5 of the 10 taken.
        assertEquals(19.5f, p.getHealth(), 1e-4);
        p.setHealth(15);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(p, d.enderPearl(), 5, 5, false);
        // A pearl after-damage event with 5 taken refunds all 5: 15 to 20.
        assertEquals(20f, p.getHealth());
    }

    @Test
    void killsDropHunterFoodAndGiveMysticXp() {
        Host.config("perk.hunter.animal_drop_chance_per_tier=1.0");
        bind(HUNTER, BOUND_TIER_1);
        Host.tier(p, MYSTIC, 3);
        hurt(at(new Animal(l), 1), d.playerAttack(p), 30);
        hurt(at(new Monster(l), 1), d.playerAttack(p), 30);
        Host.config("perk.hunter.animal_drop_chance_per_tier=0.0");
        Host.tier(p, MYSTIC, 1);
        hurt(at(new Animal(l), 1), d.playerAttack(p), 30);
        hurt(at(new Monster(l), 1), d.playerAttack(p), 30);
        // Only the animal killed at chance 1.0 drops cooked beef; the one killed at chance 0.0
        // drops none.
        assertEquals(1, l.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(5),
                i -> i.getItem().is(Items.COOKED_BEEF)).size());
        // Both monster kills, at Mystic T3 and then T1, add up to 8 experience.
        assertEquals(8, p.totalExperience);
    }
}
