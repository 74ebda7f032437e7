// Stand-in for Minecraft's InputConstants: key codes and key kinds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;
    public static final int KEY_K = 75;
    public static final int KEY_V = 86;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) {
            // Unlike Minecraft, which caches one Key per code, each call here builds a new Key.
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
    }
}
