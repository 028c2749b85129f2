package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.FavoriteDeniedFeedback;

/**
 * Mixin that intercepts Sophisticated Backpacks GUI interactions BEFORE they occur.
 * This prevents inserting favorited items into backpack slots and taking items from backpack slots.
 */
@Pseudo
// BackpackContainer declares neither doClick nor carried; its storage base class handles the clicks itself in clicked.
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase", remap = false)
public abstract class SophisticatedBackpacksMenuMixin {

    /**
     * Check if favorite key is being held by this player
     */
    private boolean isFavoriteKeyPressed(Player player) {
        try {
            // The client class is looked up by name, so this class has no direct link to
            // client-only code.
            Class<?> clientClass = Class.forName("root.favoriteitems.client.FavoriteItemsClient");
            return (boolean) clientClass.getMethod("isFavoriteKeyDown", Player.class).invoke(null, player);
        } catch (Exception e) {
            // Any reflection failure counts as "not pressed", so the protection stays on.
            return false;
        }
    }

    /**
     * Intercept clicked to prevent:
     * 1. Taking favorited items FROM backpack slots
     * 2. Placing favorited items INTO backpack slots
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void onSophisticatedDoClick(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        FavoriteItems.LOGGER.info("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        FavoriteItems.LOGGER.info("[SOPHISTICATED] Backpack doClick intercepted!");
        FavoriteItems.LOGGER.info("[SOPHISTICATED] SlotID: " + slotId + " | ClickType: " + clickType);
        FavoriteItems.LOGGER.info("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        
        // Negative ids do not name a slot, so such clicks pass through and getSlot is never called
        // with them.
        if (slotId < 0 || clickType == null) {
            return;
        }

        // Check if favorite key is held (bypass)
        if (isFavoriteKeyPressed(player)) {
            FavoriteItems.LOGGER.info("[SOPHISTICATED] Favorite key pressed - allowing action");
            return;
        }

        // Check if trying to place a favorited item on cursor (the player's own inventory slots take it back)
        if (!menu.getCarried().isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(menu.getCarried(), player)
                && menu.getSlot(slotId).container != player.getInventory()) {
            FavoriteItems.LOGGER.info("[SOPHISTICATED] BLOCKED: Trying to place favorited item on cursor");
            if (player.level().isClientSide && slotId >= 0) {
                Slot slot = menu.getSlot(slotId);
                if (slot != null) {
                    FavoriteDeniedFeedback.playDeniedFeedback(slot, player);
                }
            }
            // Cancelling at HEAD means clicked's body never runs for this click.
            ci.cancel();
            return;
        }

        // Check if trying to take a favorited item FROM backpack slots
        if (slotId >= 0) {
            Slot slot = menu.getSlot(slotId);
            if (slot != null) {
                ItemStack slotStack = slot.getItem();
                // Empty slots are passed through without asking isProtectedFor.
                if (!slotStack.isEmpty()) {
                    if (FavoriteItemHelper.isProtectedFor(slotStack, slot, player)) {
                        FavoriteItems.LOGGER.info("[SOPHISTICATED] BLOCKED: Favorited item in slot is protected!");
                        // Feedback is client-only, but the cancel happens on both sides.
                        if (player.level().isClientSide) {
                            FavoriteDeniedFeedback.playDeniedFeedback(slot, player);
                        }
                        ci.cancel();
                        return;
                    }
                }
            }
        }
    }
}
