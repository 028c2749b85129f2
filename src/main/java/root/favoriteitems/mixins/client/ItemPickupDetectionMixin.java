package root.favoriteitems.mixins.client;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.PickupAnimationTracker;

/**
 * Mixin to detect when items are picked up or put down so the pickup
 * animation can be started or cleared.
 * 
 * This mixin hooks into the carried item handling in
 * AbstractContainerMenu.
 */
@Mixin(AbstractContainerMenu.class)
public class ItemPickupDetectionMixin {

    /**
     * Hook into setCarried to detect when player picks up items.
     * This is called whenever the carried ItemStack is set.
     */
    @Inject(method = "setCarried", at = @At("HEAD"))
    private void onSetCarried(ItemStack stack, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // At HEAD the menu still holds the old stack, so this is the value being replaced.
        ItemStack previousCarried = menu.getCarried();

        // Check if player is picking up a new item (nothing was carried before)
        if (!stack.isEmpty() && previousCarried.isEmpty()) {
            // Player is picking up an item - mark it for animation
            PickupAnimationTracker.onItemPickup(stack);
        }

        // Clear animation if player is dropping/placing the item
        if (stack.isEmpty() && !previousCarried.isEmpty()) {
            // Cleared by the stack that was carried, not the new empty one.
            PickupAnimationTracker.clearAnimation(previousCarried);
        }
    }
}
