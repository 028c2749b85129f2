package root.favoriteitems.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.SlotEffectTracker;

/**
 * Client-side detector that monitors inventory slot changes to trigger EPA slot particle effects and visual pops
 */
@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class SlotChangeDetector {
    
    /**
     * Keyed by slot.index of the tracked menu. Only non-empty stacks are stored, so a missing key
     * means the slot was empty.
     */
    private static final Map<Integer, ItemStack> previousSlotContents = new HashMap<>();
    private static boolean initialScanDone = false;
    private static Screen currentTrackedScreen = null;
    
    /**
     * The checks that follow run in order: side, config, then screen type.
     */
    @SubscribeEvent
    public static void onClientTick(PlayerTickEvent.Post event) {
        // Only run on the client side; the integrated server fires this event too
        if (!event.getEntity().level().isClientSide()) return;
        
        // Only run if EPA slot effects or visual pop is enabled
        if (!ConfigHandler.epaSlotEffectsEnabled && !ConfigHandler.epaSlotPopEnabled) return;
        
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        
        // Only track slot changes when an inventory screen is open
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
            // Clear tracking data when not in inventory
            previousSlotContents.clear();
            // Leaving a container screen drops the baseline, so reopening starts with a fresh
            // scan.
            initialScanDone = false;
            currentTrackedScreen = null;
            return;
        }
        
        // Reset tracking if we opened a different screen
        if (currentTrackedScreen != screen) {
            // A different screen instance gets a new baseline, so slot indices from another menu
            // are never compared.
            previousSlotContents.clear();
            initialScanDone = false;
            currentTrackedScreen = screen;
        }
        
        try {
            AbstractContainerMenu menu = containerScreen.getMenu();
            if (menu == null || menu.slots == null) return;
            
            // First pass: record initial state
            if (!initialScanDone) {
                for (Slot slot : menu.slots) {
                    ItemStack currentStack = slot.getItem();
                    if (currentStack != null && !currentStack.isEmpty()) {
                        previousSlotContents.put(slot.index, currentStack.copy());
                    } else {
                        previousSlotContents.remove(slot.index);
                    }
                }
                initialScanDone = true;
                // The first tick only records contents, so items already present when the screen
                // opens trigger no effects.
                return; // No change detection on the first scan
            }
            
            // Second pass: detect changes
            for (Slot slot : menu.slots) {
                ItemStack currentStack = slot.getItem();
                ItemStack previousStack = previousSlotContents.get(slot.index);
                
                boolean wasEmpty = (previousStack == null || previousStack.isEmpty());
                // Only placements, a different item, or a higher count trigger an effect. Removals
                // and count decreases trigger nothing.
                boolean isNowFilled = !currentStack.isEmpty();
                
                // Check for item placement
                if (wasEmpty && isNowFilled) {
                    // Item was placed in empty slot
                    SlotEffectTracker.onItemPlaced(slot.index);
                } else if (!wasEmpty && isNowFilled && previousStack != null) {
                    // Item was replaced or count changed
                    if (!ItemStack.isSameItem(previousStack, currentStack)) {
                        // Different item placed
                        SlotEffectTracker.onItemPlaced(slot.index);
                    } else if (previousStack.getCount() != currentStack.getCount()) {
                        // Same item, different count (could be added to stack)
                        if (currentStack.getCount() > previousStack.getCount()) {
                            // Items added to stack
                            SlotEffectTracker.onItemPlaced(slot.index);
                        }
                    }
                }
                
                // Update tracking data
                if (currentStack != null && !currentStack.isEmpty()) {
                    // The stored copy keeps the baseline fixed when the live stack is later
                    // changed in place.
                    ItemStack copy = currentStack.copy();
                    if (copy != null) {
                        previousSlotContents.put(slot.index, copy);
                    }
                } else {
                    previousSlotContents.remove(slot.index);
                }
            }
        } catch (Exception e) {
            // Safety fallback - don't crash if something goes wrong
        }
    }
    
    /**
     * Clear tracking data when a screen closes
     */
    @SubscribeEvent
    public static void onScreenClose(ScreenEvent.Closing event) {
        // Closing resets the same state as leaving the screen, so the next screen always starts
        // with an initial scan.
        previousSlotContents.clear();
        initialScanDone = false;
        currentTrackedScreen = null;
    }
}
