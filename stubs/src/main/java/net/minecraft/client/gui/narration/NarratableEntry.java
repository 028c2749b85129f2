// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.narration.NarratableEntry (plain, for the favoriteitems host).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    NarrationPriority narrationPriority();

    void updateNarration(NarrationElementOutput output);

    default boolean isActive() {
        return true;
    }

    enum NarrationPriority {
        NONE, HOVERED, FOCUSED;

        public boolean isTerminal() {
            return this == FOCUSED;
        }
    }
}
