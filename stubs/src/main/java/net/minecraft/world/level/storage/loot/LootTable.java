// Stand-in for Minecraft's LootTable: a table id.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;

public record LootTable(Identifier id) {
}
