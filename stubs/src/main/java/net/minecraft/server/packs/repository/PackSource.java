// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.repository.PackSource (plain, for the favoriteitems host).
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource DEFAULT = () -> true;
    PackSource BUILT_IN = () -> true;

    boolean shouldAddAutomatically();
}
