// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagKey (plain, for the favoriteitems host): a tag with the members the host puts in it.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<T> hostMembers) {
    public boolean hostContains(T value) {
        return hostMembers.contains(value);
    }
}
