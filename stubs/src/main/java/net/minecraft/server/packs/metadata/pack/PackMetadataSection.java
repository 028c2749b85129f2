// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.metadata.pack.PackMetadataSection (plain, for the favoriteitems host):
// the "pack" section of pack.mcmeta.
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record PackMetadataSection(Component description, int packFormat) {
    public static final MetadataSectionSerializer<PackMetadataSection> TYPE = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() {
            return "pack";
        }

        @Override
        public PackMetadataSection fromJson(JsonObject json) {
            // The description becomes literal text here; Minecraft decodes it as a full text
            // component.
            return new PackMetadataSection(Component.literal(json.get("description").getAsString()), json.get("pack_format").getAsInt());
        }
    };
}
