// Stand-in for Minecraft 1.21.1's net.minecraft.resources.ResourceKey (plain, for the favoriteitems host).
package net.minecraft.resources;

/**
 * A record with a public constructor and no interning, unlike Minecraft's ResourceKey, which
 * interns every key.
 */
public record ResourceKey<T>(ResourceLocation registryName, ResourceLocation location) {
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), name);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
