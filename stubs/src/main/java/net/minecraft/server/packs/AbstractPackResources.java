// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.AbstractPackResources (plain, for the favoriteitems host):
// only the reading of one metadata section from a pack.mcmeta stream.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public abstract class AbstractPackResources implements PackResources {
    /** The named section of the pack.mcmeta JSON, or null when it has none (or the JSON is broken, logged as the game does). */
    public static <T> T getMetadataFromStream(MetadataSectionSerializer<T> serializer, InputStream stream) {
        try {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            String name = serializer.getMetadataSectionName();
            return json.has(name) ? serializer.fromJson(json.getAsJsonObject(name)) : null;
        } catch (RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(AbstractPackResources.class).error("Couldn't load {} metadata", serializer.getMetadataSectionName(), e);
            return null;
        }
    }
}
