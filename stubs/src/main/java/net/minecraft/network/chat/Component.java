// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (plain, for the favoriteitems host).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The text with its siblings, formatting codes kept as written. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
