// Stand-in for Minecraft's Style: formats and a hover event.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(Set<ChatFormatting> formats, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(Set.of(), null);

    /**
     * Every format accumulates; Minecraft replaces colours and clears on RESET.
     */
    public Style applyFormats(ChatFormatting... added) {
        Set<ChatFormatting> all = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        all.addAll(List.of(added));
        return new Style(all, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(formats, event);
    }
}
