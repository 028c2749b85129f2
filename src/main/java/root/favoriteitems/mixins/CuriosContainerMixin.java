package root.favoriteitems.mixins;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.world.entity.player.Player;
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
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.integration.CuriosIntegration;

/**
 * Intercepts Curios GUI clicks to protect favorited items in Curios slots
 */
@Pseudo  // Make this optional - only applies when Curios is present
@Mixin(targets = "top.theillusivec4.curios.common.inventory.container.CuriosContainer", remap = false)
public class CuriosContainerMixin {
    
    /**
     * Logs quickMoveStack calls; protection is handled by the doClick interceptor
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true, remap = false)
    private void onCuriosQuickMove(Player player, int index, CallbackInfo ci) {
        // Debug logging
        FavoriteItems.LOGGER.info("[CuriosContainerMixin] quickMoveStack called: index={}", index);
    }
    
    /**
     * Prevent all protected items from being moved in the container via clicks
     */
    @Inject(method = "doClick", at = @At("HEAD"), cancellable = true, remap = false)
    private void onCuriosDoClick(int slotId, int clickType, ClickType type, Player player, CallbackInfo ci) {
        // Check config first - if Curios integration is disabled, don't check anything!
        if (MenuBuilder.shouldHideCurioSlots()) {
            // While Curios slots are hidden, this mixin checks nothing at all.
            return; // Let the menu handle it normally
        }
        
        // Validate slotId
        if (slotId < 0) {
            return;
        }
        
        // Skip clones
        if (type == null || type == ClickType.CLONE) {
            // CLONE copies a stack without moving the original, so it is let through.
            return;
        }
        
        // Any exception is logged and the click proceeds unblocked.
        try {
            // Get slots via reflection
            Field slotsField = this.getClass().getSuperclass().getDeclaredField("slots");
            // slots is looked up by name on the direct superclass. If that class does not declare
            // it, NoSuchFieldException is thrown and no protection applies.
            slotsField.setAccessible(true);
            List<Slot> slots = (List<Slot>) slotsField.get(this);
            
            // Check slot bounds
            if (slotId >= slots.size()) {
                // Reflection gives no bounds check, so ids past the end are passed through.
                return;
            }
            
            Slot slot = slots.get(slotId);
            if (slot == null) {
                return;
            }
            
            // Only check Curios slots
            if (!CuriosIntegration.isCuriosSlot(slot)) {
                // Only Curios slots are checked here; other slots are left to the regular menu
                // handling.
                return;
            }
            
            ItemStack slotStack = slot.getItem();
            if (slotStack.isEmpty()) {
                return;
            }
            
            // Logged at info level on every click on an occupied Curios slot.
            FavoriteItems.LOGGER.info("[CuriosContainerMixin] Checking protection for Curios slot item: {}", 
                slotStack.getHoverName().getString());
            
            // Check if this item is protected
            if (FavoriteItemHelper.isProtectedFor(slotStack, slot, player)) {
                FavoriteItems.LOGGER.info("[CuriosContainerMixin] ✓✓✓ BLOCKING Curios click - item is favorited!");
                
                // Play feedback on client
                if (player.level().isClientSide) {
                    FavoriteDeniedFeedback.playDeniedFeedback(slot, player);
                }
                
                // CANCEL the click!
                ci.cancel();
            }
        } catch (Exception e) {
            FavoriteItems.LOGGER.error("[CuriosContainerMixin] Error checking Curios protection: " + e.getMessage(), e);
        }
    }
}
