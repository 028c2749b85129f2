// Stand-in for net.minecraft.world.Difficulty (Minecraft 1.21.1 / NeoForge host, plain, for the favoriteitems mod).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;
}
