package root.favoriteitems.mixins;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;

@Mixin(Slot.class)
public abstract class SlotMixin {
    
    @Shadow
    public abstract boolean hasItem();
    
    @Shadow
    public abstract ItemStack getItem();
    
    /**
     * Check if FAVORITE_KEY is currently pressed by this player (for cross-compatibility mode)
     */
    private boolean isFavoriteKeyPressed(Player player) {
        try {
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            return (boolean) clientClass.getMethod("isFavoriteKeyDown", Player.class).invoke(null, player);
        } catch (Exception e) {
            // Not on client side or key not available
            return false;
        }
    }
    
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void onMayPickup(Player player, CallbackInfoReturnable<Boolean> cir) {
        Slot slot = (Slot)(Object)this;
        
        // BACKPACK COMPATIBILITY: If picking up an item favorited by another player, strip favorite components
        if (this.hasItem()) {
            ItemStack stack = this.getItem();
            // Read as a Boolean, so a stack without the component gives null and counts as not
            // favorited.
            Boolean isFavorited = stack.get(FavoriteItems.FAVORITE_COMPONENT.get());
            
            // This check changes the stack itself. Merely asking whether another player may pick
            // it up clears the favorite, and the method then returns without a verdict, leaving
            // vanilla to decide.
            if (isFavorited != null && isFavorited) {
                UUID ownerUUID = stack.get(FavoriteItems.FAVORITE_OWNER_UUID.get());
                String ownerName = stack.get(FavoriteItems.FAVORITE_OWNER_NAME.get());
                
                // If picking up from another player (not the owner), STRIP all favorite components
                if (ownerUUID != null && !ownerUUID.equals(player.getUUID()) && ownerName != null) {
                    
                    // Get container type for debug logging
                    if (ConfigHandler.adminDebugMode) {
                        String containerClass = slot.container != null ? slot.container.getClass().getSimpleName() : "Unknown";
                        FavoriteItems.LOGGER.info("[Backpack Compat] Converting favorited item in " + containerClass + 
                            " | Original owner: " + ownerName + " | New picker: " + player.getName().getString());
                    }
                    
                    // Remove all favorite components
                    stack.remove(FavoriteItems.FAVORITE_COMPONENT.get());
                    stack.remove(FavoriteItems.FAVORITE_OWNER_UUID.get());
                    stack.remove(FavoriteItems.FAVORITE_OWNER_NAME.get());
                    stack.remove(FavoriteItems.FAVORITE_TIMESTAMP.get());
                    
                    // Save previous owner name for GUI display
                    stack.set(FavoriteItems.PREVIOUS_OWNER_NAME.get(), ownerName);
                    
                    // Item is now neutral - player can do anything
                    return;
                }
            }
        }
        
        // Cross-compatibility mode: If FAVORITE_KEY is pressed, allow shift-click transfers
        if (isFavoriteKeyPressed(player)) {
            // Allow picking up for cross-compatibility transfers
            return;
        }
        
        // Prevent picking up items in locked slots
        if (this.hasItem() && FavoriteItemHelper.isProtectedFor(this.getItem(), slot, player)) {
            cir.setReturnValue(false);
        }
    }
    
    /**
     * mayPlace receives no player: a slot of a player's inventory is judged for that player, any
     * other slot for the local client player, fetched by reflection. Where the client class cannot
     * load, the catch leaves the result untouched. Where it can, the integrated server's thread
     * still uses the local client player for slots outside a player's inventory.
     */
    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void onMayPlace(ItemStack stackToPlace, CallbackInfoReturnable<Boolean> cir) {
        // Get the player using Minecraft instance
        try {
            // Access the client-side player through reflection since we can't directly reference Minecraft.getInstance() in server-safe code
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("getInstance").invoke(null);
            Object player = ((Slot)(Object)this).container instanceof Inventory inventory ? inventory.player : mcClass.getField("player").get(mc);
            
            // Minecraft.player is null until a world is joined. In that case placement is left to
            // vanilla.
            if (player == null) return;
            
            // Cross-compatibility mode: If FAVORITE_KEY is pressed, allow shift-click transfers
            if (isFavoriteKeyPressed((Player)player)) {
                return; // Allow the transfer
            }
            
            // If slot contains a protected item and we're trying to place something else (swapping)
            if (this.hasItem()) {
                ItemStack slotStack = this.getItem();
                Slot slot = (Slot)(Object)this;
                if (FavoriteItemHelper.isProtectedFor(slotStack, slot, (Player)player)) {
                    // Only allow if it's the same item type (stacking)
                    if (ItemStack.isSameItemSameComponents(slotStack, stackToPlace)) {
                        // Check if there's actually space to stack
                        int spaceLeft = slotStack.getMaxStackSize() - slotStack.getCount();
                        // For example, 63 of 64 leaves 1 space, so the placement is allowed, while
                        // 64 of 64 falls through to false.
                        if (spaceLeft > 0) {
                            return; // Allow stacking
                        }
                    }
                    // Block all other placements (different items, swapping, etc)
                    cir.setReturnValue(false);
                }
            }
        } catch (Exception e) {
            // Ignore errors - we're likely on server-side
        }
    }
    
    /**
     * Prevent taking protected items out of the slot via safeTake
     */
    @Inject(method = "safeTake", at = @At("HEAD"), cancellable = true)
    private void onSafeTake(int amount, int decrement, Player player, CallbackInfoReturnable<ItemStack> cir) {
        Slot slot = (Slot)(Object)this;
        if (isFavoriteKeyPressed(player)) return; // the favorite key held lets the item be moved
        
        // Prevent extraction of protected items
        if (this.hasItem() && FavoriteItemHelper.isProtectedFor(this.getItem(), slot, player)) {
            // Return empty stack - item stays in slot
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
    
    /**
     * Additional protection for modded slots that use remove() directly
     */
    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void onRemove(int amount, CallbackInfoReturnable<ItemStack> cir) {
        Slot slot = (Slot)(Object)this;
        if (isFavoriteKeyPressed(null)) return; // the favorite key held lets the item be moved (asked after mayPickup)
        
        // Block direct removal of favorited items
        if (this.hasItem()) {
            // This checks the raw component and the slot's lock, not ownership, so it applies to
            // any player's favorite.
            Boolean isFavorited = this.getItem().get(FavoriteItems.FAVORITE_COMPONENT.get());
            if (isFavorited != null && isFavorited) {
                // Check if this specific slot locks favorites
                if (FavoriteItemHelper.isFavoriteLockActive(this.getItem(), slot)) {
                    // Debug logging for admin
                    if (ConfigHandler.adminDebugMode) {
                        String containerClass = slot.container != null ? slot.container.getClass().getSimpleName() : "Unknown";
                        FavoriteItems.LOGGER.info("[SLOT.REMOVE] Blocked removal from " + containerClass + 
                            " - Item: " + this.getItem().getItem());
                    }
                    // Block the removal completely - return empty stack
                    cir.setReturnValue(ItemStack.EMPTY);
                }
            }
        }
    }
    
    /**
     * Ensure favorite component is preserved when items are placed/moved via setByPlayer
     */
    @Inject(method = "setByPlayer(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
    private void onSetByPlayer(ItemStack oldStack, ItemStack newStack, CallbackInfo ci) {
        // If we're replacing an item but it's the same type and old one was favorited, keep favorite status
        if (!oldStack.isEmpty() && !newStack.isEmpty()) {
            // An absent component reads as false. This runs at the head, before the slot stores
            // newStack, and changes newStack in place.
            boolean oldFavorite = oldStack.getOrDefault(FavoriteItems.FAVORITE_COMPONENT, false);
            
            // If swapping/moving the same item type, preserve favorite status
            if (oldFavorite && ItemStack.isSameItemSameComponents(oldStack, newStack)) {
                newStack.set(FavoriteItems.FAVORITE_COMPONENT, true);
            }
        }
    }
}
