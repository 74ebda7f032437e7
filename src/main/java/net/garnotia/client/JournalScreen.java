/*
 * Builds a read-only journal book from the client's copy of path data and shows it without pausing
 * the game. All pages are assembled once, in the constructor through buildAccess. The first is an
 * overview page built from the bound and opened counts. Then comes one page for each filled bound
 * slot, from the highest tier to the lowest. Each slot page compares the slot's cap tier with the
 * path's awake tier to mark perks, and adds hover tooltips for perk and limit detail. Because the
 * pages are a snapshot, changes to path data show only in a newly constructed journal.
 */
package net.garnotia.client;

import java.util.ArrayList;
import java.util.List;

import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathPerkManager;
import net.garnotia.path.PathState;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public class JournalScreen extends BookViewScreen {

    public JournalScreen() {
        // buildAccess must be static because it runs inside the super call, before any instance
        // field exists; its result fixes the page list for the screen's whole lifetime.
        super(buildAccess());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void createMenuControls() {
        // Replaces the book's control row with two buttons centred on the screen: the left spans
        // width/2-102 to width/2-2 and the right width/2+4 to width/2+102, leaving a 6-pixel gap.
        // menuControlsTop supplies the row's y so the buttons sit where the book screen puts its
        // controls.
        int y = menuControlsTop();

        // Passing this as the guide's parent lets the guide's Journal button return to this same
        // instance instead of rebuilding the pages.
        addRenderableWidget(Button.builder(Component.literal("Path Guide"),
                        button -> minecraft.setScreenAndShow(new PathGuideScreen(this)))
                .pos(width / 2 - 102, y).width(100).build());

        addRenderableWidget(Button.builder(Component.literal("Done"),
                        button -> onClose())
                .pos(width / 2 + 4, y).width(98).build());
    }

    private static BookViewScreen.BookAccess buildAccess() {
        // The overview is always page one and slot pages follow, so the book holds between one and
        // four pages.
        List<Component> pages = new ArrayList<>();

        pages.add(buildOverviewPage());
        pages.addAll(buildAnsweredPathPages());
        return new BookViewScreen.BookAccess(pages);
    }

    private static Component buildOverviewPage() {
        MutableComponent page = header("GarnoTia Journal");

        // Both counts are read from ClientPathData at the moment the journal is built and are not
        // refreshed while it is open.
        int boundPathCount = ClientPathData.getBoundPathCount();
        List<GarnoTiaPath> openedPaths = getOpenedPaths();

        // With nothing bound and nothing opened, the page shows only the welcome text and returns
        // early, skipping the Status block. If a path is opened but none is bound, the status
        // block still appears and the first branch below applies.
        if (boundPathCount == 0 && openedPaths.isEmpty()) {
            page.append(line("No path has opened yet."));
            page.append(muted("\nLive first.\nThe world will answer later."));
            page.append(muted("\n\nUse Path Guide for rituals and path clues."));
            return page;
        }

        page.append(label("Status"));
        // Example: one bound path with a maximum of three renders "Answered: 1 / 3".
        page.append(line("Answered: " + boundPathCount + " / " + ClientPathData.getMaxBoundPaths()));
        // openedPaths holds only paths whose state is exactly OPENED, so bound paths are counted
        // under Answered and not here.
        page.append(line("Opened: " + openedPaths.size()));

        // The three branches cover none bound, the maximum reached (the >= test also catches a
        // count above it), and everything in between.
        if (boundPathCount == 0) {
            page.append(muted("\nNo chosen paths yet."));
            page.append(muted("\nUse Path Guide for rituals."));
        } else if (boundPathCount >= ClientPathData.getMaxBoundPaths()) {
            page.append(muted("\nYour three paths are chosen."));
            page.append(muted("\nThis journal now tracks only you."));
        } else {
            page.append(muted("\nChosen paths follow."));
            page.append(muted("\nUse Path Guide to answer more."));
        }

        return page;
    }

    private static List<Component> buildAnsweredPathPages() {
        List<Component> pages = new ArrayList<>();

        // Slots are visited from tier 3 down to tier 1, so the highest slot's page comes first; an
        // empty slot adds no page and leaves no gap.
        addBoundSlotPage(pages, PathState.BOUND_TIER_3, "GarnoTia Path");
        addBoundSlotPage(pages, PathState.BOUND_TIER_2, "Secondary Path");
        addBoundSlotPage(pages, PathState.BOUND_TIER_1, "Minor Path");

        return pages;
    }

    private static List<GarnoTiaPath> getOpenedPaths() {
        List<GarnoTiaPath> openedPaths = new ArrayList<>();

        // Walks every path constant in enum order; the overview uses only the size of the result.
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            if (ClientPathData.getState(path) == PathState.OPENED) {
                openedPaths.add(path);
            }
        }

        return openedPaths;
    }

    private static void addBoundSlotPage(List<Component> pages, PathState slotState, String slotLabel) {
        GarnoTiaPath path = ClientPathData.getPathInSlot(slotState);
        // A null path means the slot is empty, and no page is added for it.
        if (path == null) {
            return;
        }

        MutableComponent page = header(slotLabel);
        // tier is the slot's cap on perk tiers, while effectiveTier is how many tiers the path has
        // woken; the markers, control hint and limit text all work from these two numbers.
        int tier = slotState.getBoundTier();
        int effectiveTier = ClientPathData.getEffectivePerkTier(path);

        page.append(line(path.getDisplayName()));
        page.append(muted("Cap Tier " + tier + ": " + path.getTitleForTier(tier) + "\n"));
        page.append(label("\nPerks"));
        page.append(muted("Awake Tier " + effectiveTier + "\n"));
        page.append(perkMarker(path, 1, effectiveTier, tier));
        page.append(Component.literal("  "));
        page.append(perkMarker(path, 2, effectiveTier, tier));
        page.append(Component.literal("  "));
        page.append(perkMarker(path, 3, effectiveTier, tier));
        // The three markers share one line separated by two spaces, and line("") ends that line.
        page.append(line(""));
        String controlHint = controlHint(path, effectiveTier);
        // An empty hint means no crouch control applies yet, so the Control heading is left out
        // rather than shown with nothing under it.
        if (!controlHint.isEmpty()) {
            page.append(label("\nControl"));
            page.append(muted(controlHint + "\n"));
        }
        page.append(label("\nLimit"));
        // The short summary is the visible text and the longer detail appears on hover; both gain
        // a cap sentence when the slot's cap is below 3.
        page.append(hoverText(weaknessSummary(path, tier), weaknessDetail(path, tier),
                ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        page.append(line(""));

        pages.add(page);
    }

    private static Component perkMarker(GarnoTiaPath path, int tier, int awakeTier, int capTier) {
        // Awake is tested before cap, giving three outcomes. Example with cap 2 and awake 1: T1
        // renders "* T1" in dark green, while T2 renders "- T2" and T3 renders "x T3", both in
        // gray.
        String marker = tier <= awakeTier ? "*" : tier <= capTier ? "-" : "x";
        ChatFormatting color = tier <= awakeTier ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_GRAY;
        // The tooltip stacks the tier title, its perk description and the state sentence from
        // tierStateText, separated by blank lines.
        String tooltip = path.getTitleForTier(tier)
                + "\n\n"
                + PathPerkManager.describePerks(path, tier)
                + "\n\n"
                + tierStateText(tier, awakeTier, capTier);
        return hoverText(marker + " T" + tier, tooltip, color, ChatFormatting.UNDERLINE);
    }

    private static String tierStateText(int tier, int awakeTier, int capTier) {
        // Uses the same order of tests as perkMarker, so the sentence always agrees with the
        // marker symbol.
        if (tier <= awakeTier) {
            return "Awake now.";
        }
        if (tier <= capTier) {
            return "Available when this path wakes further.";
        }
        return "This slot cannot wake Tier " + tier + " perks.";
    }

    private static String controlHint(GarnoTiaPath path, int awakeTier) {
        // A zero or negative awake tier gives no control; callers treat the empty string as "show
        // nothing".
        if (awakeTier <= 0) {
            return "";
        }

        // Hunter's control wakes at tier 2 and the other listed paths at tier 3; the default
        // returns an empty string for paths without a crouch action.
        return switch (path) {
            case MINER -> awakeTier >= 3 ? "Crouch while mining ore to break a connected vein." : "";
            case HUNTER -> awakeTier >= 2 ? "Crouch outdoors to make nearby animals and monsters glow." : "";
            case FARMER -> awakeTier >= 3 ? "Crouch near crops or saplings to tend one nearby plant." : "";
            case ROGUE -> awakeTier >= 3 ? "Crouch quietly to Vanish. Attacking breaks it." : "";
            default -> "";
        };
    }

    private static String weaknessSummary(GarnoTiaPath path, int capTier) {
        // Only a capped slot (cap 1 or 2) gets the extra sentence. With cap 2 the result ends
        // "Slot caps perks at T2.", while the top slot adds nothing.
        String tierLimit = capTier < 3 ? " Slot caps perks at T" + capTier + "." : "";
        // This switch has no default, so it must name every GarnoTiaPath constant. A new constant
        // stops compilation here until it gets a case.
        return switch (path) {
            case BUILDER -> "No combat damage, bow, or travel bonuses." + tierLimit;
            case MINER -> "Most perks need caves, shelter, or mining drops." + tierLimit;
            case KNIGHT -> "No travel, crafting, or ranged bonuses." + tierLimit;
            case HUNTER -> "Melee and armor stay mostly vanilla." + tierLimit;
            case FARMER -> "Few benefits away from farms/plants." + tierLimit;
            case MYSTIC -> "Low armor/combat power without potions." + tierLimit;
            case ROGUE -> "Boss mobs resist Vanish; no sustain." + tierLimit;
            case WANDERER -> "Few combat or crafting bonuses." + tierLimit;
        };
    }

    private static String weaknessDetail(GarnoTiaPath path, int capTier) {
        // Applies the same cap rule as weaknessSummary, in longer wording for the hover tooltip.
        String tierLimit = capTier < 3
                ? "\n\nBecause this is a capped slot, perks above Tier " + capTier
                + " stay asleep even if the path keeps gaining history."
                : "";
        return switch (path) {
            case BUILDER -> "Builder turns terrain control into comfort: reach, restocking, and safer block work. It does not make you hit harder, shoot better, or travel faster, so hostile trips still need gear and planning." + tierLimit;
            case MINER -> "Miner shines underground and around mining drops. Its strongest protection is tied to caves, shelter, ores, and tools, so open-field fights and non-mining errands stay close to vanilla." + tierLimit;
            case KNIGHT -> "Knight is direct protection and melee pressure. It offers very little help with travel, farming, crafting, gathering, or ranged combat, so it can feel heavy outside a fight." + tierLimit;
            case HUNTER -> "Hunter rewards bows, tracking, outdoor movement, animals, and ranged kills. It does not meaningfully improve armor, melee durability, base building, or crafting loops." + tierLimit;
            case FARMER -> "Farmer is strongest near crops, trees, bees, and worked land. Away from plants and farms, most of its sustain and automation has little to attach to." + tierLimit;
            case MYSTIC -> "Mystic turns bottles, brewing, enchanting, XP, and utility effects into power. Without potions prepared, it has low raw armor, travel, and weapon pressure." + tierLimit;
            case ROGUE -> "Rogue favors quiet movement, pearls, vanish windows, and opening strikes. Bosses and major threats resist its best trick, and the path offers little healing or long-fight sustain." + tierLimit;
            case WANDERER -> "Wanderer makes distance gentler with movement, berth, riding, swimming, snow safety, and travel loot. It gives few direct combat, crafting, or base-building advantages." + tierLimit;
        };
    }

    private static MutableComponent header(String title) {
        // The title is followed by a blank line and styled bold dark green.
        return Component.literal(title + "\n\n").withStyle(ChatFormatting.BOLD, ChatFormatting.DARK_GREEN);
    }

    private static MutableComponent label(String title) {
        // Appends a colon and newline; callers prefix "\n" when they want space above a heading.
        return Component.literal(title + ":\n").withStyle(ChatFormatting.UNDERLINE);
    }

    private static MutableComponent line(String text) {
        return Component.literal(text + "\n");
    }

    private static MutableComponent muted(String text) {
        // Adds no newline, so callers append "\n" themselves wherever the next element needs its
        // own line.
        return Component.literal(text).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }

    private static MutableComponent hoverText(String label, String tooltip, ChatFormatting... styles) {
        // The formats apply only to the visible label; the tooltip is plain literal text with no
        // styling.
        return Component.literal(label).withStyle(style -> style.applyFormats(styles)
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(tooltip))));
    }
}
