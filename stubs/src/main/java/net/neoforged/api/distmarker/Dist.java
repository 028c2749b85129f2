// Stand-in for net.neoforged.api.distmarker.Dist (Minecraft 1.21.1 / NeoForge host, plain, for the favoriteitems mod).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
