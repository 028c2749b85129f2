package root.favoriteitems.mixins.client;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.SlotEffectTracker;

/**
 * Mixin to detect when items are placed/changed in slots.
 * This enables slot effects like ripples, flashes, and particles.
 */
@Mixin(Slot.class)
public abstract class SlotPlaceDetectionMixin {

    @Shadow
    public abstract ItemStack getItem();

    /**
     * Intercept when a slot's item is set.
     * Notify the tracker if this is placing a new item (empty -> filled)
     * OR changing items (filled -> different item).
     */
    @Inject(method = "set", at = @At("HEAD"))
    private void onItemPlaced(ItemStack newStack, CallbackInfo ci) {
        Slot self = (Slot)(Object)this;

        ItemStack currentStack = this.getItem();
        boolean wasEmpty = currentStack.isEmpty();
        boolean willHaveItem = !newStack.isEmpty();

        // Trigger animation in two cases:
        // 1. Placing into an empty slot (empty -> filled)
        // 2. Changing items (filled -> different item that isn't empty)
        if (wasEmpty && willHaveItem) {
            // Case 1: Empty slot receiving an item
            SlotEffectTracker.onItemPlaced(self.index);
        } else if (willHaveItem && !currentStack.isEmpty()) {
            // Case 2: Item present and being changed to a different item
            // Use ItemStack.isSameItemSameComponents() to verify actual item change (not just stack size)
            boolean isActualItemChange = !ItemStack.isSameItemSameComponents(currentStack, newStack);
            if (isActualItemChange) {
                SlotEffectTracker.onItemPlaced(self.index);
            }
        }
    }
}
