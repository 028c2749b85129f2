package root.favoriteitems.integration;

import net.neoforged.fml.ModList;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

/**
 * Integration with Tiny Item Animations (TIA) mod.
 * 
 * This integration provides:
 * - Detection of TIA mod presence
 * - PoseStack isolation when enabled (fixTIACompatibility)
 */
public class TinyItemAnimationsIntegration {
    
    /**
     * False until init() runs, which also keeps shouldApplyTIAFix and logDebug inactive before
     * then.
     */
    private static boolean tiaLoaded = false;
    
    /**
     * Initialize TIA integration and check if mod is loaded
     */
    public static void init() {
        FavoriteItems.LOGGER.info("[TIAIntegration] Initializing Tiny Item Animations integration...");
        
        tiaLoaded = ModList.get().isLoaded("tia");
        
        if (tiaLoaded) {
            FavoriteItems.LOGGER.info("[TIAIntegration] ✓ Tiny Item Animations mod DETECTED");
            FavoriteItems.LOGGER.info("[TIAIntegration] NOTE: TIA makes items appear larger/animated by default");
            FavoriteItems.LOGGER.info("[TIAIntegration] This is TIA's feature, separate from our 'Big Curios' toggle");
            
            // The config value is read here only for this log line. shouldApplyTIAFix reads it
            // again on each call, so later config changes take effect there.
            if (ConfigHandler.fixTIACompatibility) {
                FavoriteItems.LOGGER.info("[TIAIntegration] TIA compatibility fix is ENABLED");
            } else {
                FavoriteItems.LOGGER.info("[TIAIntegration] TIA compatibility fix is DISABLED (default)");
            }
        } else {
            FavoriteItems.LOGGER.info("[TIAIntegration] ✗ Tiny Item Animations mod NOT detected");
        }
    }
    
    /**
     * Check if Tiny Item Animations mod is available
     */
    public static boolean isTIALoaded() {
        return tiaLoaded;
    }
    
    /**
     * Check if the TIA compatibility fix should be applied.
     * Only applies if TIA is loaded AND the user has enabled the fix.
     */
    public static boolean shouldApplyTIAFix() {
        if (!tiaLoaded) {
            return false;
        }
        
        // Only apply if user has enabled the fix
        if (!ConfigHandler.fixTIACompatibility) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Check if we need to use aggressive PoseStack isolation.
     */
    public static boolean needsAggressivePoseStackIsolation() {
        // Only apply aggressive isolation if TIA fix is enabled
        return shouldApplyTIAFix();
    }
    
    /**
     * Log a message about TIA compatibility for debugging.
     */
    public static void logDebug(String message) {
        // Needs both debug mode and TIA. The logger's own debug level must also let the message
        // through.
        if (ConfigHandler.adminDebugMode && tiaLoaded) {
            FavoriteItems.LOGGER.debug("[TIAIntegration] " + message);
        }
    }
}
