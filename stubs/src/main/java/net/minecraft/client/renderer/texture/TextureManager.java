// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.TextureManager (plain, for the favoriteitems host).
// Keeps the textures registered with it by location; others are looked up in the resources when asked for.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();
    private final Set<ResourceLocation> missing = new LinkedHashSet<>();

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public ResourceLocation register(String name, DynamicTexture texture) {
        int count = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation location = ResourceLocation.withDefaultNamespace(String.format("dynamic/%s_%d", name, count));
        register(location, texture);
        return location;
    }

    /** As in the game, a texture not registered is loaded from assets/<namespace>/<path>; a missing one is logged.
     *  (The host has no vanilla assets: minecraft textures count as present.) */
    public AbstractTexture getTexture(ResourceLocation path) {
        AbstractTexture texture = byPath.get(path);
        if (texture == null && !missing.contains(path)) {
            if (path.getNamespace().equals("minecraft")
                    || TextureManager.class.getClassLoader().getResource("assets/" + path.getNamespace() + "/" + path.getPath()) != null) {
                texture = new AbstractTexture() { };
                byPath.put(path, texture);
            } else {
                LOGGER.warn("Failed to load texture: {}", path);
                missing.add(path);
            }
        }
        return texture;
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) {
            texture.close();
        }
    }

    /** Host only: the registered textures by location, in registration order. */
    public Map<ResourceLocation, AbstractTexture> hostTextures() {
        return byPath;
    }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }
}
