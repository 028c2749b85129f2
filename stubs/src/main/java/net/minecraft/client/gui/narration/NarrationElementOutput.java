// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.narration.NarrationElementOutput (plain, for the favoriteitems host).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    default void add(NarratedElementType type, String text) {
        add(type, Component.literal(text));
    }

    void add(NarratedElementType type, Component text);

    NarrationElementOutput nest();
}
