package root.favoriteitems;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Configuration for individual cursed item effects.
 * Allows server admins and players to enable/disable specific bad luck effects.
 */
public class CurseEffectConfig {

    /**
     * Relative path, resolved against the server's working directory.
     */
    private static final Path CONFIG_PATH = Paths.get("config", "favoriteitems_curse_effects.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Global curse system settings
    public boolean enableCurseSystem = true;
    public boolean cursePersistsThroughDeath = true;
    public boolean allowCurseTransfer = true;

    // Curse level settings
    public boolean enableCurseLevel2 = true;
    public boolean enableCurseLevel3 = true;
    public boolean dropRandomItem = true; // Level 2 - whether to drop random items when curse triggers

    // Individual effect toggles - Level 1 Effects
    public boolean sendCurseMessage = true;
    public boolean modifySpeed = true;
    public boolean makeMonochrome = true;
    public boolean randomTeleport = true;
    public boolean invertControls = true;
    public boolean scareAnimals = true;
    public boolean placeRandomBlock = true;
    public boolean breakRandomBlock = true;
    public boolean randomExplosion = true;
    public boolean spawnHostileMob = true;

    // Level 2 & 3 Effects
    public boolean swapInventorySlots = true;
    public boolean breakNearbyChest = true;
    public boolean breakBlockUnderneath = true;
    public boolean drainHealth = true;
    public boolean sinkInWater = true;
    public boolean cursedHunger = true;
    public boolean randomJump = true;
    public boolean randomNudge = true;
    public boolean attractMobs = true;
    public boolean transformNearbyBlocks = true;
    public boolean superSpeedBurst = true;

    // Level 3 ONLY (Extreme/Dangerous Effects)
    public boolean setOnFire = true;
    public boolean summonLightning = true;
    public boolean voidDamage = true;
    public boolean transformBlocksToLavaOrSlime = true;
    public boolean startPersonalRainCloud = true;
    public boolean transformBlocksToHoney = true;
    public boolean attractMoreMobs = true;
    public boolean superCursedSpeed = true;
    public boolean foodTurnsToAsh = true;
    public boolean blockDoorInteraction = true;
    public boolean blindnessFlash = true;
    public boolean invertGravity = true;
    public boolean randomWeaponSwap = true;

    // Level 2 & 3 Effects (High Impact)
    public boolean duplicateItems = true;
    public boolean deleteRandomItem = true;
    public boolean spawnCreeper = true;
    public boolean summonBats = true;
    public boolean freezePlayer = true;
    public boolean launchIntoAir = true;

    // Level 3 ONLY (Extreme Effects)
    public boolean randomPotionEffect = true;
    public boolean corruptInventory = true;
    public boolean transformToRandomMob = true;
    public boolean createLavaPit = true;
    public boolean summonWitherSkeleton = true;
    public boolean removeRandomEnchantment = true;
    public boolean breakRandomTool = true;

    // Level 1 Effects
    public boolean cursedLevels = true;
    public boolean infinitePoison = true;
    public boolean reverseMovement = true;
    public boolean ultimateChaos = true;

    // Effect probability settings
    public float level1EffectChance = 0.005f; // Base 0.5% per tick
    public float level2EffectChance = 0.01f;  // Base 1% per tick
    public float level3EffectChance = 0.02f;  // Base 2% per tick

    // Inventory loss settings
    public int slotLossIntervalSeconds = 30;
    public int level2StartingSlotsLost = 0;   // Level 2 starts with 0 lost slots
    public int level3StartingSlotsLost = 5;   // Level 3 starts with 5 lost slots

    // Curse removal settings
    public int baseMillkRequired = 10;        // Base milk costs for level 1
    public int milkPerMinuteIncrement = 5;    // Additional milk per minute
    public int lightningHitsRequired = 3;     // Lightning damage required to remove curse

    // Curse transfer settings
    public float curseTransferChance = 0.05f; // 5% chance per player hit

    /**
     * Loaded on first getInstance call and replaced on every load.
     */
    private static CurseEffectConfig instance;

    /**
     * The first call may create the config directory and write a default file.
     */
    public static CurseEffectConfig getInstance() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /**
     * Only IOException is caught. Gson's parse errors are unchecked and pass up to the caller. A
     * missing file is created with defaults; a read failure uses defaults without rewriting the
     * file.
     */
    public static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());

            if (Files.exists(CONFIG_PATH)) {
                try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    instance = GSON.fromJson(reader, CurseEffectConfig.class);
                    // An empty file yields no object; fall back to defaults
                    if (instance == null) {
                        instance = new CurseEffectConfig();
                    }
                    FavoriteItems.LOGGER.info("Loaded curse effect configuration from " + CONFIG_PATH);
                }
            } else {
                instance = new CurseEffectConfig();
                save();
                FavoriteItems.LOGGER.info("Created default curse effect configuration at " + CONFIG_PATH);
            }
        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to load curse effect config, using defaults", e);
            instance = new CurseEffectConfig();
        }
    }

    /**
     * Writes whatever instance currently holds, replacing the whole file.
     */
    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
                FavoriteItems.LOGGER.info("Saved curse effect configuration to " + CONFIG_PATH);
            }
        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to save curse effect config", e);
        }
    }

    /**
     * Checks if a specific effect is enabled.
     * @param effectName The name of the effect field (e.g., "sendCurseMessage")
     * @return true if the effect is enabled, false otherwise
     */
    public boolean isEffectEnabled(String effectName) {
        // The master switch overrides every individual toggle.
        if (!enableCurseSystem) return false;

        try {
            // Fields are looked up by exact name. Unknown names, non-boolean fields such as the
            // chances, and inaccessible private fields all throw, and so count as enabled.
            Field field = this.getClass().getDeclaredField(effectName);
            return field.getBoolean(this);
        } catch (Exception e) {
            // If field not found or not accessible, default to enabled
            return true;
        }
    }

    /**
     * Gets the effect chance for a specific curse level.
     * @param level The curse level (1-3)
     * @return The effect chance as a float
     */
    public float getEffectChanceForLevel(int level) {
        // Levels above 3 use the level 3 chance. Zero and negative levels fall through to level 1.
        if (level >= 3) {
            return level3EffectChance;
        }
        if (level == 2) {
            return level2EffectChance;
        }
        return level1EffectChance;
    }
}
