// Stand-in for Minecraft 1.21.1's net.minecraft.core.RegistryAccess (plain, for the favoriteitems host).
package net.minecraft.core;

import java.util.List;

import net.minecraft.resources.ResourceKey;

/**
 * hostOf finds the registry by key and answers each getOrThrow by the element's location, throwing
 * IllegalStateException for a missing registry or element.
 */
public interface RegistryAccess extends HolderLookup.Provider {
    /** The given registries, looked up by their keys. */
    static RegistryAccess hostOf(List<Registry<?>> registries) {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<T> registry = (Registry<T>) registries.stream().filter(r -> r.key().equals(key)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
                return entry -> {
                    T value = registry.get(entry.location());
                    if (value == null) {
                        throw new IllegalStateException("Missing element " + entry);
                    }
                    return new Holder.Reference<>(value);
                };
            }
        };
    }
}
