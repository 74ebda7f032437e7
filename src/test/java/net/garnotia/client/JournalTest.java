/*
 * Checks the client journal opened with the K key, and the path guide reached from it. Helpers
 * read the pages of whichever book screen is open, click on-screen buttons by their label, and
 * read hover text from labelled parts of a page. One test walks the screen flow from an empty
 * journal to the guide, back to the same journal, and then closed. The other gives the player a
 * Miner slot, a capped Hunter slot and an opened Farmer path. It then checks the page built for
 * each bound slot and the guide entries that reflect those states.
 */
package net.garnotia.client;

import static com.mojang.blaze3d.platform.InputConstants.KEY_K;
import static net.garnotia.path.GarnoTiaPath.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.garnotia.Host;
import net.garnotia.path.PathPerkManager;
import net.garnotia.path.PathState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

class JournalTest {
    private final MinecraftServer server = Host.server();
    private final ServerPlayer steve = Host.join(server, "Steve");
    /**
     * The instance initializer below clears this client's screen, so each test starts with no
     * screen open before it presses K.
     */
    private final Minecraft mc = Minecraft.getInstance();

    { mc.setScreenAndShow(null); }

    /**
     * Casts the current screen to a book view, so it works for both the journal and the guide. It
     * fails with a ClassCastException if another kind of screen, or none, is open.
     */
    private List<Component> pages() {
        return ((BookViewScreen) mc.screen).getBookAccess().pages();
    }

    /**
     * Clicks the first renderable whose message text exactly equals the label. orElseThrow fails
     * the test when no such button exists.
     */
    private void press(String label) {
        mc.screen.renderables.stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    /**
     * Looks only at the page's direct siblings for one whose text equals the label, then casts its
     * hover event to ShowText. A missing marker or a different hover kind makes the test fail.
     */
    private static String hover(Component page, String label) {
        Component marker = page.getSiblings().stream().filter(c -> c.getString().equals(label)).findFirst().orElseThrow();
        return ((HoverEvent.ShowText) marker.getStyle().hoverEvent()).value().getString();
    }

    @Test
    void keyKOpensTheJournalAndItsGuide() {
        // The journal must not pause the game. With no path opened it holds a single summary page.
        mc.pressKey(KEY_K);
        Screen journal = mc.screen;
        assertInstanceOf(JournalScreen.class, journal);
        assertFalse(journal.isPauseScreen());
        assertEquals(1, pages().size());
        assertTrue(pages().get(0).getString().contains("No path has opened yet."));

        // The guide is a separate book of 19 pages. Its Journal button returns to the very
        // instance opened by K, not to a new screen.
        press("Path Guide");
        assertInstanceOf(PathGuideScreen.class, mc.screen);
        assertEquals(19, pages().size());
        press("Journal");
        assertSame(journal, mc.screen);
        press("Done");
        assertNull(mc.screen);
    }

    @Test
    void pagesShowEachBoundSlotAndTheGuideItsStatus() {
        // Setting the Builder ritual item here is what the guide must later show as "crafting
        // table + compass."
        Host.config("path.builder.ritual_item=minecraft:compass");
        Host.tier(steve, MINER, 3);
        Host.tracker(steve).adminSetState(HUNTER, PathState.BOUND_TIER_2);
        Host.tracker(steve).adminSetState(FARMER, PathState.OPENED);
        mc.pressKey(KEY_K);
        List<Component> pages = pages();
        // One summary page plus one page per bound slot, Miner and Hunter. The merely opened
        // Farmer path adds to the "Opened: 1" count but gets no page of its own.
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).getString().contains("Answered: 2 / 3\nOpened: 1\n"));

        String miner = pages.get(1).getString();
        assertTrue(miner.startsWith("GarnoTia Path\n\nMiner"));
        assertTrue(miner.contains("* T1  * T2  * T3"));
        assertTrue(miner.contains("Control:\nCrouch while mining ore to break a connected vein."));
        assertFalse(miner.contains("Slot caps"));

        // Hunter is bound as BOUND_TIER_2 but awake only at tier 1. Its markers therefore read
        // awake (*), reachable (-) and capped (x), and its page carries a limit text instead of a
        // control text.
        Component hunter = pages.get(2);
        assertTrue(hunter.getString().contains("Secondary Path"));
        assertTrue(hunter.getString().contains("Awake Tier 1\n* T1  - T2  x T3"));
        assertFalse(hunter.getString().contains("Control:"));
        assertTrue(hunter.getString().contains("Limit:\nMelee and armor stay mostly vanilla. Slot caps perks at T2."));
        assertTrue(hover(hunter, "* T1").endsWith("Awake now."));
        assertTrue(hover(hunter, "- T2").endsWith(PathPerkManager.describePerks(HUNTER, 2) + "\n\nAvailable when this path wakes further."));
        assertTrue(hover(hunter, "x T3").endsWith("This slot cannot wake Tier 3 perks."));
        assertTrue(hover(hunter, "Melee and armor stay mostly vanilla. Slot caps perks at T2.").contains("perks above Tier 2 stay asleep"));

        press("Path Guide");
        // Guide pages are indexed from 0: page 3 shows the sleeping Builder entry with its
        // configured item, while pages 5 and 11 carry the Answered and Opened states.
        String guide = pages().get(3).getString();
        assertTrue(guide.contains("Sleeping") && guide.contains("crafting table + compass."));
        assertTrue(pages().get(5).getString().contains("Answered: GarnoTia Path"));
        assertTrue(pages().get(11).getString().contains("Opened"));
        press("Done");
        assertNull(mc.screen);
    }
}
