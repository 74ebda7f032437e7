/*
 * Checks how gameplay events award points to each path's score through the tracker. Block breaks,
 * block and item use, entity feeding, kills, damage taken, dimension changes, sleeping and ticked
 * movement are all driven straight through their event invokers or server ticks. expect compares
 * all eight scores in a single array, so any score that changes when it should not also fails the
 * test. The last test follows one path past its opening score and checks the open message, the
 * client copy of path data and the granted advancements.
 */
package net.garnotia.path;

import static net.garnotia.path.GarnoTiaPath.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.player.*;
import net.garnotia.Host;
import net.garnotia.client.ClientPathData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;

class ScoringTest {
    MinecraftServer s = Host.server();
    ServerLevel l = s.overworld();
    ServerPlayer p = Host.other(s, "Scorer");
    PathTracker t = Host.tracker(p);

    // Scores in path order: builder, miner, knight, hunter, farmer, mystic, rogue, wanderer.
    void expect(int... scores) {
        assertArrayEquals(scores, Arrays.stream(values()).mapToInt(t::getScore).toArray());
    }

    /**
     * Places the block in a fresh column at x, then fires the use callback on its top face with
     * the given item in hand. Different x values keep earlier blocks from being overwritten.
     */
    void use(Item item, Block block, int x) {
        use(item, block.defaultBlockState(), x);
    }

    void use(Item item, BlockState state, int x) {
        p.setItemInHand(MAIN_HAND, new ItemStack(item));
        l.setBlock(new BlockPos(x, 0, 0), state, 3);
        UseBlockCallback.EVENT.invoker().interact(p, l, MAIN_HAND, new BlockHitResult(new BlockPos(x, 0, 0), Direction.UP));
    }

    /**
     * Damage of 100 kills the test entities, and the source marks the kill as an arrow shot by the
     * player or as a melee hit.
     */
    void kill(LivingEntity victim, boolean arrow) {
        victim.hurtServer(l, arrow ? p.damageSources().arrow(new AbstractArrow(l), p) : p.damageSources().playerAttack(p), 100);
    }

    @Test
    void breakingDiamondOreAndLog() {
        for (Block b : new Block[] {Blocks.DIAMOND_ORE, Blocks.OAK_LOG})
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(l, p, BlockPos.containing(0, 0, 0), b.defaultBlockState(), null);
        // Breaking one diamond ore and one oak log together gives Miner 10, Farmer 2 and Mystic 3.
        expect(0, 10, 0, 0, 2, 3, 0, 0);
    }

    @Test
    void usingBlocksFeedingAndPearls() {
        use(Items.STONE, Blocks.STONE, 0);
        // Placing against the top face marks the block above as recently placed, at y=1 and not at
        // the clicked block.
        assertTrue(t.isRecentlyPlaced(new BlockPos(0, 1, 0)));
        use(Items.IRON_HOE, Blocks.DIRT, 1);
        use(Items.AIR, Blocks.COMPOSTER, 2);
        use(Items.WHEAT, Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, 7), 2);
        use(Items.WHEAT, Blocks.COMPOSTER, 2);
        use(Items.OAK_SAPLING, Blocks.GRASS_BLOCK, 3);
        use(Items.WHEAT_SEEDS, Blocks.FARMLAND, 4);
        // Six uses, including an empty hand and a full composter, add up to Builder 3 and Farmer
        // 7.
        expect(3, 0, 0, 0, 7, 0, 0, 0);
        Animal cow = new Animal(l);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.WHEAT));
        // Feeding the animal raises Farmer from 7 to 10, and throwing the pearl gives Rogue 8.
        UseEntityCallback.EVENT.invoker().interact(p, l, MAIN_HAND, cow, null);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.ENDER_PEARL));
        UseItemCallback.EVENT.invoker().interact(p, l, MAIN_HAND);
        expect(3, 0, 0, 0, 10, 0, 8, 0);
    }

    @Test
    void killsAndDamageTaken() {
        kill(new Monster(l), true);
        kill(new AbstractIllager(l), false);
        kill(new Monster(l), false);
        kill(new Animal(l), false);
        // An arrow kill, two melee monster kills and an animal kill together give Knight 13 and
        // Hunter 9.
        expect(0, 0, 13, 9, 0, 0, 0, 0);
        s.tickServer();
        p.hurtServer(l, p.damageSources().fall(), 2);
        // Clearing the hurt cooldown lets each of these back-to-back hits reach the damage
        // handlers.
        p.invulnerableTime = 0;
        p.hurtServer(l, p.damageSources().mobAttack(new Monster(l)), 2);
        p.invulnerableTime = 0;
        p.hurtServer(l, p.damageSources().magic(), 0);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.SHIELD));
        p.startUsingItem(MAIN_HAND);
        p.invulnerableTime = 0;
        p.hurtServer(l, p.damageSources().mobAttack(new Monster(l)), 2);
        // Fall, mob, zero-magic and shield-blocked mob hits raise Knight from 13 to 19 and give
        // Rogue 3.
        expect(0, 0, 19, 9, 0, 0, 3, 0);
    }

    @Test
    void newDimensionsAndBedsOnce() {
        ServerLevel nether = s.getLevel(Level.NETHER);
        for (ServerLevel[] move : new ServerLevel[][] {{l, nether}, {nether, l}, {l, nether}})
            ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(p, move[0], move[1]);
        for (int x : new int[] {0, 0, 5}) p.startSleeping(new BlockPos(x, 0, 0));
        // Three level changes over two dimensions and three sleeps over two bed positions total
        // Wanderer 40. Repeated destinations and positions do not add again.
        expect(0, 0, 0, 0, 0, 0, 0, 40);
    }

    @Test
    void travelRidingAndSneakingOnCooldowns() {
        s.tickServer();
        p.setPos(99, 0, 0);
        s.tickServer();
        // Moving 99 blocks from the start gives nothing; moving 100 gives Wanderer 2.
        expect(0, 0, 0, 0, 0, 0, 0, 0);
        p.setPos(100, 0, 0);
        s.tickServer();
        expect(0, 0, 0, 0, 0, 0, 0, 2);
        // Riding while sneaking within 20 blocks of a monster raises Wanderer to 4 by tick 699.
        p.startRiding(new Animal(l));
        p.setShiftKeyDown(true);
        Monster m = new Monster(l);
        m.setPos(120, 0, 0);
        l.addFreshEntity(m);
        while (s.getTickCount() < 699) s.tickServer();
        expect(0, 0, 0, 0, 0, 0, 0, 4);
        m.setPos(105, 0, 0);
        while (s.getTickCount() < 1299) s.tickServer();
        // With the monster 5 blocks away, ticks up to 1299 bring Rogue to 2 and Wanderer to 8. The
        // single tick at 1300 then adds 2 more to Rogue.
        expect(0, 0, 0, 0, 0, 0, 2, 8);
        s.tickServer();
        expect(0, 0, 0, 0, 0, 0, 4, 8);
    }

    @Test
    void reachingThresholdOpensAwardsAndSyncs() {
        ServerPlayer c = Host.join(s, "Opener");
        PathTracker ct = Host.tracker(c);
        ct.addScore(BUILDER, 99);
        assertEquals(PathState.SLEEPING, ct.getState(BUILDER));
        // At 99 points the path is still SLEEPING and the client copy still reads 0.
        assertEquals(0, ClientPathData.getScore(BUILDER));
        ct.addScore(BUILDER, 1);
        // The 100th point opens the path, sends its message, syncs OPENED to the client and grants
        // both the general and the Builder advancements.
        assertEquals(PathState.OPENED, ct.getState(BUILDER));
        assertEquals("The world changes shape where you pass.\nThe Builder's Path is open.",
                c.systemMessages.get(c.systemMessages.size() - 1).getString());
        assertEquals(PathState.OPENED, ClientPathData.getState(BUILDER));
        assertTrue(c.getAdvancements().granted.containsAll(Arrays.asList(
                Identifier.fromNamespaceAndPath("garnotia", "garnotia/path_opened"),
                Identifier.fromNamespaceAndPath("garnotia", "garnotia/builder_opened"))));
        // Adding 50 more leaves the client copy of the score at 100.
        ct.addScore(BUILDER, 50);
        assertEquals(100, ClientPathData.getScore(BUILDER));
    }
}
