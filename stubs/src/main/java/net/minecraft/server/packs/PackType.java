// Stand-in for net.minecraft.server.packs.PackType (Minecraft 1.21.1 / NeoForge host, plain, for the favoriteitems mod).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA;
}
