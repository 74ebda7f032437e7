/*
 * Defines an empty network message under the garnotia:open_wanderer_backpack type, where receiving
 * it is the whole signal.
 */
package net.garnotia.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenWandererBackpackPayload() implements CustomPacketPayload {
    public static final Type<OpenWandererBackpackPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("garnotia", "open_wanderer_backpack"));

    /**
     * The writer sends no bytes and the reader builds a new empty record, so the message carries
     * nothing beyond its type.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenWandererBackpackPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {},
                    buf -> new OpenWandererBackpackPayload()
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
