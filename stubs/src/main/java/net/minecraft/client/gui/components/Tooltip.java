// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.Tooltip (plain, for the favoriteitems host).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;
    private final Component narration;

    private Tooltip(Component message, Component narration) {
        this.message = message;
        this.narration = narration;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, message);
    }

    public static Tooltip create(Component message, Component narration) {
        return new Tooltip(message, narration);
    }

    /** Host only: the tooltip's text. */
    public Component hostMessage() {
        return message;
    }

    /** Host only: the tooltip's narration. */
    public Component hostNarration() {
        return narration;
    }
}
