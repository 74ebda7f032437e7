/*
 * Tests the periodic perks that the tests expect on each fortieth server tick: effects for each
 * path, glowing and target clearing on nearby mobs, attribute modifiers, and a boat speed-up.
 * Between passes the tests change tier, held item, blocks or player flags, then check effects and
 * attribute values. roof, three blocks above the origin, is the block several tests place to make
 * the player count as under cover.
 */
package net.garnotia.perks;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.garnotia.path.PathState.*;
import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.entity.ai.attributes.Attributes.*;
import static org.junit.jupiter.api.Assertions.*;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class TickPerksTest {
    final MinecraftServer s = Host.server();
    final ServerPlayer p = Host.other(s, "P");
    final BlockPos roof = new BlockPos(0, 3, 0);

    /**
     * The do-while always ticks at least once, so calling it on a multiple of 40 still moves on to
     * the next one, such as from 40 to 80. Each call thus lets one periodic pass run.
     */
    void pass() {
        do s.tickServer(); while (s.getTickCount() % 40 != 0);
    }

    /**
     * Returns -1 when the effect is absent, so amplifier 0 (level I) can be told apart from having
     * no effect.
     */
    int amp(LivingEntity e, Holder<MobEffect> effect) {
        MobEffectInstance i = e.getEffect(effect);
        return i == null ? -1 : i.getAmplifier();
    }

    <T extends Entity> T at(T e, double x) {
        e.setPos(x, 0, 0);
        p.level().addFreshEntity(e);
        return e;
    }

    void hold(net.minecraft.world.item.Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    void bind(GarnoTiaPath path, PathState state) {
        Host.bind(p, path, state);
    }

    /**
     * Final value after all modifiers. The player must have attribute a, since the result of
     * getAttribute is used without a check.
     */
    double val(Holder<Attribute> a) {
        return p.getAttribute(a).getValue();
    }

    @Test
    void knightEffectsComeOnTheFortiethTick() {
        Host.tier(p, KNIGHT, 3);
        hold(Items.IRON_SWORD);
        // Ticks 1 to 39 must give nothing. The next tick, the fortieth, gives Resistance and
        // Strength at amplifier 1.
        for (int i = 1; i < 40; i++) s.tickServer();
        assertFalse(p.hasEffect(RESISTANCE));
        s.tickServer();
        assertEquals(1, amp(p, RESISTANCE));
        assertEquals(1, amp(p, STRENGTH));
        // After dropping to tier 1, Strength is removed by hand and not given back, while
        // Resistance falls to amplifier 0.
        Host.tier(p, KNIGHT, 1);
        p.removeEffect(STRENGTH);
        pass();
        assertEquals(0, amp(p, RESISTANCE));
        assertFalse(p.hasEffect(STRENGTH));
    }

    @Test
    void minerNeedsShelterAndTier() {
        Host.tier(p, MINER, 3);
        p.addEffect(new MobEffectInstance(DARKNESS, 100, 0, false, true, true));
        pass();
        // Without a roof the tier-3 miner gets no Night Vision, and Darkness stays.
        assertFalse(p.hasEffect(NIGHT_VISION));
        assertTrue(p.hasEffect(DARKNESS));
        p.level().setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
        pass();
        // Under the stone roof the miner gets 460 ticks of Night Vision plus Haste and Resistance,
        // and Darkness is cleared. At tier 2 it gets 260 ticks and no Haste.
        assertEquals(460, p.getEffect(NIGHT_VISION).getDuration());
        assertTrue(p.hasEffect(HASTE) && p.hasEffect(RESISTANCE) && !p.hasEffect(DARKNESS));
        Host.tier(p, MINER, 2);
        p.removeEffect(HASTE);
        pass();
        assertEquals(260, p.getEffect(NIGHT_VISION).getDuration());
        assertFalse(p.hasEffect(HASTE));
    }

    @Test
    void hunterSpeedJumpAndTrackingCooldownAndRadius() {
        Host.tier(p, HUNTER, 2);
        hold(Items.BOW);
        p.setShiftKeyDown(true);
        Animal near = at(new Animal(p.level()), 10);
        Monster far = at(new Monster(p.level()), 20);
        while (s.getTickCount() < 280) pass();
        assertEquals(0, amp(p, SPEED));
        assertEquals(0, amp(p, JUMP_BOOST));
        assertFalse(near.hasEffect(GLOWING));
        pass();
        assertTrue(near.hasEffect(GLOWING));
        assertFalse(far.hasEffect(GLOWING));
        near.removeEffect(GLOWING);
        Host.tier(p, HUNTER, 3);
        while (s.getTickCount() < 480) pass();
        assertFalse(near.hasEffect(GLOWING));
        pass();
        assertEquals(1, amp(p, SPEED));
        assertTrue(near.hasEffect(GLOWING) && far.hasEffect(GLOWING));
        p.removeEffect(SPEED);
        p.removeEffect(JUMP_BOOST);
        // With Speed and Jump Boost removed by hand, no bow held and a roof placed, the pass must
        // not grant them again.
        hold(Items.AIR);
        p.level().setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
        pass();
        assertFalse(p.hasEffect(SPEED) || p.hasEffect(JUMP_BOOST));
    }

    @Test
    void farmerNeedsAFarmNearby() {
        Host.tier(p, FARMER, 2);
        pass();
        assertFalse(p.hasEffect(SATURATION));
        // Farmland three blocks away and one block down counts as a farm nearby.
        p.level().setBlock(new BlockPos(3, -1, 0), Blocks.FARMLAND.defaultBlockState(), 3);
        pass();
        assertTrue(p.hasEffect(SATURATION) && p.hasEffect(REGENERATION));
    }

    @Test
    void mysticLuckRegenerationAndCleanseChance() {
        // A cleanse chance of 0.0 keeps Poison through the first pass. Raising it to 1.0 makes the
        // next pass remove it.
        Host.config("perk.mystic.cleanse_chance_per_tier=0.0");
        Host.tier(p, MYSTIC, 3);
        p.addEffect(new MobEffectInstance(POISON, 100, 0, false, true, true));
        pass();
        assertEquals(2, amp(p, LUCK));
        assertTrue(p.hasEffect(REGENERATION) && p.hasEffect(POISON));
        Host.config("perk.mystic.cleanse_chance_per_tier=1.0");
        pass();
        assertFalse(p.hasEffect(POISON));
    }

    @Test
    void rogueVanishNeedsCrouchAndGroundAndSparesBosses() {
        Host.tier(p, ROGUE, 3);
        // The plain monster loses its target to the rogue's vanish. The Warden, Wither, Ender
        // Dragon and Elder Guardian must keep theirs.
        Mob[] mobs = {new Monster(p.level()), new Warden(p.level()), new WitherBoss(p.level()),
                new EnderDragon(p.level()), new ElderGuardian(p.level())};
        for (Mob m : mobs) at(m, 3).setTarget(p);
        pass();
        assertFalse(p.hasEffect(SPEED));
        p.setShiftKeyDown(true);
        // Sneaking in the air gives Speed amplifier 2 but no Invisibility and no target clearing.
        // Those need the player on the ground.
        p.setOnGround(false);
        pass();
        assertEquals(2, amp(p, SPEED));
        assertFalse(p.hasEffect(INVISIBILITY));
        assertSame(p, mobs[0].getTarget());
        p.setOnGround(true);
        pass();
        assertTrue(p.hasEffect(INVISIBILITY));
        assertNull(mobs[0].getTarget());
        for (int i = 1; i < mobs.length; i++) assertSame(p, mobs[i].getTarget());
    }

    @Test
    void wandererWaterOutdoorsSprintAndWideBerth() {
        Host.tier(p, WANDERER, 3);
        p.level().setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
        p.setInWater(true);
        p.setSprinting(true);
        // The close monster at 3 blocks and the Warden must keep their target, while the monster
        // at 10 blocks loses it outdoors.
        Monster close = at(new Monster(p.level()), 3), away = at(new Monster(p.level()), 10);
        Warden boss = at(new Warden(p.level()), 10);
        for (Mob m : new Mob[] {close, away, boss}) m.setTarget(p);
        // Under the roof, water and sprinting give Dolphin's Grace, but the outdoor Speed,
        // Saturation and target clearing do not apply until the roof is removed.
        pass();
        assertTrue(p.hasEffect(DOLPHINS_GRACE));
        assertFalse(p.hasEffect(SPEED) || p.hasEffect(SATURATION));
        assertSame(p, away.getTarget());
        p.level().setBlock(roof, Blocks.AIR.defaultBlockState(), 3);
        pass();
        assertEquals(1, amp(p, SPEED));
        assertEquals(1, amp(p, JUMP_BOOST));
        assertEquals(0, amp(p, SATURATION));
        assertNull(away.getTarget());
        assertSame(p, close.getTarget());
        assertSame(p, boss.getTarget());
    }

    @Test
    void attributeModifiersFollowTierConfigAndShield() {
        Host.config("perk.builder.block_reach_tier2=2.0");
        Host.tier(p, ROGUE, 3);
        bind(BUILDER, BOUND_TIER_2);
        bind(KNIGHT, BOUND_TIER_1);
        hold(Items.SHIELD);
        p.startUsingItem(InteractionHand.MAIN_HAND);
        pass();
        // The configured 2.0 lifts block reach from the vanilla 4.5 to 6.5, while entity reach
        // stays at the vanilla 3.0.
        assertEquals(6.5, val(BLOCK_INTERACTION_RANGE), 1e-9);
        assertEquals(3.0, val(ENTITY_INTERACTION_RANGE), 1e-9);
        assertEquals(0.68, val(KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(0.435, val(SNEAKING_SPEED), 1e-9);
        assertEquals(0.6, val(STEP_HEIGHT), 1e-9);
        Host.tier(p, BUILDER, 3);
        // Using the empty off hand and moving to builder tier 3 brings knockback resistance down
        // from 0.68 to 0.08. Sneaking speed returns to the vanilla 0.3, and entity reach reaches
        // 4.0.
        p.startUsingItem(InteractionHand.OFF_HAND);
        pass();
        assertEquals(4.0, val(ENTITY_INTERACTION_RANGE), 1e-9);
        assertEquals(0.08, val(KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(0.3, val(SNEAKING_SPEED), 1e-9);
        Host.tier(p, WANDERER, 3);
        pass();
        assertEquals(4.5, val(BLOCK_INTERACTION_RANGE), 1e-9);
        assertEquals(3.0, val(ENTITY_INTERACTION_RANGE), 1e-9);
        // Wanderer tier 3 doubles step height to 1.2 outdoors. The roof brings it back to the
        // vanilla 0.6.
        assertEquals(1.2, val(STEP_HEIGHT), 1e-9);
        p.level().setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
        pass();
        assertEquals(0.6, val(STEP_HEIGHT), 1e-9);
    }

    @Test
    void boatSpeedUpOnlyInItsBandAtTierThree() {
        Host.tier(p, WANDERER, 3);
        AbstractBoat boat = new AbstractBoat(p.level());
        p.startRiding(boat);
        // Each row is x, z and the expected factor. Horizontal speed of about 0.224 is inside the
        // band and gains 8 percent. About 0.014 and 0.5 fall outside and stay unchanged. Vertical
        // speed is never touched.
        double[][] cases = {{0.1, 0.2, 1.08}, {0.01, 0.01, 1}, {0.5, 0, 1}};
        for (double[] c : cases) {
            boat.setDeltaMovement(c[0], 0.05, c[1]);
            s.tickServer();
            assertEquals(c[0] * c[2], boat.getDeltaMovement().x, 1e-9);
            assertEquals(c[1] * c[2], boat.getDeltaMovement().z, 1e-9);
            assertEquals(0.05, boat.getDeltaMovement().y, 1e-9);
        }
        Host.tier(p, WANDERER, 2);
        boat.setDeltaMovement(0.1, 0, 0);
        s.tickServer();
        // At tier 2 even an in-band speed of 0.1 stays unchanged.
        assertEquals(0.1, boat.getDeltaMovement().x, 1e-9);
    }
}
