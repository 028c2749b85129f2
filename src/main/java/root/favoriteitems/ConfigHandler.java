/*
 * Holds the mod's settings as public static fields that any code reads and assigns directly, and
 * mirrors them to a properties file under the config directory. load fills the fields from the
 * file, or writes the file from the current defaults when it is absent, then rebuilds the sound
 * lists and calls MenuColorScheme.updateSliderColors. save copies each persisted field back into
 * one shared Properties table and rewrites the file. Named theme presets are kept as delimited
 * strings in customThemePresets and are written by the same save. A small listener list lets other
 * code run callbacks when border settings change.
 */
package root.favoriteitems;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import root.favoriteitems.client.CustomSoundsRegistry;
import root.favoriteitems.gui.MenuColorScheme;

/**
 * Every member is static, so there is one set of settings per running game and no synchronization
 * around it. Assigning a field writes nothing to disk; code that changes a setting and wants it
 * kept must call save itself.
 */
public class ConfigHandler {

    /**
     * These are relative paths, so they resolve against the process working directory. load
     * creates the parent of CONFIG_PATH and loadAvailableSounds creates SOUNDS_PATH, while
     * ICONS_PATH is only handed out by getIconsPath.
     */
    private static final Path CONFIG_PATH = Paths.get("config", "favoriteitems.properties");
    private static final Path ICONS_PATH = Paths.get("config", "favoriteitems", "icons");
    private static final Path SOUNDS_PATH = Paths.get("config", "favoriteitems", "sounds");

    /**
     * One table shared by load and save and never cleared. load merges the file into it and save
     * overwrites the known keys before storing, so keys in the file that no field maps to are
     * written back unchanged. A key deleted from the file between two load calls keeps the value
     * from the earlier read instead of the fallback.
     */
    private static final Properties properties = new Properties();

    // Bookmark settings
    public static float bookmarkOpacity = 0.8f;
    public static String currentIcon = "lock.png";
    /**
     * Stored by its enum constant name and read back with IconPosition.valueOf, which matches case
     * exactly; a file value of top_left fails and falls back to TOP_LEFT.
     */
    public static IconPosition iconPosition = IconPosition.TOP_LEFT;
    public static int iconRotation = 0;
    public static boolean hideIcons = false;
    /**
     * iconSize, displaySizeX and displaySizeY have no key in load or save, so they start at these
     * values each run and change only when other code assigns them.
     */
    public static int iconSize = 16;
    public static int displaySizeX = 8;
    public static int displaySizeY = 8;

    // Sound settings
    public static String lockSound = "favoriteitems:clickon";
    public static String unlockSound = "favoriteitems:clickoff";
    public static String lightTagSound = "favoriteitems:pop";
    public static String lightUntagSound = "favoriteitems:clickoff";
    /**
     * load clamps soundVolume to 0..1 and soundPitch to 0.5..2 after parsing. save writes whatever
     * is assigned, so an out-of-range value set at runtime is stored as is and only clamped on the
     * next load.
     */
    public static float soundVolume = 0.2f;
    public static float soundPitch = 2.0f;

    // Gameplay settings
    public static boolean preventCrafting = true;
    public static boolean preventVillagerTrade = true;
    public static boolean preventChestPlacement = false;
    public static boolean preventDurabilityLoss = false;
    public static boolean preventUse = false;
    public static boolean preventToolBreak = false;

    public static boolean allowContainerFavoriting = true;

    /**
     * Read with Integer.parseInt, so a value such as 25.0 does not parse and reads as 25. Trailing
     * spaces, which Properties.load keeps in values, also do not parse.
     */
    public static int maxFavoritedItems = 25;

    // Special mechanics
    public static boolean enableCosmicFruitExplosion = false;
    public static boolean enableCurse = false;
    public static boolean enableRitualSystem = false;
    public static boolean enableLootPinata = false;
    public static boolean enableDeathPenalty = false;

    // UI settings
    public static boolean showFavoriteTooltip = false;
    public static boolean hideItemTooltips = true;
    public static boolean showLockInfo = false;
    public static boolean enableQuickWorldButton = false;

    // Bounce animation settings
    public static boolean enableBounceAnimation = true;
    public static float bounceIntensity = 1.0f;
    public static float bounceSpeed = 1.0f;
    public static float bounceHeight = 1.0f;
    public static String bounceStyle = "Smooth";

    // Particle effects settings
    public static boolean enableGUIParticles = false;
    public static int particleCount = 8;
    public static float particleSpeed = 1.0f;
    public static float particleSize = 1.0f;
    public static String particleColor = "Rainbow";
    public static String particleEffect = "Sparkle"; // Default particle effect

    // 스플래시 포션 효과 설정
    public static String splashParticleEffect = "Sparkle";
    public static String splashParticleColor = "Rainbow";

    // Bookmark icon settings
    public static String tagIconTexture = "tag_icon.png";

    // Shake animation settings
    public static boolean enableShakeAnimation = true;
    public static boolean enableShakeSound = true;
    public static boolean enableDeniedParticles = true;
    public static int shakeSoundVolume = 20;
    public static float shakeSoundPitch = 1.8f;
    public static String shakeParticleEffect = "Sparkle"; // Default shake particle effect
    public static String shakeSoundEffect = "favoriteitems:shake"; // Default shake sound effect
    public static boolean autoChangeSoundWithEffect = true; // Auto-change sound when particle effect changes
    public static String shakeParticleType = "Sparkle";
    public static String shakeParticleColor = "Red";

    // Button animation and sound settings
    public static boolean enableButtonSounds = true;
    public static boolean enableMenuSounds = true;
    public static boolean enableParticleEffects = true;

    // Theme color settings for each menu
    public static String favoritesMenuTheme = "Blue";
    public static String taskableMenuTheme = "Blue";
    public static String preventionMenuTheme = "Blue";
    public static String soundsMenuTheme = "Blue";
    public static String utilityMenuTheme = "Blue";

    // Additional theme settings for advanced menus
    public static String buttonColorTheme = "Blue";
    public static String colorMenuTheme = "Blue";
    public static String sliderWidgetTheme = "Blue";

    // Menu appearance settings
    public static boolean fancyDropdowns = true;
    public static boolean enableMenuBorders = true;
    public static int menuBorderOpacity = 5;
    public static int menuBorderThickness = 1;
    public static boolean enable3DButtons = true;

    // ===== CURIOS INTEGRATION SETTINGS =====
    public static boolean fixCuriosScalingBug = false;
    public static boolean enableBigCurios = false;
    public static float curiosScaleMultiplier = 1.5f;

    public static boolean enableExtraPopAnimation = true;
    public static String epaAnimationType = "Grow";
    public static float epaMaxSize = 1.2f;
    public static float epaAnimationTime = 0.4f;
    public static float epaIntensity = 1.2f;
    public static boolean epaReverseAnimation = false;
    public static boolean epaLoopAnimation = true;
    public static boolean epaLockRotation = false;

    // Cross-mod compatibility
    public static boolean protectFavoritedSlotPositions = true;
    public static boolean fixTIACompatibility = false;
    public static boolean enableTIAForFavoritedItems = false;

    // ===== ADMIN SETTINGS =====
    // Admin features
    public static boolean adminBypassLimits = false;
    public static boolean adminCanUnfavoriteOthers = false;
    public static boolean adminViewAllFavorites = false;
    public static boolean adminOnlyFavoriting = false;
    public static boolean adminNotifications = false;
    public static boolean adminDebugMode = false;

    // Debug options
    public static boolean debugContainerOperations = false;
    public static boolean debugSlotProtection = false;
    public static boolean debugCuriosIntegration = false;
    public static boolean debugWelcomeSystem = false;
    public static boolean debugRendering = false;
    public static boolean debugItemOperations = false;

    // ===== EPA COMPATIBILITY SETTINGS =====
    public static boolean hideTagSystem = true;

    // Slot-based pop effects (when items are favorited)
    public static boolean epaSlotEffectsEnabled = false;
    public static String epaSlotEffectType = "SQUARE_RIPPLE";
    public static float epaSlotEffectDuration = 0.2f;
    public static float epaSlotEffectIntensity = 1.0f;

    // Slot pop sound settings
    public static boolean epaSlotPopEnabled = true;
    /**
     * epaSlotPopSound has no key in load or save, unlike the volume and pitch beside it, so each
     * run starts with this id.
     */
    public static String epaSlotPopSound = "favoriteitems:ad_pop";
    public static float epaSlotPopVolume = 0.5f;
    public static float epaSlotPopPitch = 1.0f;

    // Test features
    public static boolean adminShowTestFeatures = false;
    public static boolean adminShowSuperSecretSettings = false;
    public static boolean enableInventoryPresets = false;

    // Hidden theme presets system
    public static List<String> customThemePresets = new ArrayList<>();

    // 버튼 애니메이션 설정
    public static float buttonSoundVolume = 0.8f;
    public static float buttonSoundPitch = 1.4f;

    // 버튼 파티클 설정 (고급 설정)
    public static int buttonParticleCount = 8;
    public static float buttonParticleSize = 2.5f;
    public static float buttonParticleSpeed = 1.2f;
    public static float buttonParticleSpacing = 1.0f;
    public static String buttonParticleType = "Sparkle";
    public static String buttonParticleEffect = "Burst";
    public static String buttonParticleColor = "White";
    public static boolean buttonParticlesEnabled = false;

    // 메뉴 사운드 및 애니메이션 설정
    public static String menuOpenEffect = "Sparkle";
    public static String menuCloseEffect = "None";

    public static final List<String> availableIcons = new ArrayList<>();
    /**
     * These lists are final and rebuilt in place by loadAvailableSounds, so references held
     * elsewhere see the new contents. Both lock and unlock lists receive the same entries in the
     * same order.
     */
    public static final List<String> availableLockSounds = new ArrayList<>();
    public static final List<String> availableUnlockSounds = new ArrayList<>();

    // 경계선 변경 리스너 시스템
    private static final List<Runnable> borderChangeListeners = new ArrayList<>();

    // 경계선 변경 리스너 추가
    public static void addBorderChangeListener(Runnable listener) {
        borderChangeListeners.add(listener);
    }

    // 경계선 변경 리스너 제거
    public static void removeBorderChangeListener(Runnable listener) {
        // Removes the first entry equal to listener; a listener that was never added leaves the
        // list unchanged.
        borderChangeListeners.remove(listener);
    }

    // 경계선 설정 변경 알림
    public static void notifyBorderSettingsChanged() {
        // Runs listeners in registration order on the caller's thread. A listener that adds or
        // removes a listener during this loop makes the iterator throw
        // ConcurrentModificationException, and an exception from any listener stops the remaining
        // ones from running.
        for (Runnable listener : borderChangeListeners) {
            listener.run();
        }
    }

    // 드롭다운 애니메이션
    public static boolean animateDropdowns = false;

    // 메뉴 색상 설정
    public static int sliderColorPrimary = 0x4477DD;
    public static int sliderColorSecondary = 0x2255BB;
    public static int sliderColorHover = 0x5588FF;

    // 메뉴 사운드 설정
    public static String menuOpenSound = "entity.experience_orb.pickup";
    public static String menuCloseSound = "entity.experience_orb.pickup";
    public static float menuSoundVolume = 0.5f;
    public static float menuSoundPitch = 1.2f;

    /**
     * Reads the file if it exists; otherwise it writes a new one from the current field values. A
     * key missing from an existing file takes the literal fallback passed beside it (the field's
     * default), and so does a number or icon position that is blank or does not parse.
     */
    public static void load() {
        try {
            // The config directory is created first so that the save call in the else branch can
            // open its writer; save does not create directories itself.
            Files.createDirectories(CONFIG_PATH.getParent());

            if (Files.exists(CONFIG_PATH)) {
                // The fields are assigned only after properties.load returns, so if reading fails
                // with an IOException none of them change.
                try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    properties.load(reader);

                    // Load all settings from properties file
                    bookmarkOpacity = read("bookmarkOpacity", "0.8", Float::parseFloat);
                    // String settings use getProperty directly: a missing key gets the fallback,
                    // but a key present with an empty value yields an empty string, which is kept.
                    currentIcon = properties.getProperty("currentIcon", "lock.png");
                    iconPosition = read("iconPosition", "TOP_LEFT", IconPosition::valueOf);
                    iconRotation = read("iconRotation", "0", Integer::parseInt);
                    // Boolean.parseBoolean returns true only for the text true in any letter case.
                    // Any other text, such as yes or 1, reads as false, even for keys whose
                    // default is true, like preventCrafting.
                    hideIcons = Boolean.parseBoolean(properties.getProperty("hideIcons", "false"));
                    lockSound = properties.getProperty("lockSound", "favoriteitems:clickon");
                    unlockSound = properties.getProperty("unlockSound", "favoriteitems:clickoff");
                    lightTagSound = properties.getProperty("lightTagSound", "favoriteitems:pop");
                    lightUntagSound = properties.getProperty("lightUntagSound", "favoriteitems:clickoff");
                    // Parsed first, then clamped: 1.7 becomes 1.0 and -0.3 becomes 0.0. On the
                    // pitch line, 0.2 becomes 0.5 and 3.0 becomes 2.0.
                    soundVolume = Math.max(0.0f, Math.min(1.0f, read("soundVolume", "0.2", Float::parseFloat)));
                    soundPitch = Math.max(0.5f, Math.min(2.0f, read("soundPitch", "2.0", Float::parseFloat)));
                    preventCrafting = Boolean.parseBoolean(properties.getProperty("preventCrafting", "true"));
                    preventVillagerTrade = Boolean.parseBoolean(properties.getProperty("preventVillagerTrade", "true"));
                    preventChestPlacement = Boolean.parseBoolean(properties.getProperty("preventChestPlacement", "false"));
                    preventDurabilityLoss = Boolean.parseBoolean(properties.getProperty("preventDurabilityLoss", "false"));
                    preventUse = Boolean.parseBoolean(properties.getProperty("preventUse", "false"));
                    preventToolBreak = Boolean.parseBoolean(properties.getProperty("preventToolBreak", "false"));

                    allowContainerFavoriting = Boolean.parseBoolean(properties.getProperty("allowContainerFavoriting", "true"));

                    maxFavoritedItems = read("maxFavoritedItems", "25", Integer::parseInt);
                    enableCosmicFruitExplosion = Boolean.parseBoolean(properties.getProperty("enableCosmicFruitExplosion", "false"));
                    enableCurse = Boolean.parseBoolean(properties.getProperty("enableCurse", "false"));
                    enableRitualSystem = Boolean.parseBoolean(properties.getProperty("enableRitualSystem", "false"));
                    enableLootPinata = Boolean.parseBoolean(properties.getProperty("enableLootPinata", "false"));
                    enableDeathPenalty = Boolean.parseBoolean(properties.getProperty("enableDeathPenalty", "false"));
                    showFavoriteTooltip = Boolean.parseBoolean(properties.getProperty("showFavoriteTooltip", "false"));
                    hideItemTooltips = Boolean.parseBoolean(properties.getProperty("hideItemTooltips", "true"));
                    showLockInfo = Boolean.parseBoolean(properties.getProperty("showLockInfo", "false"));
                    enableQuickWorldButton = Boolean.parseBoolean(properties.getProperty("enableQuickWorldButton", "false"));
                    enableBounceAnimation = Boolean.parseBoolean(properties.getProperty("enableBounceAnimation", "true"));
                    enableGUIParticles = Boolean.parseBoolean(properties.getProperty("enableGUIParticles", "false"));
                    // Float.parseFloat ignores surrounding whitespace, so 1.5 followed by spaces
                    // still reads as 1.5, unlike the int fields. Apart from soundVolume and
                    // soundPitch, no float read here is range-checked.
                    bounceIntensity = read("bounceIntensity", "1.0", Float::parseFloat);
                    bounceSpeed = read("bounceSpeed", "1.0", Float::parseFloat);
                    bounceHeight = read("bounceHeight", "1.0", Float::parseFloat);
                    // bounceStyle and the other style, colour, effect and sound strings are not
                    // checked against any list here, so an unknown name is stored and returned
                    // exactly as typed.
                    bounceStyle = properties.getProperty("bounceStyle", "Smooth");
                    particleCount = read("particleCount", "8", Integer::parseInt);
                    particleSpeed = read("particleSpeed", "1.0", Float::parseFloat);
                    particleSize = read("particleSize", "1.0", Float::parseFloat);
                    particleColor = properties.getProperty("particleColor", "Rainbow");
                    particleEffect = properties.getProperty("particleEffect", "Sparkle");
                    splashParticleEffect = properties.getProperty("splashParticleEffect", "Sparkle");
                    splashParticleColor = properties.getProperty("splashParticleColor", "Rainbow");
                    tagIconTexture = properties.getProperty("tagIconTexture", "tag_icon.png");
                    enableShakeAnimation = Boolean.parseBoolean(properties.getProperty("enableShakeAnimation", "true"));
                    enableShakeSound = Boolean.parseBoolean(properties.getProperty("enableShakeSound", "true"));
                    enableDeniedParticles = Boolean.parseBoolean(properties.getProperty("enableDeniedParticles", "true"));
                    // shakeSoundVolume is an int, so a decimal such as 0.5 in the file fails to
                    // parse and reads as the default.
                    shakeSoundVolume = read("shakeSoundVolume", "20", Integer::parseInt);
                    // shakeSoundPitch is a float, unlike shakeSoundVolume, so a value of 1.75
                    // reads as 1.75.
                    shakeSoundPitch = read("shakeSoundPitch", "1.8", Float::parseFloat);
                    shakeParticleEffect = properties.getProperty("shakeParticleEffect", "Sparkle");
                    shakeParticleType = properties.getProperty("shakeParticleType", "Sparkle");
                    shakeParticleColor = properties.getProperty("shakeParticleColor", "Red");
                    shakeSoundEffect = properties.getProperty("shakeSoundEffect", "favoriteitems:shake");
                    autoChangeSoundWithEffect = Boolean.parseBoolean(properties.getProperty("autoChangeSoundWithEffect", "true"));

                    fixCuriosScalingBug = Boolean.parseBoolean(properties.getProperty("fixCuriosScalingBug", "false"));
                    enableBigCurios = Boolean.parseBoolean(properties.getProperty("enableBigCurios", "false"));
                    curiosScaleMultiplier = read("curiosScaleMultiplier", "1.5", Float::parseFloat);
                    enableExtraPopAnimation = Boolean.parseBoolean(properties.getProperty("enableExtraPopAnimation", "true"));
                    epaAnimationType = properties.getProperty("epaAnimationType", "Grow");
                    epaMaxSize = read("epaMaxSize", "1.2", Float::parseFloat);
                    epaAnimationTime = read("epaAnimationTime", "0.4", Float::parseFloat);
                    epaIntensity = read("epaIntensity", "1.2", Float::parseFloat);
                    epaReverseAnimation = Boolean.parseBoolean(properties.getProperty("epaReverseAnimation", "false"));
                    epaLoopAnimation = Boolean.parseBoolean(properties.getProperty("epaLoopAnimation", "true"));
                    epaLockRotation = Boolean.parseBoolean(properties.getProperty("epaLockRotation", "false"));

                    epaSlotEffectsEnabled = Boolean.parseBoolean(properties.getProperty("epaSlotEffectsEnabled", "false"));
                    epaSlotEffectType = properties.getProperty("epaSlotEffectType", "SQUARE_RIPPLE");
                    epaSlotEffectDuration = read("epaSlotEffectDuration", "0.2", Float::parseFloat);
                    epaSlotEffectIntensity = read("epaSlotEffectIntensity", "1.0", Float::parseFloat);
                    epaSlotPopEnabled = Boolean.parseBoolean(properties.getProperty("epaSlotPopEnabled", "true"));
                    epaSlotPopVolume = read("epaSlotPopVolume", "0.5", Float::parseFloat);
                    epaSlotPopPitch = read("epaSlotPopPitch", "1.0", Float::parseFloat);

                    enableButtonSounds = Boolean.parseBoolean(properties.getProperty("enableButtonSounds", "true"));
                    enableMenuSounds = Boolean.parseBoolean(properties.getProperty("enableMenuSounds", "true"));
                    enableParticleEffects = Boolean.parseBoolean(properties.getProperty("enableParticleEffects", "true"));
                    fancyDropdowns = Boolean.parseBoolean(properties.getProperty("fancyDropdowns", "true"));
                    enableMenuBorders = Boolean.parseBoolean(properties.getProperty("enableMenuBorders", "true"));
                    menuBorderOpacity = read("menuBorderOpacity", "5", Integer::parseInt);
                    menuBorderThickness = read("menuBorderThickness", "1", Integer::parseInt);
                    enable3DButtons = Boolean.parseBoolean(properties.getProperty("enable3DButtons", "true"));

                    protectFavoritedSlotPositions = Boolean.parseBoolean(properties.getProperty("protectFavoritedSlotPositions", "true"));
                    fixTIACompatibility = Boolean.parseBoolean(properties.getProperty("fixTIACompatibility", "false"));
                    enableTIAForFavoritedItems = Boolean.parseBoolean(properties.getProperty("enableTIAForFavoritedItems", "false"));

                    // Theme names are taken verbatim. saveCustomThemePreset packs these same eight
                    // fields into a preset, and loadCustomThemePreset writes them back.
                    favoritesMenuTheme = properties.getProperty("favoritesMenuTheme", "Blue");
                    taskableMenuTheme = properties.getProperty("taskableMenuTheme", "Blue");
                    preventionMenuTheme = properties.getProperty("preventionMenuTheme", "Blue");
                    soundsMenuTheme = properties.getProperty("soundsMenuTheme", "Blue");
                    utilityMenuTheme = properties.getProperty("utilityMenuTheme", "Blue");
                    buttonColorTheme = properties.getProperty("buttonColorTheme", "Blue");
                    colorMenuTheme = properties.getProperty("colorMenuTheme", "Blue");
                    sliderWidgetTheme = properties.getProperty("sliderWidgetTheme", "Blue");

                    adminShowTestFeatures = Boolean.parseBoolean(properties.getProperty("adminShowTestFeatures", "false"));
                    enableInventoryPresets = Boolean.parseBoolean(properties.getProperty("enableInventoryPresets", "false"));

                    buttonSoundVolume = read("buttonSoundVolume", "0.8", Float::parseFloat);
                    buttonSoundPitch = read("buttonSoundPitch", "1.4", Float::parseFloat);
                    buttonParticleCount = read("buttonParticleCount", "8", Integer::parseInt);
                    buttonParticleSize = read("buttonParticleSize", "2.5", Float::parseFloat);
                    buttonParticleSpeed = read("buttonParticleSpeed", "1.2", Float::parseFloat);
                    buttonParticleSpacing = read("buttonParticleSpacing", "1.0", Float::parseFloat);

                    buttonParticleType = properties.getProperty("buttonParticleType", "Sparkle");
                    buttonParticleEffect = properties.getProperty("buttonParticleEffect", "Burst");
                    buttonParticleColor = properties.getProperty("buttonParticleColor", "White");
                    buttonParticlesEnabled = Boolean.parseBoolean(properties.getProperty("buttonParticlesEnabled", "false"));

                    // 어드민 및 디버그 설정 로드
                    adminBypassLimits = Boolean.parseBoolean(properties.getProperty("adminBypassLimits", "false"));
                    // The admin and debug switches follow the same boolean rule as above; with
                    // every default false, a missing or misspelled value leaves each one off.
                    adminCanUnfavoriteOthers = Boolean.parseBoolean(properties.getProperty("adminCanUnfavoriteOthers", "false"));
                    adminViewAllFavorites = Boolean.parseBoolean(properties.getProperty("adminViewAllFavorites", "false"));
                    adminOnlyFavoriting = Boolean.parseBoolean(properties.getProperty("adminOnlyFavoriting", "false"));
                    adminNotifications = Boolean.parseBoolean(properties.getProperty("adminNotifications", "false"));
                    adminDebugMode = Boolean.parseBoolean(properties.getProperty("adminDebugMode", "false"));

                    debugContainerOperations = Boolean.parseBoolean(properties.getProperty("debugContainerOperations", "false"));
                    debugSlotProtection = Boolean.parseBoolean(properties.getProperty("debugSlotProtection", "false"));
                    debugCuriosIntegration = Boolean.parseBoolean(properties.getProperty("debugCuriosIntegration", "false"));
                    debugWelcomeSystem = Boolean.parseBoolean(properties.getProperty("debugWelcomeSystem", "false"));
                    debugRendering = Boolean.parseBoolean(properties.getProperty("debugRendering", "false"));
                    debugItemOperations = Boolean.parseBoolean(properties.getProperty("debugItemOperations", "false"));

                    hideTagSystem = Boolean.parseBoolean(properties.getProperty("hideTagSystem", "true"));
                    adminShowSuperSecretSettings = Boolean.parseBoolean(properties.getProperty("adminShowSuperSecretSettings", "false"));

                    // Menu sound ids are stored as raw strings. Their defaults carry no namespace
                    // prefix, unlike the favoriteitems: ids used for the lock and unlock sounds.
                    menuOpenSound = properties.getProperty("menuOpenSound", "entity.experience_orb.pickup");
                    menuCloseSound = properties.getProperty("menuCloseSound", "entity.experience_orb.pickup");
                    menuSoundVolume = read("menuSoundVolume", "0.5", Float::parseFloat);
                    menuSoundPitch = read("menuSoundPitch", "1.2", Float::parseFloat);

                    menuOpenEffect = properties.getProperty("menuOpenEffect", "Sparkle");
                    menuCloseEffect = properties.getProperty("menuCloseEffect", "None");

                    // Load custom theme presets
                    String customPresetsStr = properties.getProperty("customThemePresets", "");
                    // The list is cleared before refilling so that a second load does not append
                    // copies of the presets from the first.
                    customThemePresets.clear();
                    if (!customPresetsStr.isEmpty()) {
                        // Entries are separated by semicolons. Each piece is trimmed, and empty or
                        // whitespace-only pieces are skipped, so a stored value A|x; ;B|y gives
                        // the two entries A|x and B|y.
                        String[] presets = customPresetsStr.split(";");
                        for (String preset : presets) {
                            if (!preset.trim().isEmpty()) {
                                customThemePresets.add(preset.trim());
                            }
                        }
                    }

                    // Logs the sound ids together with the volume and pitch as they stand after
                    // clamping.
                    FavoriteItems.LOGGER.info("Loaded sounds - Lock: " + lockSound + ", Unlock: " + unlockSound +
                            " (Vol: " + soundVolume + ", Pitch: " + soundPitch + ")");
                }
            } else {
                // On the first run this writes the file from the in-code defaults, and the fields
                // keep their initial values.
                save();
            }
        } catch (IOException e) {
            // Failures are logged, not rethrown. The fields keep whatever they held before, and
            // the two steps below still run.
            FavoriteItems.LOGGER.error("Failed to load config for FavoriteItems", e);
        }

        // Runs after both a missing file and a caught IOException, so the sound lists are filled
        // after any call to load that returns normally.
        loadAvailableSounds();
        // Called last, after every theme field has been assigned from the file or left at its
        // default.
        MenuColorScheme.updateSliderColors();
    }

    /**
     * The value under key as parse reads it; a blank or unreadable value (a hand-edited file)
     * reads as the fallback.
     */
    private static <T> T read(String key, String fallback, Function<String, T> parse) {
        try {
            // getProperty returns the fallback only when the key is absent. A present but empty
            // value is passed to parse and, for numbers and enums, fails into the catch below.
            return parse.apply(properties.getProperty(key, fallback));
        } catch (IllegalArgumentException e) {
            // NumberFormatException from the number parsers and the IllegalArgumentException from
            // Enum.valueOf both land here. Each fallback literal that load passes parses, so this
            // second call does not throw for them.
            return parse.apply(fallback);
        }
    }

    /**
     * Copies each persisted field into the shared table, then rewrites the whole file. Only
     * IOException is caught, so a string field left null makes setProperty throw
     * NullPointerException out of this method before anything is written. The config directory
     * must already exist, as load ensures; otherwise opening the writer fails and the failure is
     * logged.
     */
    public static void save() {
        try {
            // Numbers go through String.valueOf, so a float such as 0.8f is written as 0.8 and
            // Float.parseFloat reads it back as the same value.
            properties.setProperty("bookmarkOpacity", String.valueOf(bookmarkOpacity));
            properties.setProperty("currentIcon", currentIcon);
            properties.setProperty("iconPosition", iconPosition.name());
            properties.setProperty("iconRotation", String.valueOf(iconRotation));
            properties.setProperty("hideIcons", String.valueOf(hideIcons));
            properties.setProperty("lockSound", lockSound);
            properties.setProperty("unlockSound", unlockSound);
            properties.setProperty("lightTagSound", lightTagSound);
            properties.setProperty("lightUntagSound", lightUntagSound);
            properties.setProperty("soundVolume", String.valueOf(soundVolume));
            properties.setProperty("soundPitch", String.valueOf(soundPitch));
            properties.setProperty("preventCrafting", String.valueOf(preventCrafting));
            properties.setProperty("preventVillagerTrade", String.valueOf(preventVillagerTrade));
            properties.setProperty("preventChestPlacement", String.valueOf(preventChestPlacement));
            properties.setProperty("preventDurabilityLoss", String.valueOf(preventDurabilityLoss));
            properties.setProperty("preventUse", String.valueOf(preventUse));
            properties.setProperty("preventToolBreak", String.valueOf(preventToolBreak));
            properties.setProperty("allowContainerFavoriting", String.valueOf(allowContainerFavoriting));
            properties.setProperty("maxFavoritedItems", String.valueOf(maxFavoritedItems));
            properties.setProperty("enableCosmicFruitExplosion", String.valueOf(enableCosmicFruitExplosion));
            properties.setProperty("enableCurse", String.valueOf(enableCurse));
            properties.setProperty("enableRitualSystem", String.valueOf(enableRitualSystem));
            properties.setProperty("enableLootPinata", String.valueOf(enableLootPinata));
            properties.setProperty("enableDeathPenalty", String.valueOf(enableDeathPenalty));
            properties.setProperty("showFavoriteTooltip", String.valueOf(showFavoriteTooltip));
            properties.setProperty("hideItemTooltips", String.valueOf(hideItemTooltips));
            properties.setProperty("showLockInfo", String.valueOf(showLockInfo));
            properties.setProperty("enableQuickWorldButton", String.valueOf(enableQuickWorldButton));
            properties.setProperty("enableBounceAnimation", String.valueOf(enableBounceAnimation));
            properties.setProperty("enableGUIParticles", String.valueOf(enableGUIParticles));
            properties.setProperty("bounceIntensity", String.valueOf(bounceIntensity));
            properties.setProperty("bounceSpeed", String.valueOf(bounceSpeed));
            properties.setProperty("bounceHeight", String.valueOf(bounceHeight));
            properties.setProperty("bounceStyle", bounceStyle);
            properties.setProperty("particleCount", String.valueOf(particleCount));
            properties.setProperty("particleSpeed", String.valueOf(particleSpeed));
            properties.setProperty("particleSize", String.valueOf(particleSize));
            properties.setProperty("particleColor", particleColor);
            properties.setProperty("particleEffect", particleEffect);
            properties.setProperty("splashParticleEffect", splashParticleEffect);
            properties.setProperty("splashParticleColor", splashParticleColor);
            properties.setProperty("tagIconTexture", tagIconTexture);
            properties.setProperty("enableShakeAnimation", String.valueOf(enableShakeAnimation));
            properties.setProperty("enableShakeSound", String.valueOf(enableShakeSound));
            properties.setProperty("enableDeniedParticles", String.valueOf(enableDeniedParticles));
            properties.setProperty("shakeSoundVolume", String.valueOf(shakeSoundVolume));
            properties.setProperty("shakeSoundPitch", String.valueOf(shakeSoundPitch));
            properties.setProperty("shakeParticleEffect", shakeParticleEffect);
            properties.setProperty("shakeParticleType", shakeParticleType);
            properties.setProperty("shakeParticleColor", shakeParticleColor);
            properties.setProperty("shakeSoundEffect", shakeSoundEffect);
            properties.setProperty("autoChangeSoundWithEffect", String.valueOf(autoChangeSoundWithEffect));

            properties.setProperty("fixCuriosScalingBug", String.valueOf(fixCuriosScalingBug));
            properties.setProperty("enableBigCurios", String.valueOf(enableBigCurios));
            properties.setProperty("curiosScaleMultiplier", String.valueOf(curiosScaleMultiplier));
            properties.setProperty("enableExtraPopAnimation", String.valueOf(enableExtraPopAnimation));
            properties.setProperty("epaAnimationType", epaAnimationType);
            properties.setProperty("epaMaxSize", String.valueOf(epaMaxSize));
            properties.setProperty("epaAnimationTime", String.valueOf(epaAnimationTime));
            properties.setProperty("epaIntensity", String.valueOf(epaIntensity));
            properties.setProperty("epaReverseAnimation", String.valueOf(epaReverseAnimation));
            properties.setProperty("epaLoopAnimation", String.valueOf(epaLoopAnimation));
            properties.setProperty("epaLockRotation", String.valueOf(epaLockRotation));

            properties.setProperty("epaSlotEffectsEnabled", String.valueOf(epaSlotEffectsEnabled));
            properties.setProperty("epaSlotEffectType", epaSlotEffectType);
            properties.setProperty("epaSlotEffectDuration", String.valueOf(epaSlotEffectDuration));
            properties.setProperty("epaSlotEffectIntensity", String.valueOf(epaSlotEffectIntensity));
            properties.setProperty("epaSlotPopEnabled", String.valueOf(epaSlotPopEnabled));
            properties.setProperty("epaSlotPopVolume", String.valueOf(epaSlotPopVolume));
            properties.setProperty("epaSlotPopPitch", String.valueOf(epaSlotPopPitch));

            properties.setProperty("enableButtonSounds", String.valueOf(enableButtonSounds));
            properties.setProperty("enableMenuSounds", String.valueOf(enableMenuSounds));
            properties.setProperty("enableParticleEffects", String.valueOf(enableParticleEffects));
            properties.setProperty("fancyDropdowns", String.valueOf(fancyDropdowns));
            properties.setProperty("enableMenuBorders", String.valueOf(enableMenuBorders));
            properties.setProperty("menuBorderOpacity", String.valueOf(menuBorderOpacity));
            properties.setProperty("menuBorderThickness", String.valueOf(menuBorderThickness));
            properties.setProperty("enable3DButtons", String.valueOf(enable3DButtons));

            properties.setProperty("protectFavoritedSlotPositions", String.valueOf(protectFavoritedSlotPositions));
            properties.setProperty("fixTIACompatibility", String.valueOf(fixTIACompatibility));
            properties.setProperty("enableTIAForFavoritedItems", String.valueOf(enableTIAForFavoritedItems));

            properties.setProperty("favoritesMenuTheme", favoritesMenuTheme);
            properties.setProperty("taskableMenuTheme", taskableMenuTheme);
            properties.setProperty("preventionMenuTheme", preventionMenuTheme);
            properties.setProperty("soundsMenuTheme", soundsMenuTheme);
            properties.setProperty("utilityMenuTheme", utilityMenuTheme);
            properties.setProperty("buttonColorTheme", buttonColorTheme);
            properties.setProperty("colorMenuTheme", colorMenuTheme);
            properties.setProperty("sliderWidgetTheme", sliderWidgetTheme);

            properties.setProperty("adminShowTestFeatures", String.valueOf(adminShowTestFeatures));
            properties.setProperty("enableInventoryPresets", String.valueOf(enableInventoryPresets));

            properties.setProperty("buttonSoundVolume", String.valueOf(buttonSoundVolume));
            properties.setProperty("buttonSoundPitch", String.valueOf(buttonSoundPitch));
            properties.setProperty("buttonParticleCount", String.valueOf(buttonParticleCount));
            properties.setProperty("buttonParticleSize", String.valueOf(buttonParticleSize));
            properties.setProperty("buttonParticleSpeed", String.valueOf(buttonParticleSpeed));
            properties.setProperty("buttonParticleSpacing", String.valueOf(buttonParticleSpacing));

            properties.setProperty("buttonParticleType", buttonParticleType);
            properties.setProperty("buttonParticleEffect", buttonParticleEffect);
            properties.setProperty("buttonParticleColor", buttonParticleColor);
            properties.setProperty("buttonParticlesEnabled", String.valueOf(buttonParticlesEnabled));

            // 어드민 및 디버그 설정 저장
            properties.setProperty("adminBypassLimits", String.valueOf(adminBypassLimits));
            properties.setProperty("adminCanUnfavoriteOthers", String.valueOf(adminCanUnfavoriteOthers));
            properties.setProperty("adminViewAllFavorites", String.valueOf(adminViewAllFavorites));
            properties.setProperty("adminOnlyFavoriting", String.valueOf(adminOnlyFavoriting));
            properties.setProperty("adminNotifications", String.valueOf(adminNotifications));
            properties.setProperty("adminDebugMode", String.valueOf(adminDebugMode));

            properties.setProperty("debugContainerOperations", String.valueOf(debugContainerOperations));
            properties.setProperty("debugSlotProtection", String.valueOf(debugSlotProtection));
            properties.setProperty("debugCuriosIntegration", String.valueOf(debugCuriosIntegration));
            properties.setProperty("debugWelcomeSystem", String.valueOf(debugWelcomeSystem));
            properties.setProperty("debugRendering", String.valueOf(debugRendering));
            properties.setProperty("debugItemOperations", String.valueOf(debugItemOperations));

            properties.setProperty("hideTagSystem", String.valueOf(hideTagSystem));
            properties.setProperty("adminShowSuperSecretSettings", String.valueOf(adminShowSuperSecretSettings));

            properties.setProperty("menuOpenSound", menuOpenSound);
            properties.setProperty("menuCloseSound", menuCloseSound);
            properties.setProperty("menuSoundVolume", String.valueOf(menuSoundVolume));
            properties.setProperty("menuSoundPitch", String.valueOf(menuSoundPitch));

            properties.setProperty("menuOpenEffect", menuOpenEffect);
            properties.setProperty("menuCloseEffect", menuCloseEffect);

            // Save custom theme presets
            properties.setProperty("customThemePresets", String.join(";", customThemePresets));

            // newBufferedWriter truncates an existing file, so its previous contents are replaced
            // in full by what store writes.
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // store writes every key in the table in the table's own hash order rather than
                // the order of the calls above. It escapes characters such as colons and equals
                // signs and writes the header text as a comment line.
                properties.store(writer, "FavoriteItems Configuration");
            }
        } catch (IOException e) {
            // A failed write is only logged; the fields keep their in-memory values and the file
            // keeps whatever state the failure left.
            FavoriteItems.LOGGER.error("Failed to save config for FavoriteItems", e);
        }
    }

    // Save custom theme preset (all color themes combined)
    public static void saveCustomThemePreset(String presetName) {
        // Builds name|favorites|taskable|prevention|sounds|utility|button|color|slider, nine
        // pipe-separated parts. A name or theme containing | or ; would shift or split the fields
        // when read back, so names are expected to avoid both. Any earlier entry with the same
        // name is dropped and the new one appended, so saving a preset again moves it to the end
        // of the list, and save persists the change at once.
        String presetData = presetName + "|" +
                favoritesMenuTheme + "|" +
                taskableMenuTheme + "|" +
                preventionMenuTheme + "|" +
                soundsMenuTheme + "|" +
                utilityMenuTheme + "|" +
                buttonColorTheme + "|" +
                colorMenuTheme + "|" +
                sliderWidgetTheme;

        // Remove existing preset with same name
        customThemePresets.removeIf(preset -> preset.startsWith(presetName + "|"));

        // Add new preset
        customThemePresets.add(presetData);

        save();
    }

    // Load custom theme preset (all color themes at once)
    public static void loadCustomThemePreset(String presetName) {
        // Takes the first entry whose text starts with the name plus a pipe, so Blue matches
        // Blue|... but not Blueish|.... An unknown name changes nothing and saves nothing.
        for (String preset : customThemePresets) {
            if (preset.startsWith(presetName + "|")) {
                // split drops trailing empty strings, so an entry whose last themes are empty
                // yields fewer parts and can fall to the shorter branch or to neither branch.
                String[] parts = preset.split("\\|");
                // Nine or more parts sets all eight themes; any parts beyond the ninth are
                // ignored.
                if (parts.length >= 9) { // name + 8 color themes
                    favoritesMenuTheme = parts[1];
                    taskableMenuTheme = parts[2];
                    preventionMenuTheme = parts[3];
                    soundsMenuTheme = parts[4];
                    utilityMenuTheme = parts[5];
                    buttonColorTheme = parts[6];
                    colorMenuTheme = parts[7];
                    sliderWidgetTheme = parts[8];

                    // Update slider colors to reflect new theme
                    MenuColorScheme.updateSliderColors();

                    save();
                } else if (parts.length >= 7) { // name + 6 color themes
                    favoritesMenuTheme = parts[1];
                    taskableMenuTheme = parts[2];
                    preventionMenuTheme = parts[3];
                    soundsMenuTheme = parts[4];
                    utilityMenuTheme = parts[5];
                    buttonColorTheme = parts[6];

                    // Update slider colors to reflect new theme
                    MenuColorScheme.updateSliderColors();

                    save();
                }
                // Stopping here keeps a later entry with the same prefix from being applied. save
                // does not touch customThemePresets, so the loop's iterator is not disturbed by
                // the save calls above.
                break;
            }
        }
    }

    /**
     * Rebuilds the sound lists first, then asks CustomSoundsRegistry to generate sounds.json. Any
     * exception from that call is logged and not rethrown, so the lists stay rebuilt even when
     * generation fails.
     */
    public static void reloadSounds() {
        loadAvailableSounds();

        // Generate sounds.json for new/updated custom sounds
        try {
            CustomSoundsRegistry.generateSoundsJson();
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("Failed to generate custom sounds.json", e);
        }
    }

    /**
     * Clears both lists, then refills each with the same eleven built-in ids followed by one
     * favoriteitems: id for each .ogg file found directly in SOUNDS_PATH.
     */
    private static void loadAvailableSounds() {
        // Clearing first keeps repeated calls, from load and from reloadSounds, from stacking
        // duplicate entries.
        availableLockSounds.clear();
        availableUnlockSounds.clear();

        availableLockSounds.add("favoriteitems:lock");
        availableLockSounds.add("favoriteitems:unlock");
        availableLockSounds.add("favoriteitems:clickon");
        availableLockSounds.add("favoriteitems:clickoff");
        availableLockSounds.add("favoriteitems:pop");
        availableLockSounds.add("favoriteitems:duckon");
        availableLockSounds.add("favoriteitems:duckoff");
        availableLockSounds.add("favoriteitems:splat");
        availableLockSounds.add("favoriteitems:squish");
        availableLockSounds.add("favoriteitems:wee");
        availableLockSounds.add("favoriteitems:boing");

        // The unlock list gets the same eleven ids in the same order as the lock list.
        availableUnlockSounds.add("favoriteitems:lock");
        availableUnlockSounds.add("favoriteitems:unlock");
        availableUnlockSounds.add("favoriteitems:clickon");
        availableUnlockSounds.add("favoriteitems:clickoff");
        availableUnlockSounds.add("favoriteitems:pop");
        availableUnlockSounds.add("favoriteitems:duckon");
        availableUnlockSounds.add("favoriteitems:duckoff");
        availableUnlockSounds.add("favoriteitems:splat");
        availableUnlockSounds.add("favoriteitems:squish");
        availableUnlockSounds.add("favoriteitems:wee");
        availableUnlockSounds.add("favoriteitems:boing");

        try {
            // Creates the folder if it is absent. A failure here is caught below and leaves both
            // lists with the built-in ids only.
            Files.createDirectories(SOUNDS_PATH);

            if (Files.exists(SOUNDS_PATH)) {
                FavoriteItems.LOGGER.info("Scanning for custom sounds in: " + SOUNDS_PATH);
                int customSoundCount = 0;

                // With depth 1 the walk yields the folder itself and its direct entries.
                // isRegularFile drops the folder and any subfolders, so files inside subfolders
                // are not scanned. The stream holds an open directory handle, which is why it sits
                // in a try-with-resources block.
                try (var paths = Files.walk(SOUNDS_PATH, 1)) {
                    // The extension test lowercases the name, so Ding.OGG passes this filter. The
                    // files arrive in directory-listing order, not sorted.
                    var soundFiles = paths
                            .filter(Files::isRegularFile)
                            .filter(p -> p.getFileName().toString().toLowerCase().endsWith(".ogg"))
                            .toList();

                    for (Path soundPath : soundFiles) {
                        String fileName = soundPath.getFileName().toString();
                        // replace removes every lowercase .ogg occurrence, so ding.ogg becomes
                        // favoriteitems:ding, while Ding.OGG keeps its whole name and becomes
                        // favoriteitems:Ding.OGG.
                        String soundId = "favoriteitems:" + fileName.replace(".ogg", "");
                        FavoriteItems.LOGGER.info("Found custom sound: " + fileName + " -> " + soundId +
                                " at " + soundPath.toAbsolutePath());
                        // There is no duplicate check: a custom pop.ogg adds favoriteitems:pop a
                        // second time, after the built-in entry.
                        availableLockSounds.add(soundId);
                        availableUnlockSounds.add(soundId);
                        customSoundCount++;
                    }
                }

                // The count covers only the files added in this scan, not the built-ins.
                FavoriteItems.LOGGER.info("Loaded " + customSoundCount + " custom sounds from " + SOUNDS_PATH);
            } else {
                FavoriteItems.LOGGER.warn("Sounds directory does not exist: " + SOUNDS_PATH);
            }
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("Failed to load custom sounds", e);
        }

        // Both totals include the eleven built-ins, so with three custom files each list reports
        // 14.
        FavoriteItems.LOGGER.info("Total: " + availableLockSounds.size() + " lock sounds and " + availableUnlockSounds.size() + " unlock sounds available");
    }

    /**
     * Returns the constant relative path. Nothing here creates the icons folder.
     */
    public static Path getIconsPath() {
        return ICONS_PATH;
    }

    /**
     * The same folder that loadAvailableSounds creates and scans.
     */
    public static Path getSoundsPath() {
        return SOUNDS_PATH;
    }

    /**
     * The file that load reads and save writes.
     */
    public static Path getConfigPath() {
        return CONFIG_PATH;
    }
}
