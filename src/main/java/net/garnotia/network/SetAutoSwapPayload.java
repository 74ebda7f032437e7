/*
 * Sends a single boolean as the whole message body under the garnotia:set_auto_swap type.
 */
package net.garnotia.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries whether auto-swap is enabled.
 */
public record SetAutoSwapPayload(boolean enabled) implements CustomPacketPayload {

    public static final Type<SetAutoSwapPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("garnotia", "set_auto_swap"));

    /**
     * The codec writes one boolean and reads it back into a new record. Nothing else is written,
     * so reader and writer stay in step without a length prefix.
     */
    public static final StreamCodec<FriendlyByteBuf, SetAutoSwapPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeBoolean(p.enabled()),
                    buf -> new SetAutoSwapPayload(buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
