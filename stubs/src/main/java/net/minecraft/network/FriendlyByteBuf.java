// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with var-ints, bytes and booleans.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int readIndex;

    public FriendlyByteBuf writeByte(int value) {
        out.write(value);
        in = null;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public byte readByte() {
        if (in == null) {
            in = out.toByteArray();
        }
        return in[readIndex++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Reads with no length limit, unlike Minecraft, which throws once a var-int runs past five
     * bytes.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }
}
