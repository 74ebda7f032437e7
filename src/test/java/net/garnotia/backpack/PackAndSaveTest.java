/*
 * Covers the Wanderer's Pack and the persistence of path data. It checks that the pack opens
 * through its network payload only at Wanderer tier 3, that the save hooks write and read a
 * player's tracker, and that progress and pack contents are carried or dropped across respawns.
 * JUnit creates a new instance for each test, so each test gets its own server from the field and
 * its own player.
 */
package net.garnotia.backpack;

import static net.garnotia.path.GarnoTiaPath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.garnotia.Host;
import net.garnotia.client.ClientPathData;
import net.garnotia.network.OpenWandererBackpackPayload;
import net.garnotia.path.PathState;
import net.garnotia.path.PathTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class PackAndSaveTest {
    MinecraftServer s = Host.server();

    @Test
    void packOpensOnlyAtWandererTierThree() {
        ServerPlayer p = Host.join(s, "Packer");
        // Tier 2 here means a score of three times the open threshold, one step below the six
        // times that Host.tier uses for tier 3.
        Host.tier(p, WANDERER, 2);
        ClientPlayNetworking.send(new OpenWandererBackpackPayload());
        Component told = p.systemMessages.get(0);
        assertEquals("The Wanderer's Pack is still beyond the next horizon.", told.getString());
        assertTrue(told.getStyle().formats().contains(ChatFormatting.ITALIC));
        // A refused request opens no menu at all, besides sending the italic message.
        assertNull(p.containerMenu);
        Host.tier(p, WANDERER, 3);
        ClientPlayNetworking.send(new OpenWandererBackpackPayload());
        assertEquals("Wanderer's Pack", p.menuTitle.getString());
        // Setting a slot through the menu must show up in the tracker's backpack, so the chest
        // menu works on that container itself.
        Container pack = ((ChestMenu) p.containerMenu).getContainer();
        assertEquals(27, pack.getContainerSize());
        pack.setItem(4, new ItemStack(Items.COMPASS));
        assertEquals(Items.COMPASS, Host.tracker(p).getWandererBackpack().getItem(4).getItem());
    }

    @Test
    void saveHooksWriteAndReadPathData() {
        // The raised threshold holds only while the data is built and saved; the defaults are back
        // before the new player loads, and Miner is then still expected to read as OPENED with
        // 150.
        Host.config("path.miner.open_score_threshold=200");
        ServerPlayer p = Host.other(s, "Saver");
        PathTracker t = Host.tracker(p);
        t.adminSetState(BUILDER, PathState.BOUND_TIER_3);
        t.adminSetScore(BUILDER, 420);
        t.addScore(MINER, 150);
        t.getWandererBackpack().setItem(3, new ItemStack(Items.COMPASS, 2));
        t.markWandererDimensionVisited("minecraft:the_nether");
        t.setAutoSwapEnabled(false);
        ValueOutput out = new ValueOutput();
        // A new ServerPlayer of the same name loads the written data, so every value checked below
        // has to survive the save format.
        p.saveWithoutId(out);
        Host.config();
        ServerPlayer n = new ServerPlayer(s, s.overworld(), "Saver");
        n.load(new ValueInput(out.data()));
        PathTracker u = Host.tracker(n);
        // The bound paths count is 1, because only Builder was bound and an opened path does not
        // count.
        assertEquals(List.of(420, 150, PathState.BOUND_TIER_3, PathState.OPENED, 1),
                List.of(u.getScore(BUILDER), u.getScore(MINER), u.getState(BUILDER), u.getState(MINER), u.getBoundPathsCount()));
        assertEquals(2, u.getWandererBackpack().getItem(3).getCount());
        // false means the dimension was already recorded, which proves the visited set was
        // restored.
        assertFalse(u.markWandererDimensionVisited("minecraft:the_nether"));
        assertFalse(u.isAutoSwapEnabled());
    }

    @Test
    void respawnCopiesAndDeathDropsPackWhenConfigured() {
        ServerPlayer p = Host.join(s, "Phoenix");
        PathTracker t = Host.tracker(p);
        t.adminSetScore(HUNTER, 100);
        // 100 from the admin set plus 20 added gives the 120 expected on the server and, after
        // sync, on the client.
        t.addScore(HUNTER, 20);
        t.getWandererBackpack().setItem(0, new ItemStack(Items.COMPASS));
        // With true the player comes back keeping the pack; the later calls with false stand for a
        // respawn after death.
        ServerPlayer alive = s.getPlayerList().respawn(p, true);
        assertEquals(120, Host.tracker(alive).getScore(HUNTER));
        assertEquals(120, ClientPathData.getScore(HUNTER));
        assertFalse(Host.tracker(alive).getWandererBackpack().isEmpty());
        // The position is set so that the dropped compass can be found in the small box around 5,
        // 64, 5.
        alive.setPos(5, 64, 5);
        ServerPlayer dead = s.getPlayerList().respawn(alive, false);
        assertTrue(Host.tracker(dead).getWandererBackpack().isEmpty());
        List<ItemEntity> drops = s.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(4, 63, 4, 6, 65, 6));
        assertEquals(Items.COMPASS, drops.get(0).getItem().getItem());
        // With drops disabled, the pack keeps its compass through a death respawn, and the wide
        // box still holds only the one earlier drop.
        Host.config("perk.wanderer.backpack_drops_on_death=false");
        Host.tracker(dead).getWandererBackpack().setItem(0, new ItemStack(Items.COMPASS));
        assertFalse(Host.tracker(s.getPlayerList().respawn(dead, false)).getWandererBackpack().isEmpty());
        assertEquals(1, s.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(-9, -9, -9, 9, 99, 9)).size());
    }
}
