package root.favoriteitems.integration;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import root.favoriteitems.FavoriteItems;

/**
 * Integration with recipe viewer mods (JEI, EMI, REI).
 * Provides compatibility for ghost slots and recipe viewer interactions.
 * 
 * Uses reflection to check if mods are loaded to avoid hard dependencies at runtime.
 */
public class RecipeViewerIntegration {
    
    /**
     * Null means not yet probed. The first check caches its result for the rest of the run.
     */
    private static Boolean jeiLoaded = null;
    private static Boolean emiLoaded = null;
    private static Boolean reiLoaded = null;
    
    /**
     * Check if JEI is loaded.
     */
    public static boolean isJEILoaded() {
        if (jeiLoaded == null) {
            try {
                // Presence is judged by whether the API class can be loaded, not by the mod list.
                // Failing to load it counts as absent.
                Class.forName("mezz.jei.api.IModPlugin");
                jeiLoaded = true;
                FavoriteItems.LOGGER.info("JEI detected - integration enabled");
            } catch (ClassNotFoundException | RuntimeException e) {
                jeiLoaded = false;
            }
        }
        return jeiLoaded;
    }
    
    /**
     * Check if EMI is loaded.
     */
    public static boolean isEMILoaded() {
        if (emiLoaded == null) {
            try {
                Class.forName("dev.emi.emi.api.EmiApi");
                emiLoaded = true;
                FavoriteItems.LOGGER.info("EMI detected - integration enabled");
            } catch (ClassNotFoundException | RuntimeException e) {
                emiLoaded = false;
            }
        }
        return emiLoaded;
    }
    
    /**
     * Check if REI is loaded.
     */
    public static boolean isREILoaded() {
        if (reiLoaded == null) {
            try {
                Class.forName("me.shedaniel.rei.api.client.REIRuntime");
                reiLoaded = true;
                FavoriteItems.LOGGER.info("REI detected - integration enabled");
            } catch (ClassNotFoundException | RuntimeException e) {
                reiLoaded = false;
            }
        }
        return reiLoaded;
    }
    
    /**
     * Check if a slot is from any recipe viewer ghost slot system.
     * This helps prevent false positives when checking for favorited slots.
     */
    public static boolean isRecipeViewerSlot(Slot slot) {
        if (slot == null) {
            return false;
        }
        
        // Matching is by class name only, and viewers are tried in the order JEI, EMI, REI. A
        // simple name containing "Ghost" matches when JEI or EMI is loaded, whatever mod the slot
        // comes from.
        String slotClassName = slot.getClass().getName();
        String slotSimpleName = slot.getClass().getSimpleName();
        
        // Check JEI ghost slots
        if (isJEILoaded()) {
            // JEI ghost slots can be from several systems
            if (slotClassName.contains("mezz.jei") || 
                slotClassName.contains("jei.gui") ||
                slotSimpleName.contains("Ghost") || 
                slotSimpleName.contains("JEI")) {
                FavoriteItems.LOGGER.debug("JEI slot detected: {}", slotSimpleName);
                return true;
            }
        }
        
        // Check EMI ghost slots
        if (isEMILoaded()) {
            if (slotClassName.contains("dev.emi") || 
                slotClassName.contains("emi.screen") ||
                slotSimpleName.contains("EmiSlot") || 
                slotSimpleName.contains("Ghost")) {
                FavoriteItems.LOGGER.debug("EMI slot detected: {}", slotSimpleName);
                return true;
            }
        }
        
        // Check REI ghost slots
        if (isREILoaded()) {
            if (slotClassName.contains("me.shedaniel.rei") || 
                slotClassName.contains("rei.gui") ||
                slotSimpleName.contains("REI") || 
                slotSimpleName.contains("EntryWidget")) {
                FavoriteItems.LOGGER.debug("REI slot detected: {}", slotSimpleName);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Check if an item can be favorited in this slot.
     * Generally, ghost slots should not allow favoriting since they don't contain real items.
     */
    public static boolean canFavoriteInSlot(Slot slot, ItemStack stack) {
        // An empty stack is never favoritable. The stack must not be null.
        if (slot == null || stack.isEmpty()) {
            return false;
        }
        
        // Ghost slots from recipe viewers should not allow favoriting
        if (isRecipeViewerSlot(slot)) {
            FavoriteItems.LOGGER.debug("Cannot favorite in recipe viewer slot: {}", slot.getClass().getSimpleName());
            return false;
        }
        
        return true;
    }
    
    /**
     * Check if a slot should bypass favorite protection.
     * This ensures recipe viewers work seamlessly.
     */
    public static boolean shouldBypassProtection(Slot slot) {
        // Exactly the slots that canFavoriteInSlot rejects as recipe-viewer slots skip protection.
        return isRecipeViewerSlot(slot);
    }
    
    /**
     * Get the recipe viewer name for logging/debugging.
     */
    public static String getRecipeViewerName(Slot slot) {
        if (slot == null) {
            return "Unknown";
        }
        
        String className = slot.getClass().getName();
        
        // Names come from package prefixes alone, whether or not the mod is loaded. A slot matched
        // only by a looser rule such as "Ghost" falls through to "Recipe Viewer".
        if (className.contains("mezz.jei")) {
            return "JEI";
        } else if (className.contains("dev.emi")) {
            return "EMI";
        } else if (className.contains("me.shedaniel.rei")) {
            return "REI";
        }
        
        return "Recipe Viewer";
    }
}
