// Stand-in for Minecraft 1.21.1's net.minecraft.core.HolderLookup (plain, for the favoriteitems host).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Access to registries by key (while saving and loading, and when a world is made). */
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }

    interface RegistryLookup<T> {
        Holder.Reference<T> getOrThrow(ResourceKey<T> key);
    }
}
