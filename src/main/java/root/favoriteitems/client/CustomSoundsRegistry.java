/*
 * Scans the configured sounds directory for `.ogg` files and writes one pretty-printed JSON object
 * beside that directory as `custom_sounds.json`. Each file becomes an entry keyed by its name
 * without the extension. The entry holds a subtitle and one non-streamed sound named in the
 * `favoriteitems` namespace. Nothing is written when the directory is missing or contains no
 * `.ogg` files, and I/O errors are logged, not thrown.
 */
package root.favoriteitems.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

public class CustomSoundsRegistry {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class is first loaded, so the output file is a sibling of the sounds
     * directory as it was at that moment, not of any later value of `getSoundsPath`.
     */
    private static final Path CUSTOM_SOUNDS_JSON = ConfigHandler.getSoundsPath().getParent().resolve("custom_sounds.json");

    public static void generateSoundsJson() {
        try {
            Map<String, JsonObject> soundsMap = new HashMap<>();

            if (Files.exists(ConfigHandler.getSoundsPath())) {
                try (Stream<Path> files = Files.list(ConfigHandler.getSoundsPath())) {
                    files
                        .filter(path -> path.getFileName().toString().toLowerCase().endsWith(".ogg"))
                        .forEach(soundPath -> {
                            String fileName = soundPath.getFileName().toString();
                            String soundName = fileName.replace(".ogg", "");

                            JsonObject soundEntry = new JsonObject();
                            soundEntry.addProperty("subtitle", "Custom sound: " + soundName);

                            JsonArray soundsArray = new JsonArray();
                            JsonObject soundDef = new JsonObject();
                            soundDef.addProperty("name", "favoriteitems:" + soundName);
                            soundDef.addProperty("stream", false);
                            soundsArray.add(soundDef);

                            soundEntry.add("sounds", soundsArray);
                            // Two files that strip to the same name share a key, and the later one
                            // listed replaces the earlier entry.
                            soundsMap.put(soundName, soundEntry);

                            FavoriteItems.LOGGER.info("Generated sounds.json entry for: {}", soundName);
                        });
                }
            }

            if (!soundsMap.isEmpty()) {
                JsonObject soundsJson = new JsonObject();
                // Entries are copied in `HashMap` iteration order, so their order in the written
                // JSON is not the order of the directory listing.
                soundsMap.forEach(soundsJson::add);

                String json = GSON.toJson(soundsJson);
                // `Files.write` with no options creates the file or truncates an existing one, so
                // each run fully replaces the previous output.
                Files.write(CUSTOM_SOUNDS_JSON, json.getBytes(StandardCharsets.UTF_8));
                FavoriteItems.LOGGER.info("Generated custom sounds.json with {} entries at: {}",
                    soundsMap.size(), CUSTOM_SOUNDS_JSON);
            } else {
                FavoriteItems.LOGGER.info("No custom sounds found, skipping sounds.json generation");
            }

        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to generate custom sounds.json", e);
        }
    }
}
