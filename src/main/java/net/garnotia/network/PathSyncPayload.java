/*
 * Packs a player's per-path scores, states, current perk tiers and next-tier score targets into
 * one network message, together with the bound-path limit and the auto-swap flag. CODEC writes the
 * four per-path values path by path and then the two trailing settings. It reads them back in the
 * same order into new EnumMaps.
 */
package net.garnotia.network;

import java.util.EnumMap;
import java.util.Map;

import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries per-path scores, states and perk tiers, plus the bound-path limit
 * and the auto-swap setting.
 */
public record PathSyncPayload(
        Map<GarnoTiaPath, Integer> scores,
        Map<GarnoTiaPath, PathState> states,
        Map<GarnoTiaPath, Integer> effectivePerkTiers,
        Map<GarnoTiaPath, Integer> nextPerkTierScores,
        int maxBoundPaths,
        boolean autoSwapEnabled
) implements CustomPacketPayload {

    public static final Type<PathSyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("garnotia", "path_sync"));

    public static final StreamCodec<FriendlyByteBuf, PathSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Writer and reader both walk GarnoTiaPath.values() in declaration order
                        // and send no count or keys. Both sides therefore need the same enum order
                        // and size, or every later field shifts. A path missing from a map is sent
                        // as 0 or SLEEPING.
                        for (GarnoTiaPath path : GarnoTiaPath.values()) {
                            buf.writeVarInt(p.scores().getOrDefault(path, 0));
                            // The state is sent as its ordinal in a single byte, so it only
                            // round-trips while PathState has at most 256 constants.
                            buf.writeByte(p.states().getOrDefault(path, PathState.SLEEPING).ordinal());
                            buf.writeVarInt(p.effectivePerkTiers().getOrDefault(path, 0));
                            buf.writeVarInt(p.nextPerkTierScores().getOrDefault(path, 0));
                        }
                        buf.writeVarInt(p.maxBoundPaths());
                        buf.writeBoolean(p.autoSwapEnabled());
                    },
                    buf -> {
                        // Once the loop below finishes, each of these maps holds an entry for
                        // every GarnoTiaPath constant, in declaration order.
                        Map<GarnoTiaPath, Integer> scores = new EnumMap<>(GarnoTiaPath.class);
                        Map<GarnoTiaPath, PathState> states = new EnumMap<>(GarnoTiaPath.class);
                        Map<GarnoTiaPath, Integer> effectiveTiers = new EnumMap<>(GarnoTiaPath.class);
                        Map<GarnoTiaPath, Integer> nextTierScores = new EnumMap<>(GarnoTiaPath.class);
                        PathState[] ordinals = PathState.values();
                        for (GarnoTiaPath path : GarnoTiaPath.values()) {
                            scores.put(path, buf.readVarInt());
                            // Masking keeps the byte in 0..255, so a high value is not read as
                            // negative. An ordinal at or past PathState.values().length becomes
                            // SLEEPING instead of causing an array index error.
                            int ordinal = buf.readByte() & 0xFF;
                            states.put(path, ordinal < ordinals.length ? ordinals[ordinal] : PathState.SLEEPING);
                            effectiveTiers.put(path, buf.readVarInt());
                            nextTierScores.put(path, buf.readVarInt());
                        }
                        // These two fields are read only after all per-path entries, matching the
                        // writer, which appends them after its loop.
                        int maxBoundPaths = buf.readVarInt();
                        boolean autoSwapEnabled = buf.readBoolean();
                        return new PathSyncPayload(scores, states, effectiveTiers, nextTierScores,
                                maxBoundPaths, autoSwapEnabled);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
