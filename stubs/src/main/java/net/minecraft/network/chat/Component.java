// Stand-in for Minecraft's Component: styled text with appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();
}
