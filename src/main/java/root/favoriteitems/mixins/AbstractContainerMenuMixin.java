package root.favoriteitems.mixins;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.FavoriteDeniedFeedback;
import root.favoriteitems.integration.CuriosIntegration;
import root.favoriteitems.integration.RecipeViewerIntegration;

/**
 * Hooks the head of doClick, so every check here runs before vanilla click handling, and
 * ci.cancel() skips the whole click.
 */
@Mixin(value = AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {
    
    @Shadow
    public abstract Slot getSlot(int slotId);
    
    /**
     * The stack on the cursor, read straight from the menu's field rather than through getCarried.
     */
    @Shadow
    private ItemStack carried;
    
    /**
     * Check if a slot belongs to the player's inventory
     */
    private boolean isPlayerInventorySlot(Slot slot, Player player) {
        // Compared by identity, so only slots backed by this exact player's Inventory count. Slots
        // of any other container, including another player's inventory, return false.
        if (slot == null || slot.container == null) return false;
        
        // Check if slot's container is the player's inventory
        return slot.container == player.getInventory();
    }
    
    /**
     * Check if FAVORITE_KEY is currently pressed by this player (for cross-compatibility mode)
     */
    private boolean isFavoriteKeyPressed(Player player) {
        // Reflection keeps this class loadable where the client classes are absent. Any failure,
        // including a missing class or null field, reads as "not pressed".
        try {
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            return (boolean) clientClass.getMethod("isFavoriteKeyDown", Player.class).invoke(null, player);
        } catch (Exception e) {
            // Not on client side or key not available
            return false;
        }
    }

    /**
     * Client-side feedback: Play shake animation when clicking favorited item
     */
    @Inject(method = "doClick", at = @At("HEAD"), cancellable = true)
    private void onDoClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // Client-side handling
        if (player.level().isClientSide) {
            // Play feedback for locked slots
            if (slotId >= 0 && clickType != null) {
                Slot slot = getSlot(slotId);
                if (slot != null) {
                    ItemStack slotStack = slot.getItem();
                    // The client branch only plays feedback and never cancels. The server's copy
                    // of the menu decides whether the click is blocked.
                    if (!slotStack.isEmpty() && FavoriteItemHelper.isProtectedFor(slotStack, slot, player)) {
                        if (!isFavoriteKeyPressed(player)) {
                            try {
                                // The feedback class is looked up by name. A failure is swallowed
                                // and logged only in debug mode.
                                Class<?> feedbackClass = Class.forName("root.favoriteitems.client.FavoriteDeniedFeedback");
                                java.lang.reflect.Method playFeedback = feedbackClass.getMethod("playFeedback", Player.class, Slot.class);
                                playFeedback.invoke(null, player, slot);
                            } catch (Exception e) {
                                // Fallback - might not have client loaded yet
                                if (ConfigHandler.adminDebugMode) {
                                    FavoriteItems.LOGGER.warn("[CLIENT FEEDBACK] Failed to play feedback: " + e.getMessage());
                                }
                            }
                        }
                    }
                    
                    // Also check carried item for favorite items (the player's own inventory slots take it)
                    if (!carried.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(carried, player) && !isPlayerInventorySlot(slot, player)) {
                        // This uses the clicked slot. A click on a protected slot while carrying a
                        // favorited item can play feedback twice.
                        if (!isFavoriteKeyPressed(player)) {
                            try {
                                Class<?> feedbackClass = Class.forName("root.favoriteitems.client.FavoriteDeniedFeedback");
                                java.lang.reflect.Method playFeedback = feedbackClass.getMethod("playFeedback", Player.class, Slot.class);
                                playFeedback.invoke(null, player, slot);
                            } catch (Exception e) {
                                if (ConfigHandler.adminDebugMode) {
                                    FavoriteItems.LOGGER.warn("[CLIENT FEEDBACK] Failed to play carried feedback: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
            // The client always falls through to vanilla handling from here.
            return;
        }
        
        // Server-side logic
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        
        // Debug logging
        if (ConfigHandler.adminDebugMode) {
            FavoriteItems.LOGGER.info("[DOCLICK] {} | Slot: {} | Type: {}", 
                menu.getClass().getSimpleName(), slotId, clickType);
        }
        
        // Holding the favorite key lets the owner move locked items, on the server as on the client.
        if (isFavoriteKeyPressed(player)) return;

        // Check for null slot click FIRST (prevents crashes)
        if (slotId < 0 || clickType == null) {
            // Negative ids, such as clicks outside the window, and null click types pass
            // untouched. This runs before any getSlot call could index with a negative id.
            return; // Allow default behavior (drop items, etc)
        }
        
        // CHECK: Intercept Recipe Viewer (JEI/REI/EMI) clicks
        if (slotId >= 0) {
            Slot slot = getSlot(slotId);
            // Recipe viewer slots exit before every favorite check, so nothing in them is blocked
            // here.
            if (slot != null && RecipeViewerIntegration.isRecipeViewerSlot(slot)) {
                // Recipe Viewer is handling this - don't interfere
                return;
            }
        }
        
        // Check quick-move (shift+click) - prevent chest placement
        if (ConfigHandler.preventChestPlacement && clickType == ClickType.QUICK_MOVE && slotId >= 0) {
            Slot sourceSlot = getSlot(slotId);
            if (sourceSlot != null) {
                ItemStack stack = sourceSlot.getItem();
                if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                    // Only block when the source is the player's inventory
                    if (isPlayerInventorySlot(sourceSlot, player)) {
                        // Quick-move of a favorited item is cancelled only when the item comes
                        // from the player's own inventory. Quick-moves out of other containers go
                        // on to the later checks.
                        ci.cancel();
                        
                        // Visual feedback for player (sent from the server to its action bar)
                        player.displayClientMessage(
                            Component.literal("§c⚠ Cannot shift-click favorited items! Disable 'Prevent Shift Click' to allow."),
                            true // action bar message
                        );
                        return;
                    }
                }
            }
        }
        
        // Check villager trading menu
        if (ConfigHandler.preventVillagerTrade && menu instanceof MerchantMenu) {
            // In a merchant menu a carried favorited item may only be clicked into
            // player-inventory slots.
            if (!carried.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(carried, player)) {
                // Block placing the carried item into any slot outside the player's inventory
                if (slotId >= 0) {
                    Slot targetSlot = getSlot(slotId);
                    if (targetSlot != null && !isPlayerInventorySlot(targetSlot, player)) {
                        ci.cancel();
                        return;
                    }
                }
            }
        }
        
        // Direct carried item check
        if (!carried.isEmpty()) {
            // Logged at info level on every server click with a carried item, whatever
            // adminDebugMode is set to.
            boolean carriedIsFavorited = FavoriteItemHelper.isFavoritedByPlayer(carried, player);
            FavoriteItems.LOGGER.info("[CARRIED CHECK] Item: " + carried.getItem().toString() + " | Favorited: " + carriedIsFavorited);
            if (carriedIsFavorited) {
                FavoriteItems.LOGGER.info("[BLOCKING] Carried item is favorited!");
            }
        }
        
        // Check if carried item is favorited and currently being dragged
        if (!carried.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(carried, player)) {
            // ALLOW clicking on Curios slots to equip the item!
            if (slotId >= 0) {
                // A Curios slot that accepts the item, or a slot of the player's own inventory
                // (below), is where a carried favorited item may be clicked into.
                Slot targetSlot = getSlot(slotId);
                if (targetSlot != null && CuriosIntegration.isCuriosSlot(targetSlot)) {
                    // Check if item can be placed in this Curios slot
                    if (CuriosIntegration.canPlaceItemInCurioSlot(targetSlot, carried)) {
                        // Allow the equip!
                        return;
                    }
                }
            }
            
            // Otherwise block it (prevents dropping outside inventory, etc), but for the player's
            // own inventory slots, which take it back as the merchant rule above allows.
            if (!isPlayerInventorySlot(getSlot(slotId), player)) {
                ci.cancel();
                return;
            }
        }
        
        // Check if target slot contains a favorited item being clicked
        if (slotId >= 0) {
            Slot slot = getSlot(slotId);
            if (slot != null) {
                ItemStack slotStack = slot.getItem();
                
                // DEBUG: Check if this is a Curios slot
                if (ConfigHandler.adminDebugMode) {
                    boolean isCuriosSlotCheck = CuriosIntegration.isCuriosSlot(slot);
                    FavoriteItems.LOGGER.info("[SLOT CLICK] {} | Curios={} | Empty={}", 
                        slot.getClass().getSimpleName(), isCuriosSlotCheck, slotStack.isEmpty());
                    if (isCuriosSlotCheck && !slotStack.isEmpty()) {
                        boolean isProtected = FavoriteItemHelper.isProtectedFor(slotStack, slot, player);
                        FavoriteItems.LOGGER.info("  -> Curios item protected: " + isProtected);
                    }
                }
                
                // Log the protection state of the clicked slot
                if (!slotStack.isEmpty()) {
                    boolean slotIsProtected = FavoriteItemHelper.isProtectedFor(slotStack, slot, player);
                    FavoriteItems.LOGGER.info("[SLOT CHECK] Slot " + slotId + " | Item: " + slotStack.getItem().toString() + " | Protected: " + slotIsProtected);
                    if (slotIsProtected) {
                        FavoriteItems.LOGGER.info("[BLOCKING] Slot item is protected!");
                    }
                }
                
                // Reaching here means the cursor is empty, holds a non-favorited item, or holds a
                // favorited one over the player's own inventory.
                if (!slotStack.isEmpty() && FavoriteItemHelper.isProtectedFor(slotStack, slot, player)) {
                    boolean isCuriosSlot = CuriosIntegration.isCuriosSlot(slot);
                    
                    // Allow left-clicking on protected non-Curios slots to stack items
                    if (!isCuriosSlot && clickType == ClickType.PICKUP) {
                        // Stacking onto a protected stack is allowed only for PICKUP on a
                        // non-Curios slot, and only when item and components match and the stack
                        // has room. For example, 60 of 64 leaves 4 spaces, so the click is
                        // allowed, while 64 of 64 is blocked.
                        if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, carried)) {
                            // Same item type - check if stack has space
                            int spaceLeft = slotStack.getMaxStackSize() - slotStack.getCount();
                            if (spaceLeft > 0) {
                                // There's space to stack - allow the operation!
                                return;
                            }
                        }
                    }
                    
                    FavoriteItems.LOGGER.info("BLOCKED: Attempt to move favorited item from {} slot", 
                        isCuriosSlot ? "Curios" : "protected");
                    if (player.level().isClientSide) {
                        FavoriteDeniedFeedback.playFeedback(player, slot);
                    }
                    ci.cancel();
                }
            }
        }
    }
}
