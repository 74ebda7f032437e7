// Stand-in for Minecraft's Level: blocks by position (air elsewhere), entities, sounds and its dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public final List<PlayedSound> sounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return new RegistryAccess() {
        };
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Flags are ignored and no neighbour updates happen here, and the result is always true.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop) {
            // Drops ignore the breaker's tool, and no break particles or sound are made here.
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        blockEntities.remove(pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Any non-air block stored above in the same column hides the sky here, with no light check.
     */
    public boolean canSeeSky(BlockPos pos) {
        return blocks.entrySet().stream().noneMatch(e -> e.getKey().getX() == pos.getX() && e.getKey().getZ() == pos.getZ()
                && e.getKey().getY() > pos.getY() && !e.getValue().isAir());
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            // Only the entity's position point is tested against the box here, where Minecraft
            // tests its bounding box.
            if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, volume, pitch));
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
