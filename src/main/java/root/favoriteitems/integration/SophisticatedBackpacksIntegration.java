/*
 * Records whether the Sophisticated Backpacks and Sophisticated Storage mods are present, logs
 * each result, and prints a warning block when either one is found. init fills both flags once,
 * and the three getters only read them, so they report false until init has run.
 * isSophisticatedContainer stands apart: it matches a class name by substring and does not look at
 * the flags.
 */
package root.favoriteitems.integration;

import net.neoforged.fml.ModList;

import root.favoriteitems.FavoriteItems;

/**
 * Handles integration with Sophisticated Backpacks and Sophisticated Storage mods.
 * 
 * KNOWN LIMITATION:
 * Items can be favorited inside these mods' containers, but protection does
 * not work there, because their custom container system bypasses the standard
 * Minecraft hooks.
 */
public class SophisticatedBackpacksIntegration {
    
    /**
     * Both flags stay false until init runs; nothing else in the class writes them.
     */
    private static boolean sophisticatedBackpacksLoaded = false;
    private static boolean sophisticatedStorageLoaded = false;
    /**
     * Guards init so the mod lookup and its log lines happen at most once.
     */
    private static boolean initialized = false;
    
    public static void init() {
        if (initialized) return;
        // Set before the checks, so a later call returns at once without checking again.
        initialized = true;
        
        FavoriteItems.LOGGER.info("[SophisticatedIntegration] Checking for Sophisticated mods...");
        
        // Looks each mod up by its mod id in the loader's list of loaded mods.
        sophisticatedBackpacksLoaded = ModList.get().isLoaded("sophisticatedbackpacks");
        sophisticatedStorageLoaded = ModList.get().isLoaded("sophisticatedstorage");
        
        if (sophisticatedBackpacksLoaded) {
            FavoriteItems.LOGGER.info("[SophisticatedIntegration] ✓ Sophisticated Backpacks DETECTED");
        } else {
            FavoriteItems.LOGGER.info("[SophisticatedIntegration] ✗ Sophisticated Backpacks NOT detected");
        }
        
        if (sophisticatedStorageLoaded) {
            FavoriteItems.LOGGER.info("[SophisticatedIntegration] ✓ Sophisticated Storage DETECTED");
        } else {
            FavoriteItems.LOGGER.info("[SophisticatedIntegration] ✗ Sophisticated Storage NOT detected");
        }
        
        // If either mod is loaded, warn about the limitation
        if (sophisticatedBackpacksLoaded || sophisticatedStorageLoaded) {
            // This block is logged only when at least one of the two mods was detected.
            FavoriteItems.LOGGER.warn("═══════════════════════════════════════════════════");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] ⚠ KNOWN LIMITATION ⚠");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] Sophisticated Backpacks/Storage detected");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] ");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] Items can be favorited inside backpacks,");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] but protection does NOT work due to their");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] custom container system bypassing standard");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] Minecraft hooks.");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] ");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] Protection DOES work in:");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] - Player Inventory ✓");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] - Curios Slots ✓");
            FavoriteItems.LOGGER.warn("[SophisticatedIntegration] - Vanilla Chests ✓");
            FavoriteItems.LOGGER.warn("═══════════════════════════════════════════════════");
        }
    }
    
    public static boolean isSophisticatedBackpacksLoaded() {
        return sophisticatedBackpacksLoaded;
    }
    
    public static boolean isSophisticatedStorageLoaded() {
        return sophisticatedStorageLoaded;
    }
    
    /**
     * Returns true if either flag is set, and false before init.
     */
    public static boolean isAnySophisticatedModLoaded() {
        return sophisticatedBackpacksLoaded || sophisticatedStorageLoaded;
    }
    
    /**
     * Check if a container class name matches Sophisticated mods patterns.
     */
    public static boolean isSophisticatedContainer(String containerClassName) {
        // A null name returns false instead of throwing.
        if (containerClassName == null) return false;
        
        // Lowercasing makes the match case-insensitive, and any name containing "backpack" or
        // "storage" also counts. For example, "MyStorageMenu" becomes "mystoragemenu", which
        // contains "storage", so the method returns true.
        String lower = containerClassName.toLowerCase();
        return lower.contains("sophisticated") || 
               lower.contains("backpack") || 
               lower.contains("storage");
    }
}
