/*
 * Holds block tag keys for five ore tags and the sapling tag from the game's own namespace,
 * created once as constants so other code can test blocks against them.
 */
package net.garnotia.path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class GarnoTiaBlockTags {
    public static final TagKey<Block> COAL_ORES = vanilla("coal_ores");
    public static final TagKey<Block> DIAMOND_ORES = vanilla("diamond_ores");
    public static final TagKey<Block> EMERALD_ORES = vanilla("emerald_ores");
    public static final TagKey<Block> LAPIS_ORES = vanilla("lapis_ores");
    public static final TagKey<Block> REDSTONE_ORES = vanilla("redstone_ores");
    public static final TagKey<Block> SAPLINGS = vanilla("saplings");

    private GarnoTiaBlockTags() {}

    /**
     * withDefaultNamespace places the path under the minecraft namespace, so for example
     * "coal_ores" refers to the tag minecraft:coal_ores.
     */
    private static TagKey<Block> vanilla(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
    }
}
