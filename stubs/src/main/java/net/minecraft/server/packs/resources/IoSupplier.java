// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.resources.IoSupplier (plain, for the favoriteitems host).
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
