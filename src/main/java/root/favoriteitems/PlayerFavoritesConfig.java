/*
 * Keeps each player's favorites, light favorites, their slot indexes and three named presets in
 * memory, and mirrors them to one properties file per player under a "players" directory next to
 * the main config. initPlayerConfig must run first: it picks the current player and loads that
 * player's file once into the cache. Every accessor and mutator below works on that current player
 * only, through getCurrentPlayerData, and each mutator that changes something writes the whole
 * file again through saveCurrentPlayer. Presets are snapshots of the regular favorites and their
 * locations, and can be copied back into them.
 */
package root.favoriteitems;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Player-specific configuration for favorited items.
 * Each player has their own favorites and preset configurations.
 */
public class PlayerFavoritesConfig {
    /**
     * Resolved once, when the class is loaded, as a sibling of the main config file, so
     * ConfigHandler.getConfigPath must already return a path that has a parent at that time.
     */
    private static final Path PLAYER_CONFIGS_DIR = ConfigHandler.getConfigPath().getParent().resolve("players");

    // Current logged-in player's data
    private static String currentPlayerUUID = "";
    /**
     * Keyed by the UUID string; nothing in this class removes an entry, so data loaded for one
     * player stays cached after another becomes current.
     */
    private static final Map<String, PlayerData> playerDataCache = new HashMap<>();

    /**
     * Covers only regular favorites and their protected slots; light favorites are not part of a
     * preset.
     */
    public static class FavoritePreset {
        public String name;
        // Set of favorited item identifiers (registry names)
        public Set<String> favorites = new HashSet<>();
        // Map of item identifier -> protected slot index
        public Map<String, Integer> locations = new HashMap<>();

        public FavoritePreset(String name) {
            this.name = name;
        }
    }

    /**
     * One instance per player, shared through the cache, so changes made by the mutators below go
     * straight to the cached object.
     */
    public static class PlayerData {
        public String playerUUID = "";
        public String playerName = "";
        // Current active favorites (protected items)
        public Set<String> favorites = new HashSet<>();
        // Current light favorites
        public Set<String> lightFavorites = new HashSet<>();
        // Map of item identifier -> protected slot index
        public Map<String, Integer> favoriteLocations = new HashMap<>();
        // Map of item identifier -> light favorite slot index
        public Map<String, Integer> lightFavoriteLocations = new HashMap<>();
        // List of presets (1-3)
        public List<FavoritePreset> presets = new ArrayList<>();
        // Currently active preset (0 = none, 1-3 = preset number)
        public int activePreset = 0;
    }

    /**
     * The current player is switched on every call, but the file is read only the first time a
     * UUID is seen; later calls keep the in-memory data and ignore the passed name.
     */
    public static void initPlayerConfig(String playerUUID, String playerName) {
        currentPlayerUUID = playerUUID;
        if (!playerDataCache.containsKey(playerUUID)) {
            PlayerData data = loadPlayerData(playerUUID, playerName);
            playerDataCache.put(playerUUID, data);
            FavoriteItems.LOGGER.info("Initialized favorites config for player: " + playerName + " (" + playerUUID + ")");
        }
    }

    /**
     * When no data is cached for the current UUID, a new detached PlayerData is returned on each
     * call, so changes made to it are lost and saveCurrentPlayer writes nothing.
     */
    public static PlayerData getCurrentPlayerData() {
        return playerDataCache.getOrDefault(currentPlayerUUID, new PlayerData());
    }

    /**
     * Nothing is written before initPlayerConfig has set a UUID, or when the UUID has no cached
     * entry.
     */
    public static void saveCurrentPlayer() {
        if (currentPlayerUUID.isEmpty()) return;
        PlayerData data = playerDataCache.get(currentPlayerUUID);
        if (data != null) {
            savePlayerData(currentPlayerUUID, data);
        }
    }

    /**
     * Always returns a PlayerData holding its UUID and name; a missing file gives three empty
     * default presets, and a failed read is logged rather than thrown.
     */
    private static PlayerData loadPlayerData(String playerUUID, String playerName) {
        PlayerData data = new PlayerData();
        data.playerName = playerName;
        data.playerUUID = playerUUID;

        try {
            // Created before the existence check so a first save for a new player has its
            // directory ready.
            Files.createDirectories(PLAYER_CONFIGS_DIR);
            Path configFile = PLAYER_CONFIGS_DIR.resolve(playerUUID + ".properties");

            if (Files.exists(configFile)) {
                Properties properties = new Properties();
                try (BufferedReader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8)) {
                    properties.load(reader);

                    // Load current favorites
                    String favoritesStr = properties.getProperty("favorites", "");
                    // Lists are ";"-separated. Blank pieces are dropped, so "a;;b" and a trailing
                    // ";" give just a and b, and the set removes duplicates.
                    if (!favoritesStr.isEmpty()) {
                        String[] favorites = favoritesStr.split(";");
                        for (String fav : favorites) {
                            if (!fav.trim().isEmpty()) {
                                data.favorites.add(fav.trim());
                            }
                        }
                    }

                    // Load current light favorites
                    String lightFavoritesStr = properties.getProperty("lightFavorites", "");
                    if (!lightFavoritesStr.isEmpty()) {
                        String[] lightFavorites = lightFavoritesStr.split(";");
                        for (String fav : lightFavorites) {
                            if (!fav.trim().isEmpty()) {
                                data.lightFavorites.add(fav.trim());
                            }
                        }
                    }

                    // Load current locations
                    String locationsStr = properties.getProperty("favoriteLocations", "");
                    if (!locationsStr.isEmpty()) {
                        String[] entries = locationsStr.split(";");
                        for (String entry : entries) {
                            // Split at the last ":" (the id holds one too); entries that do not
                            // give two parts are skipped. A non-numeric slot throws into the catch below.
                            String[] parts = entry.split(":(?=[^:]*$)");
                            // An entry with no ":" gives a single part and is skipped.
                            if (parts.length == 2) {
                                data.favoriteLocations.put(parts[0], Integer.parseInt(parts[1]));
                            }
                        }
                    }

                    // Load light favorite locations
                    String lightLocationsStr = properties.getProperty("lightFavoriteLocations", "");
                    if (!lightLocationsStr.isEmpty()) {
                        String[] entries = lightLocationsStr.split(";");
                        for (String entry : entries) {
                            String[] parts = entry.split(":(?=[^:]*$)");
                            if (parts.length == 2) {
                                data.lightFavoriteLocations.put(parts[0], Integer.parseInt(parts[1]));
                            }
                        }
                    }

                    // Load presets
                    for (int i = 1; i <= 3; i++) {
                        FavoritePreset preset = new FavoritePreset("Preset " + i);

                        String presetName = properties.getProperty("preset" + i + ".name", "Preset " + i);
                        preset.name = presetName;

                        String presetFavorites = properties.getProperty("preset" + i + ".favorites", "");
                        if (!presetFavorites.isEmpty()) {
                            String[] favs = presetFavorites.split(";");
                            for (String fav : favs) {
                                if (!fav.trim().isEmpty()) {
                                    preset.favorites.add(fav.trim());
                                }
                            }
                        }

                        String presetLocations = properties.getProperty("preset" + i + ".locations", "");
                        if (!presetLocations.isEmpty()) {
                            String[] entries = presetLocations.split(";");
                            for (String entry : entries) {
                                String[] parts = entry.split(":(?=[^:]*$)");
                                if (parts.length == 2) {
                                    preset.locations.put(parts[0], Integer.parseInt(parts[1]));
                                }
                            }
                        }

                        data.presets.add(preset);
                    }

                    // Load active preset
                    data.activePreset = Integer.parseInt(properties.getProperty("activePreset", "0"));

                    FavoriteItems.LOGGER.info("Loaded favorites config for " + playerName + ": " + data.favorites.size() + " favorites, " + data.favoriteLocations.size() + " locations");
                }
            } else {
                // Initialize default presets
                for (int i = 1; i <= 3; i++) {
                    data.presets.add(new FavoritePreset("Preset " + i));
                }
            }
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("Failed to load player favorites config for " + playerName, e);
            // Initialize default presets on error
            for (int i = 1; i <= 3; i++) {
                data.presets.add(new FavoritePreset("Preset " + i));
            }
        }

        return data;
    }

    /**
     * Builds a fresh Properties object from the in-memory data, so keys for things that are now
     * empty are written as empty values, and the file on disk is replaced as a whole.
     */
    private static void savePlayerData(String playerUUID, PlayerData data) {
        try {
            Files.createDirectories(PLAYER_CONFIGS_DIR);
            Path configFile = PLAYER_CONFIGS_DIR.resolve(playerUUID + ".properties");

            Properties properties = new Properties();

            // Save current favorites
            properties.setProperty("favorites", String.join(";", data.favorites));
            // Sets are joined in HashSet iteration order, so entry order in the file is not stable
            // between saves.
            properties.setProperty("lightFavorites", String.join(";", data.lightFavorites));

            // Save current locations
            List<String> locationEntries = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : data.favoriteLocations.entrySet()) {
                // Example: minecraft:diamond_sword in slot 3 is written as
                // "minecraft:diamond_sword:3", which the loader splits at the last colon back into
                // the id and 3.
                locationEntries.add(entry.getKey() + ":" + entry.getValue());
            }
            properties.setProperty("favoriteLocations", String.join(";", locationEntries));

            // Save light favorite locations
            List<String> lightLocationEntries = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : data.lightFavoriteLocations.entrySet()) {
                lightLocationEntries.add(entry.getKey() + ":" + entry.getValue());
            }
            properties.setProperty("lightFavoriteLocations", String.join(";", lightLocationEntries));

            // Save presets
            for (int i = 0; i < Math.min(3, data.presets.size()); i++) {
                FavoritePreset preset = data.presets.get(i);
                int presetNum = i + 1;

                properties.setProperty("preset" + presetNum + ".name", preset.name);
                properties.setProperty("preset" + presetNum + ".favorites", String.join(";", preset.favorites));

                List<String> presetLocations = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : preset.locations.entrySet()) {
                    presetLocations.add(entry.getKey() + ":" + entry.getValue());
                }
                properties.setProperty("preset" + presetNum + ".locations", String.join(";", presetLocations));
            }

            // Save active preset
            properties.setProperty("activePreset", String.valueOf(data.activePreset));

            // Save player name for reference
            properties.setProperty("playerName", data.playerName);
            // Neither playerName nor lastUpdated is read back by loadPlayerData.
            properties.setProperty("lastUpdated", String.valueOf(System.currentTimeMillis()));

            // Files.newBufferedWriter truncates an existing file before writing, so a failure
            // partway through can leave it incomplete.
            try (BufferedWriter writer = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
                properties.store(writer, "FavoriteItems Player Config - " + data.playerName);
            }

            FavoriteItems.LOGGER.info("Saved favorites config for " + data.playerName);
        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to save player favorites config", e);
        }
    }

    // Preset management methods
    public static void saveToPreset(int presetNumber) {
        // Numbers outside 1 to 3 are ignored without saving anything.
        if (presetNumber < 1 || presetNumber > 3) return;

        PlayerData data = getCurrentPlayerData();
        // Pads the list with default-named presets, so saving to preset 3 with only one preset
        // present creates presets 2 and 3.
        if (data.presets.size() < presetNumber) {
            // Ensure we have enough presets
            while (data.presets.size() < presetNumber) {
                data.presets.add(new FavoritePreset("Preset " + (data.presets.size() + 1)));
            }
        }

        FavoritePreset preset = data.presets.get(presetNumber - 1);
        // The preset gets copies of the current set and map, so later changes to the favorites do
        // not alter it; activePreset is left unchanged.
        preset.favorites.clear();
        preset.favorites.addAll(data.favorites);
        preset.locations.clear();
        preset.locations.putAll(data.favoriteLocations);

        saveCurrentPlayer();
        FavoriteItems.LOGGER.info("Saved current favorites to preset " + presetNumber);
    }

    public static void loadFromPreset(int presetNumber) {
        if (presetNumber < 1 || presetNumber > 3) return;

        PlayerData data = getCurrentPlayerData();
        // Returns quietly if the preset was never created, without changing activePreset.
        if (presetNumber > data.presets.size()) return;

        FavoritePreset preset = data.presets.get(presetNumber - 1);

        // Load preset into current favorites
        data.favorites.clear();
        // Replaces the regular favorites and their locations with copies from the preset; light
        // favorites and their locations are kept as they are.
        data.favorites.addAll(preset.favorites);
        data.favoriteLocations.clear();
        data.favoriteLocations.putAll(preset.locations);
        data.activePreset = presetNumber;

        saveCurrentPlayer();
        FavoriteItems.LOGGER.info("Loaded preset " + presetNumber + " (" + preset.favorites.size() + " items)");
    }

    public static void renamePreset(int presetNumber, String newName) {
        if (presetNumber < 1 || presetNumber > 3) return;

        PlayerData data = getCurrentPlayerData();
        // A valid number beyond the current list size is ignored rather than creating the preset.
        if (presetNumber <= data.presets.size()) {
            data.presets.get(presetNumber - 1).name = newName;
            saveCurrentPlayer();
        }
    }

    // Favorites management
    public static void addFavorite(String itemId, int slotIndex) {
        PlayerData data = getCurrentPlayerData();
        // An item sits in at most one of the two sets, so marking it as a regular favorite takes
        // it out of the light set; its entry in the light location map is kept.
        data.favorites.add(itemId);
        // Remove from light favorites if it was there
        data.lightFavorites.remove(itemId);
        data.favoriteLocations.put(itemId, slotIndex);
        saveCurrentPlayer();
    }

    public static void addLightFavorite(String itemId, int slotIndex) {
        PlayerData data = getCurrentPlayerData();
        // The mirror of addFavorite, taking the item out of the regular set while its regular
        // location entry stays.
        data.lightFavorites.add(itemId);
        // Remove from regular favorites if it was there
        data.favorites.remove(itemId);
        data.lightFavoriteLocations.put(itemId, slotIndex);
        saveCurrentPlayer();
    }

    /**
     * Takes the item out of both sets; both location maps are left untouched.
     */
    public static void removeFavorite(String itemId) {
        PlayerData data = getCurrentPlayerData();
        data.favorites.remove(itemId);
        data.lightFavorites.remove(itemId);
        saveCurrentPlayer();
    }

    public static void updateFavoriteLocation(String itemId, int newSlotIndex) {
        PlayerData data = getCurrentPlayerData();
        // Only items already in the regular set get a new slot; otherwise nothing changes and
        // nothing is saved.
        if (data.favorites.contains(itemId)) {
            data.favoriteLocations.put(itemId, newSlotIndex);
            saveCurrentPlayer();
        }
    }

    public static void updateLightFavoriteLocation(String itemId, int newSlotIndex) {
        PlayerData data = getCurrentPlayerData();
        // Same rule as updateFavoriteLocation, applied to the light set.
        if (data.lightFavorites.contains(itemId)) {
            data.lightFavoriteLocations.put(itemId, newSlotIndex);
            saveCurrentPlayer();
        }
    }

    public static boolean isFavorited(String itemId) {
        return getCurrentPlayerData().favorites.contains(itemId);
    }

    public static boolean isLightFavorited(String itemId) {
        return getCurrentPlayerData().lightFavorites.contains(itemId);
    }

    public static boolean isAnyFavorited(String itemId) {
        PlayerData data = getCurrentPlayerData();
        return data.favorites.contains(itemId) || data.lightFavorites.contains(itemId);
    }

    /**
     * Gives -1 when the item has no recorded protected slot.
     */
    public static int getFavoriteLocation(String itemId) {
        return getCurrentPlayerData().favoriteLocations.getOrDefault(itemId, -1);
    }

    public static int getLightFavoriteLocation(String itemId) {
        return getCurrentPlayerData().lightFavoriteLocations.getOrDefault(itemId, -1);
    }

    public static Set<String> getAllFavorites() {
        // Returns a copy, so callers can change the result without touching the stored favorites.
        return new HashSet<>(getCurrentPlayerData().favorites);
    }

    public static Set<String> getAllLightFavorites() {
        return new HashSet<>(getCurrentPlayerData().lightFavorites);
    }

    /**
     * Empties both sets and both location maps but leaves presets and activePreset alone.
     */
    public static void clearAllFavorites() {
        PlayerData data = getCurrentPlayerData();
        data.favorites.clear();
        data.lightFavorites.clear();
        data.favoriteLocations.clear();
        data.lightFavoriteLocations.clear();
        saveCurrentPlayer();
    }

    // Helper to create the item identifier the config keeps
    public static String getItemIdentifier(ItemStack stack) {
        // An empty stack gives an empty identifier instead of a registry lookup.
        if (stack.isEmpty()) return "";
        // The registry id: the one thing a stack keeps through locking, copies, server updates and
        // restarts, so a saved entry matches it again (every stack of that item shares it)
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
