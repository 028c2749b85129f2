// Stand-in for Minecraft 1.21.1's net.minecraft.client.sounds.SoundManager (plain, for the favoriteitems host).
// No sound device: every sound played is recorded for a run to read; as in the game, only sounds a sounds.json names play.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<ResourceLocation> unknown = new ArrayList<>();
    private final Map<String, Set<String>> named = new HashMap<>();

    /** As in the game, a sound plays only when a sounds.json names it; an unknown one is logged and not played. */
    public void play(SoundInstance sound) {
        if (!hostNamed(sound.getLocation())) {
            LOGGER.warn("Unable to play unknown soundEvent: {}", sound.getLocation());
            unknown.add(sound.getLocation());
            return;
        }
        played.add(sound);
    }

    /** Host only: whether an assets/<namespace>/sounds.json on the class path names the sound (the host has no
     *  vanilla assets: minecraft sounds count as named). */
    public boolean hostNamed(ResourceLocation id) {
        return id.getNamespace().equals("minecraft") || named.computeIfAbsent(id.getNamespace(), namespace -> {
            Set<String> names = new HashSet<>();
            try {
                for (URL url : Collections.list(SoundManager.class.getClassLoader().getResources("assets/" + namespace + "/sounds.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        names.addAll(JsonParser.parseReader(reader).getAsJsonObject().keySet());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return names;
        }).contains(id.getPath());
    }

    /** Host only: every unknown sound asked for, oldest first. */
    public List<ResourceLocation> hostUnknown() {
        return unknown;
    }

    /** Host only: every sound played, oldest first. */
    public List<SoundInstance> hostPlayed() {
        return played;
    }
}
