// Stand-in for net.minecraft.world.InteractionHand (Minecraft 1.21.1 / NeoForge host, plain, for the favoriteitems mod).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND;
}
