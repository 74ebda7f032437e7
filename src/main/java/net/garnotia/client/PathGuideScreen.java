/*
 * Builds a fixed guide book explaining how paths open, bind and grow, and marks each path with the
 * player's current status from client path data. Pages are built once in the constructor: a
 * description page, a title page and a rituals page. These are followed by a basics page and a
 * perks page for every path, in enum order. Path text comes from local switches over the path
 * enum, plus the configured ritual hint and the perk descriptions from PathPerkManager. The guide
 * remembers the screen that opened it so its Journal button can go back there, and it does not
 * pause the game.
 */
package net.garnotia.client;

import java.util.ArrayList;
import java.util.List;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathPerkManager;
import net.garnotia.path.PathState;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public class PathGuideScreen extends BookViewScreen {

    /**
     * The screen that opened this guide; the Journal button reuses it only when it is a
     * JournalScreen.
     */
    private final Screen parent;

    public PathGuideScreen(Screen parent) {
        // The pages are built before the parent is stored and do not depend on it.
        super(buildAccess());
        this.parent = parent;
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
        // Uses the same layout as the journal's control row, two buttons around the centre with a
        // 6-pixel gap, so the buttons stay in place when switching between the two screens.
        int y = menuControlsTop();

        // Opened from a journal, this shows that same journal instance with the pages it already
        // built; any other parent, null included, gets a freshly built journal.
        addRenderableWidget(Button.builder(Component.literal("Journal"),
                        button -> minecraft.setScreenAndShow(parent instanceof JournalScreen ? parent : new JournalScreen()))
                .pos(width / 2 - 102, y).width(100).build());

        addRenderableWidget(Button.builder(Component.literal("Done"),
                        button -> onClose())
                .pos(width / 2 + 4, y).width(98).build());
    }

    private static BookViewScreen.BookAccess buildAccess() {
        // With N path constants the book holds 3 + 2N pages. The exhaustive switches below name
        // eight constants, giving 19 pages.
        List<Component> pages = new ArrayList<>();

        // The description page comes first and the title page second, in the order they are added
        // here.
        pages.add(buildDescriptionPage());
        pages.add(buildTitlePage());
        pages.add(buildIntroPage());

        // Each path's basics page is followed directly by its perks page, so a path's two pages
        // are always adjacent.
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            pages.add(buildPathBasicsPage(path));
            pages.add(buildPathPerksPage(path));
        }

        return new BookViewScreen.BookAccess(pages);
    }

    private static Component buildTitlePage() {
        MutableComponent page = header("GarnoTia\nPath Guide");
        page.append(muted("Paths, rituals, and the shape of your chosen life.\n\n"));
        page.append(label("Inside"));
        page.append(line("Path opening"));
        page.append(line("Ritual binding"));
        page.append(line("Path perks"));
        return page;
    }

    private static Component buildDescriptionPage() {
        MutableComponent page = header("About GarnoTia");
        page.append(muted("GarnoTia watches what you do. Build, mine, fight, wander, farm, hunt, sneak, or study.\n\n"));
        page.append(muted("The world answers by opening paths. Bind up to three, then keep living them to wake stronger perks."));
        return page;
    }

    private static Component buildIntroPage() {
        MutableComponent page = header("Rituals");

        page.append(line("Open a path by living it."));
        page.append(muted("Use its ritual once to preview. Use it again within 10 seconds to answer.\n"));
        page.append(label("\nBinding"));
        page.append(line("1st: GarnoTia"));
        page.append(line("2nd: Secondary"));
        page.append(line("3rd: Minor"));
        page.append(muted("\nHigher slots can wake higher perk tiers."));

        return page;
    }

    private static Component buildPathBasicsPage(GarnoTiaPath path) {
        MutableComponent page = header(path.getDisplayName());
        // The status line sits between the title and the first heading and ends with a blank line,
        // so every path page opens with its title, then status, then content.
        page.append(pathStatusLine(path));
        page.append(label("Opens"));
        page.append(muted(openHint(path) + "\n"));
        page.append(label("\nRitual"));
        // Ritual wording comes from GarnoTiaConfig, so it follows the configured ritual rather
        // than fixed text.
        page.append(muted(GarnoTiaConfig.ritualShortHint(path) + "\n"));
        page.append(label("\nRole"));
        page.append(muted(roleHint(path) + "\n"));
        return page;
    }

    private static Component buildPathPerksPage(GarnoTiaPath path) {
        MutableComponent page = header(path.getDisplayName() + "\nPerks");
        page.append(pathStatusLine(path));
        page.append(label("Tiers"));
        // Unlike the journal's markers, these carry no awake or cap state and are all dark green;
        // the player's progress appears only in the status line above.
        page.append(tierMarker(path, 1));
        page.append(Component.literal("  "));
        page.append(tierMarker(path, 2));
        page.append(Component.literal("  "));
        page.append(tierMarker(path, 3));
        page.append(label("\n\nLimits"));
        // The summary is visible and the detail appears on hover; neither carries a cap sentence,
        // because the guide is not tied to a bound slot.
        page.append(hoverText(weaknessSummary(path), weaknessDetail(path),
                ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        page.append(line(""));
        return page;
    }

    private static Component tierMarker(GarnoTiaPath path, int tier) {
        // The tooltip is the tier title and the perk description joined by a blank line.
        String tooltip = path.getTitleForTier(tier) + "\n\n" + PathPerkManager.describePerks(path, tier);
        return hoverText("T" + tier, tooltip, ChatFormatting.DARK_GREEN, ChatFormatting.UNDERLINE);
    }

    private static String openHint(GarnoTiaPath path) {
        // Like the other path switches here, this one has no default and must cover every
        // GarnoTiaPath constant.
        return switch (path) {
            case BUILDER -> "Place blocks and shape spaces.";
            case MINER -> "Mine stone and ores.";
            case KNIGHT -> "Fight monsters and block damage.";
            case HUNTER -> "Hunt animals or kill with arrows.";
            case FARMER -> "Plant, harvest, compost, and grow trees.";
            case MYSTIC -> "Gather XP ores and magic materials.";
            case ROGUE -> "Use ender pearls and sneak near danger.";
            case WANDERER -> "Travel, ride, sleep, and cross dimensions.";
        };
    }

    private static String roleHint(GarnoTiaPath path) {
        return switch (path) {
            case BUILDER -> "Reach and safer building.";
            case MINER -> "Caves, shelter, ores, pickup pull.";
            case KNIGHT -> "Shield control and melee.";
            case HUNTER -> "Bows, tracking, range.";
            case FARMER -> "Crops, tools, bees, farm sustain.";
            case MYSTIC -> "Enchanting, brewing, potions.";
            case ROGUE -> "Sneak, Vanish, strikes.";
            case WANDERER -> "Movement, berth, travel loot.";
        };
    }

    private static String weaknessSummary(GarnoTiaPath path) {
        // Shorter wording than the journal's per-slot summary, with no cap sentence appended.
        return switch (path) {
            case BUILDER -> "Limited combat and travel power.";
            case MINER -> "Most power needs stone, shelter, or ores.";
            case KNIGHT -> "Little help outside direct fights.";
            case HUNTER -> "Melee and armor stay mostly vanilla.";
            case FARMER -> "Weak away from farms and plants.";
            case MYSTIC -> "Needs potions and prep.";
            case ROGUE -> "Bosses resist Vanish; low sustain.";
            case WANDERER -> "Few combat or crafting boosts.";
        };
    }

    private static String weaknessDetail(GarnoTiaPath path) {
        return switch (path) {
            case BUILDER -> "Builder controls blocks beautifully through reach, restock, and safer construction, but it does not add meaningful weapon damage, bow power, armor strength, or movement.";
            case MINER -> "Miner is tuned for underground work: mining drops, caves, shelter, hazards, ores, and tools. Above ground or away from stone, much of it goes quiet.";
            case KNIGHT -> "Knight is protection, shield play, knockback control, and melee pressure. It gives almost nothing to travel, farming, crafting, gathering, or ranged play.";
            case HUNTER -> "Hunter rewards tracking, bows, arrows, animal drops, and outdoor movement. It does not turn you into a tank or make melee trades much safer.";
            case FARMER -> "Farmer grows strongest around crops, soil, trees, bees, and worked land. In caves, oceans, or long fights away from farms, its toolkit thins out.";
            case MYSTIC -> "Mystic converts XP, brewing, enchanting, and bottles into utility. It is much weaker when caught without potions or time to prepare.";
            case ROGUE -> "Rogue excels at sneak speed, pearls, Vanish windows, and opening strikes. Boss enemies resist the trick, and the path offers little healing.";
            case WANDERER -> "Wanderer softens travel with speed, berth, swimming, snow safety, riding, and loot. It rarely solves crafting, building, or hard combat by itself.";
        };
    }

    private static Component pathStatusLine(GarnoTiaPath path) {
        // Bound is checked before OPENED, so a bound path always shows its slot name; every other
        // state falls through to "Sleeping" in gray italics.
        PathState state = ClientPathData.getState(path);
        if (state.isBound()) {
            return Component.literal(boundStatusText(state) + "\n\n").withStyle(ChatFormatting.DARK_GREEN);
        }
        if (state == PathState.OPENED) {
            return Component.literal("Opened\n\n").withStyle(ChatFormatting.DARK_GREEN);
        }

        return Component.literal("Sleeping\n\n").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }

    private static String boundStatusText(PathState state) {
        // The default covers any state that is not one of the three named bound tiers and gives a
        // plain "Answered".
        return switch (state) {
            case BOUND_TIER_3 -> "Answered: GarnoTia Path";
            case BOUND_TIER_2 -> "Answered: Secondary Path";
            case BOUND_TIER_1 -> "Answered: Minor Path";
            default -> "Answered";
        };
    }

    private static MutableComponent header(String title) {
        // These text helpers match JournalScreen's exactly; a style change here needs the same
        // change there to keep the two books consistent.
        return Component.literal(title + "\n\n").withStyle(ChatFormatting.BOLD, ChatFormatting.DARK_GREEN);
    }

    private static MutableComponent label(String title) {
        return Component.literal(title + ":\n").withStyle(ChatFormatting.UNDERLINE);
    }

    private static MutableComponent line(String text) {
        return Component.literal(text + "\n");
    }

    private static MutableComponent muted(String text) {
        return Component.literal(text).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC);
    }

    private static MutableComponent hoverText(String label, String tooltip, ChatFormatting... styles) {
        // The formats apply only to the visible label; the tooltip is an unstyled literal.
        return Component.literal(label).withStyle(style -> style.applyFormats(styles)
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(tooltip))));
    }
}
