/*
 * Names the two-path combinations and looks one up from an unordered pair of paths. COMBINATIONS
 * is a fixed table with one entry for each pair of distinct paths. combination scans it linearly,
 * and combinationName reduces the result to a title string.
 */
package net.garnotia.path;

import java.util.List;

public final class PathIdentity {
    /**
     * id is a lowercase underscore key and title a readable name. In every table entry, first is
     * declared before second in GarnoTiaPath.
     */
    public record Combination(GarnoTiaPath first, GarnoTiaPath second, String id, String title) {}

    /**
     * Holds 28 entries, one for each unordered pair of the eight paths (8 × 7 / 2 = 28); no entry
     * pairs a path with itself. List.of makes the table unmodifiable.
     */
    public static final List<Combination> COMBINATIONS = List.of(
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.MINER, "deep_engineer", "Deep Engineer"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.KNIGHT, "stoneguard", "Stoneguard"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.HUNTER, "lodgekeeper", "Lodgekeeper"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.FARMER, "homesteader", "Homesteader"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.MYSTIC, "rune_architect", "Rune Architect"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.ROGUE, "trapwright", "Trapwright"),
            combo(GarnoTiaPath.BUILDER, GarnoTiaPath.WANDERER, "roadwright", "Roadwright"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.KNIGHT, "ironbreaker", "Ironbreaker"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.HUNTER, "cave_stalker", "Cave Stalker"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.FARMER, "root_delver", "Root Delver"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.MYSTIC, "geomancer", "Geomancer"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.ROGUE, "tunnel_rat", "Tunnel Rat"),
            combo(GarnoTiaPath.MINER, GarnoTiaPath.WANDERER, "pathbreaker", "Pathbreaker"),
            combo(GarnoTiaPath.KNIGHT, GarnoTiaPath.HUNTER, "warden", "Warden"),
            combo(GarnoTiaPath.KNIGHT, GarnoTiaPath.FARMER, "fortified_steward", "Fortified Steward"),
            combo(GarnoTiaPath.KNIGHT, GarnoTiaPath.MYSTIC, "paladin", "Paladin"),
            combo(GarnoTiaPath.KNIGHT, GarnoTiaPath.ROGUE, "blackguard", "Blackguard"),
            combo(GarnoTiaPath.KNIGHT, GarnoTiaPath.WANDERER, "errant_knight", "Errant Knight"),
            combo(GarnoTiaPath.HUNTER, GarnoTiaPath.FARMER, "wild_tender", "Wild Tender"),
            combo(GarnoTiaPath.HUNTER, GarnoTiaPath.MYSTIC, "hex_hunter", "Hex Hunter"),
            combo(GarnoTiaPath.HUNTER, GarnoTiaPath.ROGUE, "shadow_archer", "Shadow Archer"),
            combo(GarnoTiaPath.HUNTER, GarnoTiaPath.WANDERER, "ranger", "Ranger"),
            combo(GarnoTiaPath.FARMER, GarnoTiaPath.MYSTIC, "witch_of_the_woods", "Witch of the Woods"),
            combo(GarnoTiaPath.FARMER, GarnoTiaPath.ROGUE, "hedge_runner", "Hedge Runner"),
            combo(GarnoTiaPath.FARMER, GarnoTiaPath.WANDERER, "seedbearer", "Seedbearer"),
            combo(GarnoTiaPath.MYSTIC, GarnoTiaPath.ROGUE, "spellthief", "Spellthief"),
            combo(GarnoTiaPath.MYSTIC, GarnoTiaPath.WANDERER, "star_pilgrim", "Star Pilgrim"),
            combo(GarnoTiaPath.ROGUE, GarnoTiaPath.WANDERER, "treasure_rat", "Treasure Rat")
    );

    private PathIdentity() {}

    /**
     * Returns an empty string rather than null when no entry matches, for example when both
     * arguments are the same path or either one is null.
     */
    public static String combinationName(GarnoTiaPath first, GarnoTiaPath second) {
        Combination combination = combination(first, second);
        return combination == null ? "" : combination.title();
    }

    /**
     * The order of the arguments does not matter: (WANDERER, ROGUE) finds the ROGUE/WANDERER
     * entry, Treasure Rat. A null return means no match, so callers must check it before reading
     * fields.
     */
    public static Combination combination(GarnoTiaPath first, GarnoTiaPath second) {
        for (Combination combination : COMBINATIONS) {
            if (matches(first, second, combination.first(), combination.second())) {
                return combination;
            }
        }
        return null;
    }

    private static Combination combo(GarnoTiaPath first, GarnoTiaPath second, String id, String title) {
        return new Combination(first, second, id, title);
    }

    private static boolean matches(GarnoTiaPath first, GarnoTiaPath second,
                                   GarnoTiaPath a, GarnoTiaPath b) {
        // Both orientations are checked because the table stores each pair only once.
        return (first == a && second == b) || (first == b && second == a);
    }
}
