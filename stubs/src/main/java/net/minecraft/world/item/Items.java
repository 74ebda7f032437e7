// Stand-in for Minecraft's Items: the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = block(Blocks.STONE, "stone");
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE, "deepslate");
    public static final Item DIRT = block(Blocks.DIRT, "dirt");
    public static final Item NETHERRACK = block(Blocks.NETHERRACK, "netherrack");
    public static final Item BASALT = block(Blocks.BASALT, "basalt");
    public static final Item BLACKSTONE = block(Blocks.BLACKSTONE, "blackstone");
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS, "oak_planks");
    public static final Item OAK_LOG = block(Blocks.OAK_LOG, "oak_log");
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING, "oak_sapling");
    public static final Item SHULKER_BOX = block(Blocks.SHULKER_BOX, "shulker_box");
    public static final Item WHEAT_SEEDS = block(Blocks.WHEAT, "wheat_seeds");
    public static final Item NETHER_WART = block(Blocks.NETHER_WART, "nether_wart");
    /**
     * Plain items with no block from here on, so they place nothing, though Minecraft makes
     * scaffolding, cobblestone, the seeds, carrot and potato block items.
     */
    public static final Item SCAFFOLDING = register("scaffolding", new Item());
    public static final Item COBBLESTONE = register("cobblestone", new Item());
    public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate", new Item());
    public static final Item TUFF = register("tuff", new Item());
    public static final Item GRANITE = register("granite", new Item());
    public static final Item DIORITE = register("diorite", new Item());
    public static final Item ANDESITE = register("andesite", new Item());
    public static final Item COAL = register("coal", new Item());
    public static final Item RAW_COPPER = register("raw_copper", new Item());
    public static final Item RAW_IRON = register("raw_iron", new Item());
    public static final Item RAW_GOLD = register("raw_gold", new Item());
    public static final Item REDSTONE = register("redstone", new Item());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item EMERALD = register("emerald", new Item());
    public static final Item QUARTZ = register("quartz", new Item());
    public static final Item CARROT = register("carrot", new Item());
    public static final Item POTATO = register("potato", new Item());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item());
    public static final Item MELON_SEEDS = register("melon_seeds", new Item());
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", new Item());
    public static final Item TORCHFLOWER_SEEDS = register("torchflower_seeds", new Item());
    public static final Item PITCHER_POD = register("pitcher_pod", new Item());
    public static final Item WHEAT = register("wheat", new Item());
    public static final Item BONE_MEAL = register("bone_meal", new Item());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item());
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", new Item());
    public static final Item COMPASS = register("compass", new Item());
    public static final Item ENDER_PEARL = register("ender_pearl", new EnderpearlItem());
    public static final Item POTION = register("potion", new Item(1));
    public static final Item SPLASH_POTION = register("splash_potion", new ThrowablePotionItem());
    public static final Item LINGERING_POTION = register("lingering_potion", new ThrowablePotionItem());
    public static final Item SADDLE = register("saddle", new Item(1));
    public static final Item ELYTRA = register("elytra", new Item(432, 1.0F, null));
    public static final Item SHIELD = register("shield", new Item(336, 1.0F, null));
    /**
     * Shears here mine leaves at speed 2 and count as correct for them, where Minecraft gives
     * speed 15 and also covers cobweb and wool.
     */
    public static final Item SHEARS = register("shears", new Item(238, 2.0F, "leaves"));
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(465));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(64));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(59, 2.0F, "mineable/pickaxe"));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(131, 4.0F, "mineable/pickaxe"));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(250, 6.0F, "mineable/pickaxe"));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(32, 12.0F, "mineable/pickaxe"));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(1561, 8.0F, "mineable/pickaxe"));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(2031, 9.0F, "mineable/pickaxe"));
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(59, 2.0F));
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(131, 4.0F));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(250, 6.0F));
    public static final Item GOLDEN_AXE = register("golden_axe", new AxeItem(32, 12.0F));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(1561, 8.0F));
    public static final Item NETHERITE_AXE = register("netherite_axe", new AxeItem(2031, 9.0F));
    public static final Item WOODEN_HOE = register("wooden_hoe", new HoeItem(59, 2.0F));
    public static final Item STONE_HOE = register("stone_hoe", new HoeItem(131, 4.0F));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(250, 6.0F));
    public static final Item GOLDEN_HOE = register("golden_hoe", new HoeItem(32, 12.0F));
    public static final Item DIAMOND_HOE = register("diamond_hoe", new HoeItem(1561, 8.0F));
    public static final Item NETHERITE_HOE = register("netherite_hoe", new HoeItem(2031, 9.0F));
    /**
     * Swords have no mining rules here, so cobweb mines at speed 1, unlike Minecraft.
     */
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item(59, 1.0F, null));
    public static final Item STONE_SWORD = register("stone_sword", new Item(131, 1.0F, null));
    public static final Item IRON_SWORD = register("iron_sword", new Item(250, 1.0F, null));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(32, 1.0F, null));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(1561, 1.0F, null));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(2031, 1.0F, null));

    static {
        // Only these ten items are compostable here, where Minecraft lists many more.
        for (Item seeds : new Item[] {WHEAT_SEEDS, BEETROOT_SEEDS, MELON_SEEDS, PUMPKIN_SEEDS, TORCHFLOWER_SEEDS, OAK_SAPLING}) {
            ComposterBlock.COMPOSTABLES.put(seeds, 0.3F);
        }
        for (Item crop : new Item[] {WHEAT, CARROT, POTATO, NETHER_WART}) {
            ComposterBlock.COMPOSTABLES.put(crop, 0.65F);
        }
    }

    private Items() {
    }

    private static Item block(Block block, String id) {
        return register(id, new BlockItem(block));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(id, item);
    }
}
