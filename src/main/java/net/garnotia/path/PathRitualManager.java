/*
 * Turns using a crafting station while holding a particular item into a path ritual on the server.
 * registerEvents must be called once to hook the block-use callback. Each use then maps the block
 * and held item to a path through GarnoTiaConfig and checks the player's PathTracker state. The
 * tracker either prepares or completes the ritual, and particles and sounds mark the outcome.
 */
package net.garnotia.path;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.core.IGarnoTiaPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Handles path-opening and path-confirmation rituals through Minecraft crafting stations.
 */
public final class PathRitualManager {

    private PathRitualManager() {}

    public static void registerEvents() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Rituals run only on the server. PASS lets the normal block interaction go ahead on
            // the client and for players that are not server players.
            if (!(player instanceof ServerPlayer sp) || world.isClientSide()) return InteractionResult.PASS;

            PathTracker tracker = ((IGarnoTiaPlayer) sp).garnotia$getPathTracker();
            // Once the player holds the configured maximum of bound paths, no ritual is recognized
            // and the station behaves as usual.
            if (tracker.getBoundPathsCount() >= GarnoTiaConfig.maxBoundPaths()) return InteractionResult.PASS;

            net.minecraft.core.BlockPos pos = hitResult.getBlockPos();
            BlockState state = world.getBlockState(pos);
            ItemStack stack = player.getItemInHand(hand);
            GarnoTiaPath ritualPath = getRitualPath(state, stack);
            if (ritualPath == null) return InteractionResult.PASS;

            // Gives the tracker a chance to open the path before its state is read, so the checks
            // below see the updated state.
            tracker.ensurePathOpenIfQualified(ritualPath);
            PathState pathState = tracker.getState(ritualPath);
            // Returning SUCCESS after the message consumes the click, so the station's own use is
            // skipped.
            if (pathState == PathState.SLEEPING) {
                sp.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        ritualPath.getDisplayName() + " has not opened yet."));
                return InteractionResult.SUCCESS;
            }
            if (pathState.isBound()) {
                sp.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        ritualPath.getDisplayName() + " has already been answered."));
                return InteractionResult.SUCCESS;
            }

            int currentTick = sp.level().getServer().getTickCount();
            // The server tick count goes to the tracker, and the boolean it returns picks the
            // weaker or the stronger effects.
            boolean bound = tracker.confirmOrPrepareRitual(ritualPath, currentTick);
            playRitualEffects(sp, pos, bound);
            return InteractionResult.SUCCESS;
        });
    }

    private static void playRitualEffects(ServerPlayer player, net.minecraft.core.BlockPos pos, boolean bound) {
        if (!(player.level() instanceof ServerLevel level)) return;
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.0;
        double z = pos.getZ() + 0.5;

        // A bound ritual gets three times the particles (36 and 48 against 12 and 16), a louder
        // and lower chime, and an extra end portal fill sound.
        level.sendParticles(ParticleTypes.END_ROD, x, y, z,
                bound ? 36 : 12, 0.45, 0.55, 0.45, bound ? 0.08 : 0.03);
        level.sendParticles(ParticleTypes.ENCHANT, x, y + 0.1, z,
                bound ? 48 : 16, 0.65, 0.35, 0.65, bound ? 0.35 : 0.12);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS,
                bound ? 1.1F : 0.55F, bound ? 0.75F : 1.35F);
        if (bound) {
            level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.PLAYERS, 0.7F, 1.2F);
        }
    }

    private static GarnoTiaPath getRitualPath(BlockState station, ItemStack stack) {
        Item item = stack.getItem();
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            // Paths are tried in declaration order, and the first one whose configured station and
            // configured item both match is returned. Any other pairing gives null.
            if (isStation(station, GarnoTiaConfig.ritualStation(path)) && item == GarnoTiaConfig.ritualItem(path)) {
                return path;
            }
        }
        return null;
    }

    private static boolean isStation(BlockState state, net.minecraft.world.level.block.Block block) {
        return state.is(block);
    }
}
