// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.metadata.MetadataSectionSerializer (plain, for the favoriteitems host).
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

public interface MetadataSectionSerializer<T> {
    String getMetadataSectionName();

    T fromJson(JsonObject json);
}
