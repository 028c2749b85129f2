// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.narration.NarratedElementType (plain, for the favoriteitems host).
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE;
}
