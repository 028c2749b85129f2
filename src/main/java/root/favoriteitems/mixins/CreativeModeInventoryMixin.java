package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.client.FavoriteDeniedFeedback;

/**
 * Targets AbstractContainerMenu.clicked (InventoryMenu inherits it) and acts only for players with instabuild.
 */
@Mixin(AbstractContainerMenu.class)
public class CreativeModeInventoryMixin {
    
    /**
     * Creative mode secondary safety layer
     * Protects items in creative inventory menu
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void onCreativeClicked(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if (!player.getAbilities().instabuild) {
            return; // Not in creative mode
        }
        
        AbstractContainerMenu menu = (AbstractContainerMenu)(Object)this;
        
        // Slot index bounds check
        if (slotId < 0 || slotId >= menu.slots.size()) {
            // Both bounds are checked because slots.get throws on an out-of-range index.
            return;
        }
        
        Slot slot = menu.slots.get(slotId);
        if (slot == null) {
            return;
        }
        
        ItemStack slotStack = slot.getItem();
        
        if (!slotStack.isEmpty() && FavoriteItemHelper.isProtectedFor(slotStack, slot, player)) {
            ItemStack carried = menu.getCarried();
            
            // Allow stacking when carrying matching item and not full
            if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(slotStack, carried)) {
                int spaceLeft = slotStack.getMaxStackSize() - slotStack.getCount();
                if (spaceLeft > 0) {
                    // For example, a full 16 of 16 stack gives 0 spaces, so it falls through to
                    // the block.
                    return; // Allow stacking
                }
            }
            
            if (player.level().isClientSide) {
                FavoriteDeniedFeedback.playDeniedFeedback(slot, player);
            }
            // There is no return here. The carried check below still runs, and a second cancel
            // leaves the click cancelled.
            ci.cancel();
        }
        
        // Also protect carried stack
        ItemStack carried = menu.getCarried();
        // A favorited carried stack blocks every click in this menu but on the player's own inventory
        // slots, which take it back, with no stacking exception.
        if (!carried.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(carried, player) && slot.container != player.getInventory()) {
            
            if (player.level().isClientSide) {
                FavoriteDeniedFeedback.playDeniedFeedback(slot, player);
            }
            ci.cancel();
        }
    }
}
