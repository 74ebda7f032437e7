/*
 * Loads GarnoTia settings from a properties file in the Fabric config directory into one shared
 * static Properties table, and serves typed, validated reads from that table. load() clears the
 * table and refills it with built-in defaults. It then either writes those defaults out, when the
 * file is absent, or reads the file over them, so any key the file lacks keeps its default. Public
 * accessors go through private parsers that return a caller-supplied fallback when a key is absent
 * or malformed, logging a warning for malformed values. Because PROPERTIES starts empty, reads
 * made before the first load() return those fallbacks.
 */
package net.garnotia.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.garnotia.core.GarnoTiaMod;
import net.garnotia.path.GarnoTiaPath;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Tiny server/singleplayer config loader. Config/tuning values default to the mod's
 * existing values and are written to config/garnotia.properties on first launch.
 */
public final class GarnoTiaConfig {
    /**
     * Resolved against the Fabric config directory in load() to give the file that is both read
     * and written.
     */
    private static final String FILE_NAME = "garnotia.properties";
    /**
     * The single table shared by every accessor; it only changes inside load(), so values read
     * elsewhere reflect the most recent load.
     */
    private static final Properties PROPERTIES = new Properties();
    /**
     * Per-path default ritual pairs, used both to write default registry ids in putDefaults and as
     * the fallback when a configured id does not resolve.
     */
    private static final Map<GarnoTiaPath, Ritual> DEFAULT_RITUALS = new EnumMap<>(GarnoTiaPath.class);

    static {
        // Each pair is a station block plus an item; putDefaults stores their registry ids as
        // strings, and ritualStation and ritualItem hand back these objects when the configured id
        // is unusable.
        DEFAULT_RITUALS.put(GarnoTiaPath.BUILDER, new Ritual(Blocks.CRAFTING_TABLE, Items.OAK_PLANKS));
        DEFAULT_RITUALS.put(GarnoTiaPath.MINER, new Ritual(Blocks.STONECUTTER, Items.IRON_PICKAXE));
        DEFAULT_RITUALS.put(GarnoTiaPath.KNIGHT, new Ritual(Blocks.SMITHING_TABLE, Items.IRON_SWORD));
        DEFAULT_RITUALS.put(GarnoTiaPath.HUNTER, new Ritual(Blocks.FLETCHING_TABLE, Items.BOW));
        DEFAULT_RITUALS.put(GarnoTiaPath.FARMER, new Ritual(Blocks.COMPOSTER, Items.WHEAT_SEEDS));
        DEFAULT_RITUALS.put(GarnoTiaPath.MYSTIC, new Ritual(Blocks.ENCHANTING_TABLE, Items.LAPIS_LAZULI));
        DEFAULT_RITUALS.put(GarnoTiaPath.ROGUE, new Ritual(Blocks.GRINDSTONE, Items.TRIPWIRE_HOOK));
        DEFAULT_RITUALS.put(GarnoTiaPath.WANDERER, new Ritual(Blocks.CARTOGRAPHY_TABLE, Items.COMPASS));
    }

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private GarnoTiaConfig() {
    }

    /**
     * Order matters: clear, then defaults, then file. Properties.load adds or overwrites entries
     * without removing others, so defaults survive for keys the file omits.
     */
    public static void load() {
        // Clearing first means a repeated load drops values that came from an earlier read of the
        // file.
        PROPERTIES.clear();
        putDefaults();

        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        // The table already holds the defaults at this point, so after writing them out there is
        // nothing left to read back.
        if (Files.notExists(path)) {
            // save only logs its failures, so the run continues on the in-memory defaults even if
            // the file could not be created.
            save(path);
            GarnoTiaMod.LOGGER.info("Created default GarnoTia config at {}", path);
            return;
        }

        // Entries from the file replace the same-named defaults; unknown keys in the file are kept
        // in the table as well.
        try (Reader reader = Files.newBufferedReader(path)) {
            PROPERTIES.load(reader);
        } catch (IOException e) {
            // The failure is logged and not rethrown; reads then see the defaults placed by
            // putDefaults.
            GarnoTiaMod.LOGGER.warn("Could not read GarnoTia config at {}; using defaults.", path, e);
        }
    }

    /**
     * Clamped to 1..3. For example, 0 becomes 1, 5 becomes 3 and 2 stays 2; a non-integer value
     * gives the fallback 3.
     */
    public static int maxBoundPaths() {
        return clamp(getInt("general.max_bound_paths", 3), 1, 3);
    }

    /**
     * Floored at 2, so a configured 1 or a negative value reads as 2.
     */
    public static int tier2ScoreMultiplier() {
        return Math.max(2, getInt("general.tier_2_score_multiplier", 3));
    }

    /**
     * Never below the tier-2 value. For example, tier 2 = 4 with tier 3 = 3 gives 4; tier 2 = 1 is
     * first raised to 2, then tier 3 is max(2, configured).
     */
    public static int tier3ScoreMultiplier() {
        return Math.max(tier2ScoreMultiplier(), getInt("general.tier_3_score_multiplier", 6));
    }

    /**
     * The key is built by pathKey, e.g. path.miner.open_score_threshold; values below 1 such as 0
     * or -5 become 1, and the fallback is the path's own default threshold.
     */
    public static int openScoreThreshold(GarnoTiaPath path) {
        return Math.max(1, getInt(pathKey(path, "open_score_threshold"), path.getDefaultOpenScoreThreshold()));
    }

    public static Block ritualStation(GarnoTiaPath path) {
        // Every GarnoTiaPath needs an entry in DEFAULT_RITUALS. A missing one throws a
        // NullPointerException here and in putDefaults.
        Ritual ritual = DEFAULT_RITUALS.get(path);
        // Gives the configured block when its id resolves to a non-air block, otherwise the
        // station from the default pair.
        return getBlock(pathKey(path, "ritual_station"), ritual.station());
    }

    /**
     * Same lookup as ritualStation, using the ritual_item key and the default pair's item.
     */
    public static Item ritualItem(GarnoTiaPath path) {
        Ritual ritual = DEFAULT_RITUALS.get(path);
        return getItem(pathKey(path, "ritual_item"), ritual.item());
    }

    /**
     * With the MINER defaults this yields "Answer at a stonecutter with iron pickaxe.";
     * friendlyName drops the namespace and keeps the lowercase registry path.
     */
    public static String ritualHint(GarnoTiaPath path) {
        return "Answer at a " + friendlyName(ritualStation(path)) + " with " + friendlyName(ritualItem(path)) + ".";
    }

    /**
     * Compact form of ritualHint; the MINER defaults give "stonecutter + iron pickaxe.".
     */
    public static String ritualShortHint(GarnoTiaPath path) {
        return friendlyName(ritualStation(path)) + " + " + friendlyName(ritualItem(path)) + ".";
    }

    /**
     * Each advancement toggle defaults to true and accepts true/yes/1 or false/no/0 in any case;
     * any other value logs a warning and returns true.
     */
    public static boolean enableGarnoTiaAdvancements() {
        return getBoolean("advancements.enable_garnotia_advancements", true);
    }

    public static boolean enablePathOpeningAdvancements() {
        return getBoolean("advancements.enable_path_opening_advancements", true);
    }

    public static boolean enablePathBindingAdvancements() {
        return getBoolean("advancements.enable_path_binding_advancements", true);
    }

    public static boolean enablePathMilestoneAdvancements() {
        return getBoolean("advancements.enable_path_milestone_advancements", true);
    }

    public static boolean enableCrossPathAdvancements() {
        return getBoolean("advancements.enable_cross_path_advancements", true);
    }

    public static boolean enableChallengeAdvancements() {
        return getBoolean("advancements.enable_challenge_advancements", true);
    }

    /**
     * Callers pass the key without the perk prefix, e.g. perkDouble("miner.pickup_radius_tier1",
     * 3.0) reads perk.miner.pickup_radius_tier1. For keys that putPerkDefaults fills, the stored
     * default wins over the caller's fallback after load(); the fallback applies only when the key
     * is absent or unparsable.
     */
    public static double perkDouble(String key, double fallback) {
        return getDouble("perk." + key, fallback);
    }

    /**
     * Parsed with Integer.parseInt, so a stored decimal such as "1.5" fails, logs a warning and
     * returns the fallback.
     */
    public static int perkInt(String key, int fallback) {
        return getInt("perk." + key, fallback);
    }

    /**
     * Reads the same key family as the perk getters, but through getBoolean, so yes/no and 1/0 are
     * also accepted.
     */
    public static boolean wandererBackpackDropsOnDeath() {
        return getBoolean("perk.wanderer.backpack_drops_on_death", true);
    }

    /**
     * Fills the table with every default so that save has something to write and every getter has
     * a value once load() has run.
     */
    private static void putDefaults() {
        PROPERTIES.setProperty("general.max_bound_paths", "3");
        PROPERTIES.setProperty("general.tier_2_score_multiplier", "3");
        PROPERTIES.setProperty("general.tier_3_score_multiplier", "6");
        putAdvancementDefaults();
        putPerkDefaults();

        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            Ritual ritual = DEFAULT_RITUALS.get(path);
            // The threshold default comes from the path itself, while the ritual defaults come
            // from DEFAULT_RITUALS and are stored as full registry ids such as
            // minecraft:stonecutter.
            PROPERTIES.setProperty(pathKey(path, "open_score_threshold"), String.valueOf(path.getDefaultOpenScoreThreshold()));
            PROPERTIES.setProperty(pathKey(path, "ritual_station"), BuiltInRegistries.BLOCK.getKey(ritual.station()).toString());
            PROPERTIES.setProperty(pathKey(path, "ritual_item"), BuiltInRegistries.ITEM.getKey(ritual.item()).toString());
        }
    }

    /**
     * Stored as strings and parsed later by getBoolean.
     */
    private static void putAdvancementDefaults() {
        PROPERTIES.setProperty("advancements.enable_garnotia_advancements", "true");
        PROPERTIES.setProperty("advancements.enable_path_opening_advancements", "true");
        PROPERTIES.setProperty("advancements.enable_path_binding_advancements", "true");
        PROPERTIES.setProperty("advancements.enable_path_milestone_advancements", "true");
        PROPERTIES.setProperty("advancements.enable_cross_path_advancements", "true");
        PROPERTIES.setProperty("advancements.enable_challenge_advancements", "true");
        PROPERTIES.setProperty("advancements.advancement_rewards_xp", "false");
        PROPERTIES.setProperty("advancements.show_hidden_path_advancements", "false");
    }

    /**
     * All values are stored as strings, and whether a value is read as an int or a double depends
     * on which getter the caller uses. Whole numbers like "12" parse either way, while "1.0"
     * parses only as a double. This class applies no range checks to perk values.
     */
    private static void putPerkDefaults() {
        PROPERTIES.setProperty("perk.builder.block_reach_tier2", "1.25");
        PROPERTIES.setProperty("perk.builder.block_reach_tier3", "2.0");
        PROPERTIES.setProperty("perk.builder.entity_reach_tier3", "1.0");
        PROPERTIES.setProperty("perk.builder.fast_fix_multiplier_tier1", "1.2");
        PROPERTIES.setProperty("perk.builder.fast_fix_multiplier_tier2", "1.5");
        PROPERTIES.setProperty("perk.builder.fast_fix_multiplier_tier3", "2.0");
        PROPERTIES.setProperty("perk.builder.fall_healback_per_tier", "0.10");

        PROPERTIES.setProperty("perk.miner.pickup_radius_tier1", "3.0");
        PROPERTIES.setProperty("perk.miner.pickup_radius_tier2", "4.5");
        PROPERTIES.setProperty("perk.miner.pickup_radius_tier3", "6.0");
        PROPERTIES.setProperty("perk.miner.pickup_strength_base", "0.035");
        PROPERTIES.setProperty("perk.miner.pickup_strength_per_tier", "0.012");
        PROPERTIES.setProperty("perk.miner.extra_coal_chance_tier2", "0.25");
        PROPERTIES.setProperty("perk.miner.extra_coal_chance_tier3", "0.45");
        PROPERTIES.setProperty("perk.miner.vein_blocks_max", "12");
        PROPERTIES.setProperty("perk.miner.deep_quiet_radius", "32.0");
        PROPERTIES.setProperty("perk.miner.deep_quiet_cancel_chance", "0.35");
        PROPERTIES.setProperty("perk.miner.hazard_healback_per_tier", "0.10");

        PROPERTIES.setProperty("perk.knight.damage_bonus_tier1", "0.5");
        PROPERTIES.setProperty("perk.knight.damage_bonus_tier2", "1.0");
        PROPERTIES.setProperty("perk.knight.damage_bonus_tier3", "1.5");
        PROPERTIES.setProperty("perk.knight.knockback_resistance_tier1", "0.08");
        PROPERTIES.setProperty("perk.knight.knockback_resistance_tier2", "0.18");
        PROPERTIES.setProperty("perk.knight.knockback_resistance_tier3", "0.35");
        PROPERTIES.setProperty("perk.knight.shield_knockback_resistance_tier1", "0.60");
        PROPERTIES.setProperty("perk.knight.shield_knockback_resistance_tier2", "0.82");
        PROPERTIES.setProperty("perk.knight.shield_knockback_resistance_tier3", "1.0");
        PROPERTIES.setProperty("perk.knight.shield_slow_ticks_tier1", "40");
        PROPERTIES.setProperty("perk.knight.shield_slow_ticks_tier2", "60");
        PROPERTIES.setProperty("perk.knight.shield_slow_ticks_tier3", "80");
        PROPERTIES.setProperty("perk.knight.shield_slow_amplifier_tier1", "0");
        PROPERTIES.setProperty("perk.knight.shield_slow_amplifier_tier2", "0");
        PROPERTIES.setProperty("perk.knight.shield_slow_amplifier_tier3", "1");
        PROPERTIES.setProperty("perk.knight.shield_repel_strength_tier1", "0.35");
        PROPERTIES.setProperty("perk.knight.shield_repel_strength_tier2", "0.55");
        PROPERTIES.setProperty("perk.knight.shield_repel_strength_tier3", "0.80");
        PROPERTIES.setProperty("perk.knight.shield_repel_upward", "0.20");
        PROPERTIES.setProperty("perk.knight.shield_thorns_damage_tier3", "2.0");

        // The per-tier keys here hold one number meant to be scaled by tier in calling code; the
        // tier1 to tier3 keys hold separate values for each tier.
        PROPERTIES.setProperty("perk.hunter.arrow_damage_per_tier", "1.0");
        PROPERTIES.setProperty("perk.hunter.arrow_velocity_tier1", "1.08");
        PROPERTIES.setProperty("perk.hunter.arrow_velocity_tier2", "1.15");
        PROPERTIES.setProperty("perk.hunter.arrow_velocity_tier3", "1.22");
        PROPERTIES.setProperty("perk.hunter.draw_speed_tier3", "1.45");
        PROPERTIES.setProperty("perk.hunter.tracking_radius_tier2", "14.0");
        PROPERTIES.setProperty("perk.hunter.tracking_radius_tier3", "24.0");
        PROPERTIES.setProperty("perk.hunter.tracking_cooldown_ticks_tier2", "300");
        PROPERTIES.setProperty("perk.hunter.tracking_cooldown_ticks_tier3", "200");
        PROPERTIES.setProperty("perk.hunter.tracking_glow_ticks", "200");
        PROPERTIES.setProperty("perk.hunter.animal_drop_chance_per_tier", "0.15");

        PROPERTIES.setProperty("perk.farmer.extra_crop_chance_tier1", "0.20");
        PROPERTIES.setProperty("perk.farmer.extra_crop_chance_tier2", "0.35");
        PROPERTIES.setProperty("perk.farmer.extra_crop_chance_tier3", "0.55");
        PROPERTIES.setProperty("perk.farmer.bonemeal_crop_chance", "0.35");
        PROPERTIES.setProperty("perk.farmer.passive_growth_chance", "0.08");
        PROPERTIES.setProperty("perk.farmer.farmland_restore_chance", "0.10");
        PROPERTIES.setProperty("perk.farmer.near_farm_radius", "4");
        PROPERTIES.setProperty("perk.farmer.passive_growth_radius", "3");
        PROPERTIES.setProperty("perk.farmer.crouch_tend_radius", "4");
        PROPERTIES.setProperty("perk.farmer.beekeeper_radius_tier3", "16.0");
        PROPERTIES.setProperty("perk.farmer.tree_feller_log_cap_tier3", "160");
        PROPERTIES.setProperty("perk.farmer.tree_feller_leaf_check_radius", "5");
        PROPERTIES.setProperty("perk.farmer.tree_feller_leaf_decay_radius_tier3", "6");
        PROPERTIES.setProperty("perk.farmer.tree_feller_leaf_decay_cap_tier3", "96");

        PROPERTIES.setProperty("perk.mystic.xp_tier1", "2");
        PROPERTIES.setProperty("perk.mystic.xp_tier2", "3");
        PROPERTIES.setProperty("perk.mystic.xp_tier3", "6");
        PROPERTIES.setProperty("perk.mystic.cleanse_chance_per_tier", "0.10");
        PROPERTIES.setProperty("perk.mystic.brewing_extra_ticks_tier1", "1");
        PROPERTIES.setProperty("perk.mystic.brewing_extra_ticks_tier2", "2");
        PROPERTIES.setProperty("perk.mystic.brewing_extra_ticks_tier3", "3");
        PROPERTIES.setProperty("perk.mystic.brewing_radius", "6.0");
        PROPERTIES.setProperty("perk.mystic.splash_potion_power_tier1", "1.35");
        PROPERTIES.setProperty("perk.mystic.splash_potion_power_tier2", "1.65");
        PROPERTIES.setProperty("perk.mystic.splash_potion_power_tier3", "2.75");
        PROPERTIES.setProperty("perk.mystic.splash_potion_divergence_tier3", "0.25");
        PROPERTIES.setProperty("perk.mystic.enchanting_bonus_bookshelves_tier1", "2");
        PROPERTIES.setProperty("perk.mystic.enchanting_bonus_bookshelves_tier2", "5");
        PROPERTIES.setProperty("perk.mystic.enchanting_bonus_bookshelves_tier3", "8");
        PROPERTIES.setProperty("perk.mystic.enchanting_cost_discount_tier1", "1");
        PROPERTIES.setProperty("perk.mystic.enchanting_cost_discount_tier2", "2");
        PROPERTIES.setProperty("perk.mystic.enchanting_cost_discount_tier3", "3");
        PROPERTIES.setProperty("perk.mystic.potion_stack_size", "16");
        PROPERTIES.setProperty("perk.mystic.splash_potion_stack_size", "8");
        PROPERTIES.setProperty("perk.mystic.lingering_potion_stack_size", "8");

        PROPERTIES.setProperty("perk.rogue.damage_bonus_tier1", "0.75");
        PROPERTIES.setProperty("perk.rogue.damage_bonus_tier2", "1.5");
        PROPERTIES.setProperty("perk.rogue.damage_bonus_tier3", "2.5");
        PROPERTIES.setProperty("perk.rogue.sneak_speed_tier1", "0.12");
        PROPERTIES.setProperty("perk.rogue.sneak_speed_tier2", "0.25");
        PROPERTIES.setProperty("perk.rogue.sneak_speed_tier3", "0.45");
        PROPERTIES.setProperty("perk.rogue.fall_healback_per_tier", "0.18");
        PROPERTIES.setProperty("perk.rogue.free_ender_pearl_tier", "1");
        PROPERTIES.setProperty("perk.rogue.pearl_fall_safety_ticks", "60");
        PROPERTIES.setProperty("perk.rogue.vanish_radius", "24.0");

        PROPERTIES.setProperty("perk.wanderer.step_height_tier3", "0.6");
        PROPERTIES.setProperty("perk.wanderer.fall_healback_per_tier", "0.12");
        PROPERTIES.setProperty("perk.wanderer.fall_healback_tier3", "0.55");
        PROPERTIES.setProperty("perk.wanderer.boat_speed_multiplier", "1.08");
        PROPERTIES.setProperty("perk.wanderer.horse_speed_multiplier", "1.04");
        PROPERTIES.setProperty("perk.wanderer.strider_speed_multiplier", "1.03");
        PROPERTIES.setProperty("perk.wanderer.chest_bonus_chance_tier3", "0.25");
        PROPERTIES.setProperty("perk.wanderer.backpack_drops_on_death", "true");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_radius_tier1", "8.0");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_radius_tier2", "12.0");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_radius_tier3", "18.0");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_safe_distance_tier1", "6.0");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_safe_distance_tier2", "5.0");
        PROPERTIES.setProperty("perk.wanderer.wide_berth_safe_distance_tier3", "4.0");

        // Durability values sit under their own perk.durability group, with the path and the tier
        // in the key name, so a caller asks for, e.g., perkDouble("durability.miner_tier2",
        // fallback).
        PROPERTIES.setProperty("perk.durability.miner_tier1", "0.20");
        PROPERTIES.setProperty("perk.durability.miner_tier2", "0.40");
        PROPERTIES.setProperty("perk.durability.miner_tier3", "0.60");
        PROPERTIES.setProperty("perk.durability.knight_tier1", "0.12");
        PROPERTIES.setProperty("perk.durability.knight_tier2", "0.24");
        PROPERTIES.setProperty("perk.durability.knight_tier3", "0.36");
        PROPERTIES.setProperty("perk.durability.hunter_tier1", "0.15");
        PROPERTIES.setProperty("perk.durability.hunter_tier2", "0.30");
        PROPERTIES.setProperty("perk.durability.hunter_tier3", "0.45");
        PROPERTIES.setProperty("perk.durability.farmer_tier1", "0.10");
        PROPERTIES.setProperty("perk.durability.farmer_tier2", "0.22");
        PROPERTIES.setProperty("perk.durability.farmer_tier3", "0.35");
        PROPERTIES.setProperty("perk.durability.mystic_tier1", "0.08");
        PROPERTIES.setProperty("perk.durability.mystic_tier2", "0.18");
        PROPERTIES.setProperty("perk.durability.mystic_tier3", "0.30");
        PROPERTIES.setProperty("perk.durability.rogue_tier1", "0.10");
        PROPERTIES.setProperty("perk.durability.rogue_tier2", "0.20");
        PROPERTIES.setProperty("perk.durability.rogue_tier3", "0.35");
        PROPERTIES.setProperty("perk.durability.wanderer_tier1", "0.08");
        PROPERTIES.setProperty("perk.durability.wanderer_tier2", "0.18");
        PROPERTIES.setProperty("perk.durability.wanderer_tier3", "0.30");
    }

    /**
     * Creates missing parent directories, then writes the whole table. Properties.store adds the
     * header line and a timestamp comment, and key order in the output does not follow insertion
     * order.
     */
    private static void save(Path path) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                // Edits to the file only reach the game when load() runs again, because the
                // accessors read the in-memory table.
                PROPERTIES.store(writer, "GarnoTia server/singleplayer config. Restart required after edits.");
            }
        } catch (IOException e) {
            // The error is only logged; nothing is thrown back to load().
            GarnoTiaMod.LOGGER.warn("Could not create GarnoTia config at {}", path, e);
        }
    }

    /**
     * Trims whitespace, so " 4 " parses as 4. Values such as "4.0", "" or one too large for an int
     * throw NumberFormatException and return the fallback with a warning. An absent key returns
     * the fallback silently.
     */
    private static int getInt(String key, int fallback) {
        String value = PROPERTIES.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            GarnoTiaMod.LOGGER.warn("Invalid integer for GarnoTia config key '{}': '{}'. Using {}.", key, value, fallback);
            return fallback;
        }
    }

    /**
     * Accepts any form Double.parseDouble takes, including exponents like "1e2" and "NaN" or
     * "Infinity". No range check is applied, so such values reach callers as parsed.
     */
    private static double getDouble(String key, double fallback) {
        String value = PROPERTIES.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            GarnoTiaMod.LOGGER.warn("Invalid decimal for GarnoTia config key '{}': '{}'. Using {}.", key, value, fallback);
            return fallback;
        }
    }

    /**
     * Lowercasing with Locale.ROOT keeps the comparison independent of the system locale; words
     * outside the six accepted ones, such as "on", log a warning and return the fallback.
     */
    private static boolean getBoolean(String key, boolean fallback) {
        String value = PROPERTIES.getProperty(key);
        if (value == null) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        if ("true".equals(normalized) || "yes".equals(normalized) || "1".equals(normalized)) {
            return true;
        }
        if ("false".equals(normalized) || "no".equals(normalized) || "0".equals(normalized)) {
            return false;
        }
        GarnoTiaMod.LOGGER.warn("Invalid boolean for GarnoTia config key '{}': '{}'. Using {}.", key, value, fallback);
        return fallback;
    }

    private static Block getBlock(String key, Block fallback) {
        String value = PROPERTIES.getProperty(key);
        if (value == null) {
            return fallback;
        }
        // tryParse returns null for malformed text; an id without a namespace, such as
        // stonecutter, is read in the minecraft namespace.
        Identifier id = Identifier.tryParse(value.trim());
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        // The block registry resolves unknown ids to air, so this check rejects both unknown ids
        // and an explicit minecraft:air.
        if (block == null || block == Blocks.AIR) {
            GarnoTiaMod.LOGGER.warn("Invalid block for GarnoTia config key '{}': '{}'. Using default.", key, value);
            return fallback;
        }
        return block;
    }

    private static Item getItem(String key, Item fallback) {
        String value = PROPERTIES.getProperty(key);
        if (value == null) {
            return fallback;
        }
        // Mirrors getBlock: malformed ids give null, and unknown ids resolve to air in the item
        // registry.
        Identifier id = Identifier.tryParse(value.trim());
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) {
            GarnoTiaMod.LOGGER.warn("Invalid item for GarnoTia config key '{}': '{}'. Using default.", key, value);
            return fallback;
        }
        return item;
    }

    /**
     * Joins the lowercased enum name, e.g. MINER with ritual_item gives path.miner.ritual_item;
     * Locale.ROOT keeps the key the same on every system locale.
     */
    private static String pathKey(GarnoTiaPath path, String suffix) {
        return "path." + path.name().toLowerCase(Locale.ROOT) + "." + suffix;
    }

    /**
     * Expects min <= max; values below min give min, values above max give max.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Drops the namespace and swaps underscores for spaces, so minecraft:fletching_table becomes
     * "fletching table", with no capitalisation.
     */
    private static String friendlyName(Block block) {
        String key = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return key.replace('_', ' ');
    }

    private static String friendlyName(Item item) {
        String key = BuiltInRegistries.ITEM.getKey(item).getPath();
        return key.replace('_', ' ');
    }

    /**
     * Pairs the default station block with the default ritual item for one path.
     */
    private record Ritual(Block station, Item item) {
    }
}
