// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style (plain, for the favoriteitems host).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return formats.contains(ChatFormatting.BOLD);
    }

    public boolean isItalic() {
        return formats.contains(ChatFormatting.ITALIC);
    }

    public Style withColor(int rgb) {
        return new Style(rgb, formats);
    }

    public Style withColor(ChatFormatting format) {
        return new Style(format.getColor(), formats);
    }

    /**
     * withBold(null) clears bold here just as false does, unlike Minecraft, where null leaves bold
     * unset so the component inherits it from its parent.
     */
    public Style withBold(Boolean bold) {
        return with(ChatFormatting.BOLD, Boolean.TRUE.equals(bold));
    }

    public Style withItalic(Boolean italic) {
        return with(ChatFormatting.ITALIC, Boolean.TRUE.equals(italic));
    }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return EMPTY;
        }
        return format.isColor() ? withColor(format) : with(format, true);
    }

    private Style with(ChatFormatting format, boolean on) {
        Set<ChatFormatting> copy = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) copy.add(format); else copy.remove(format);
        return new Style(color, copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && formats.equals(s.formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats);
    }
}
