// Stand-in for Minecraft's Blocks: the blocks the mod names, with their tags.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    /**
     * Tier tags such as needs_iron_tool are left off every block, so no ore needs a better pickaxe
     * here.
     */
    public static final Block STONE = register("stone", new Block("stone_ore_replaceables", "mineable/pickaxe"));
    public static final Block DEEPSLATE = register("deepslate", new Block("deepslate_ore_replaceables", "mineable/pickaxe"));
    /**
     * Dirt, grass and farmland lack mineable/shovel here, unlike Minecraft.
     */
    public static final Block DIRT = register("dirt", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block());
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block());
    public static final Block FARMLAND = register("farmland", new Block());
    public static final Block NETHERRACK = register("netherrack", new Block("mineable/pickaxe"));
    public static final Block BASALT = register("basalt", new Block("mineable/pickaxe"));
    public static final Block BLACKSTONE = register("blackstone", new Block("mineable/pickaxe"));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block("mineable/pickaxe"));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block("mineable/pickaxe"));
    public static final Block COAL_ORE = register("coal_ore", new Block("coal_ores", "mineable/pickaxe"));
    public static final Block IRON_ORE = register("iron_ore", new Block("iron_ores", "mineable/pickaxe"));
    public static final Block COPPER_ORE = register("copper_ore", new Block("copper_ores", "mineable/pickaxe"));
    public static final Block GOLD_ORE = register("gold_ore", new Block("gold_ores", "mineable/pickaxe"));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block("redstone_ores", "mineable/pickaxe"));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block("lapis_ores", "mineable/pickaxe"));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block("diamond_ores", "mineable/pickaxe"));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block("emerald_ores", "mineable/pickaxe"));
    public static final Block OAK_LOG = register("oak_log", new Block("logs", "mineable/axe"));
    public static final Block BIRCH_LOG = register("birch_log", new Block("logs", "mineable/axe"));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(List.of(BlockStateProperties.PERSISTENT), "leaves", "mineable/hoe"));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block OAK_PLANKS = register("oak_planks", new Block("mineable/axe"));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block NETHER_WART = register("nether_wart", new Block(List.of(BlockStateProperties.AGE_3)));
    public static final Block BEEHIVE = register("beehive", new Block("beehives"));
    /**
     * Bookshelf, beehive and the workstations carry no mineable tag here, though Minecraft tags
     * them for axe or pickaxe.
     */
    public static final Block BOOKSHELF = register("bookshelf", new Block());
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block());
    public static final Block STONECUTTER = register("stonecutter", new Block());
    public static final Block SMITHING_TABLE = register("smithing_table", new Block());
    public static final Block FLETCHING_TABLE = register("fletching_table", new Block());
    public static final Block COMPOSTER = register("composter", new ComposterBlock());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block());
    public static final Block GRINDSTONE = register("grindstone", new Block());
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new Block());
    public static final Block BREWING_STAND = register("brewing_stand", new Block());

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(id, block);
    }
}
