/*
 * Lists the paths a player can follow. Each path holds a display name, three tier titles, an
 * opening message, a ritual hint and three progress flavor lines. The open threshold and the
 * ritual hint are answered through GarnoTiaConfig, while getProgressFlavor measures progress
 * against the built-in threshold stored on each constant. The constants keep a fixed order that
 * PathSyncPayload, PathIdentity and PathRitualManager rely on when they walk values().
 */
package net.garnotia.path;

import net.garnotia.config.GarnoTiaConfig;

/**
 * The eight paths of GarnoTia.
 */
public enum GarnoTiaPath {
    /**
     * The arguments are, in order: default open threshold, display name, tier 3, tier 2 and tier 1
     * titles, open notification, ritual hint, then the silent, stirring and near flavor lines.
     * Reordering or inserting constants changes the ordinals and the values() order that the path
     * sync codec depends on.
     */
    BUILDER(
        100,
        "Builder's Path",
        "Architect",
        "Worksite",
        "Handy",
        "The world changes shape where you pass.\nThe Builder's Path is open.",
        "Answer at a Crafting Table with oak planks.",
        "The world is quiet around your hands.",
        "The world has begun to notice where you build.",
        "The place you shape almost has a name."
    ),
    MINER(
        100,
        "Miner's Path",
        "Deepborn",
        "Delver",
        "Stonehand",
        "The stone has learned the sound of your pick.\nThe Miner's Path is open.",
        "Answer at a Stonecutter with an iron pickaxe.",
        "The stone is quiet.",
        "The stone has begun to remember your tools.",
        "The deep places almost know your name."
    ),
    KNIGHT(
        100,
        "Knight's Path",
        "Champion",
        "Ironbound",
        "Guard",
        "You stood between danger and the dark.\nThe Knight's Path is open.",
        "Answer at a Smithing Table with an iron sword.",
        "The dark watches, but says nothing.",
        "You have stood between danger and the open.",
        "Something in the dark has begun to step back."
    ),
    HUNTER(
        100,
        "Hunter's Path",
        "Wildbound",
        "Tracker",
        "Forager",
        "The wilds have begun to answer your steps.\nThe Hunter's Path is open.",
        "Answer at a Fletching Table with a bow.",
        "The wilds are quiet.",
        "The wilds have begun to remember your footsteps.",
        "The animals move differently near you now."
    ),
    FARMER(
        100,
        "Farmer's Path",
        "Steward",
        "Homesteader",
        "Soilhand",
        "The soil has noticed your hands.\nThe Farmer's Path is open.",
        "Answer at a Composter with wheat seeds.",
        "The soil is quiet.",
        "The soil has begun to notice your presence.",
        "The crops grow a little easier where you walk."
    ),
    MYSTIC(
        100,
        "Mystic's Path",
        "Sage",
        "Arcanist",
        "Dabbler",
        "The words in the book are starting to look back.\nThe Mystic's Path is open.",
        "Answer at an Enchanting Table with lapis lazuli.",
        "The enchanting table says nothing yet.",
        "The words in the book have begun to shift.",
        "The table watches when you are near."
    ),
    ROGUE(
        100,
        "Rogue's Path",
        "Shadow",
        "Cutpurse",
        "Footpad",
        "The dark did not hide you.\nIt welcomed you.",
        "Answer at a Grindstone with a tripwire hook.",
        "The shadows are still.",
        "The dark has started to move differently around you.",
        "Something in the night has decided to wait."
    ),
    WANDERER(
        100,
        "Wanderer's Path",
        "Horizonbound",
        "Trailkeeper",
        "Wayfarer",
        "Every horizon has become a door.\nThe Wanderer's Path is open.",
        "Answer at a Cartography Table with a compass.",
        "The road gives nothing yet.",
        "The road has begun to feel shorter under your feet.",
        "Every horizon has begun to look like a door.");

    /**
     * This field holds the built-in default threshold. getOpenScoreThreshold reads GarnoTiaConfig
     * instead, so the two values can differ.
     */
    private final int openScoreThreshold;
    private final String displayName;
    private final String tier3Title;
    private final String tier2Title;
    private final String tier1Title;
    private final String openNotification;
    private final String ritualHint;
    private final String flavorSilent;
    private final String flavorStirring;
    private final String flavorNear;

    /**
     * The tier titles arrive highest tier first, so swapping two of them would give a path the
     * wrong title for a tier without any error.
     */
    GarnoTiaPath(int openScoreThreshold, String displayName,
                  String tier3Title, String tier2Title, String tier1Title,
                  String openNotification, String ritualHint,
                  String flavorSilent, String flavorStirring, String flavorNear) {
        this.openScoreThreshold = openScoreThreshold;
        this.displayName        = displayName;
        this.tier3Title         = tier3Title;
        this.tier2Title         = tier2Title;
        this.tier1Title         = tier1Title;
        this.openNotification   = openNotification;
        this.ritualHint         = ritualHint;
        this.flavorSilent       = flavorSilent;
        this.flavorStirring     = flavorStirring;
        this.flavorNear         = flavorNear;
    }

    /**
     * Reads the threshold from GarnoTiaConfig on every call, so a configured value can differ from
     * the 100 given to each constant here.
     */
    public int    getOpenScoreThreshold() {
        return GarnoTiaConfig.openScoreThreshold(this);
    }

    /**
     * Returns the constructor argument, unaffected by configuration.
     */
    public int    getDefaultOpenScoreThreshold() { return openScoreThreshold;}

    public String getDisplayName()         { return displayName; }
    public String getTier3Title()          { return tier3Title; }
    public String getTier2Title()          { return tier2Title; }
    public String getTier1Title()          { return tier1Title; }
    public String getOpenNotification()    { return openNotification; }
    /**
     * Like the threshold, the hint is returned from GarnoTiaConfig rather than straight from the
     * ritualHint constructor argument.
     */
    public String getRitualHint()          { return GarnoTiaConfig.ritualHint(this); }

    /** Returns the title for a given perk tier (1, 2, or 3). */
    public String getTitleForTier(int tier) {
        // Only 1, 2 and 3 have titles; any other tier, such as 0 or 4, yields the literal
        // "Unknown".
        return switch (tier) {
            case 1 -> tier1Title;
            case 2 -> tier2Title;
            case 3 -> tier3Title;
            default -> "Unknown";
        };
    }

    /** Returns the flavor text for a given score relative to the default open threshold. */
    public String getProgressFlavor(int score) {
        if (score == 0) return flavorSilent;
        // Divides by the constant's own threshold, not by getOpenScoreThreshold, so the flavor
        // bands stay fixed even when the configured threshold differs. With the default 100, a
        // score of 39 gives 0.39 and the silent line, 40 gives 0.4 and stirring, and 75 gives 0.75
        // and near. Scores above 100 stay near.
        double ratio = (double) score / openScoreThreshold;
        // Negative scores also land here, because their ratio is below 0.4.
        if (ratio < 0.4)  return flavorSilent;
        if (ratio < 0.75) return flavorStirring;
        return flavorNear;
    }
}
