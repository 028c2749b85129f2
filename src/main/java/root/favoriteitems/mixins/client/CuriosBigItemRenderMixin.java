package root.favoriteitems.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.integration.CuriosIntegration;
import root.favoriteitems.integration.TinyItemAnimationsIntegration;

/**
 * Mixin that intercepts slot rendering to apply a larger scale to items in Curios slots.
 * Works with or without Curios mod installed.
 */
@Mixin(AbstractContainerScreen.class)
public class CuriosBigItemRenderMixin {

    // Track if we actually applied a scale so we can pop correctly
    private static final ThreadLocal<Boolean> didPushPose = ThreadLocal.withInitial(() -> false);

    /**
     * Intercept slot rendering to apply scale transformation.
     * Applies to player inventory or Curios screen slots with items.
     */
    @Inject(
        method = "renderSlot",
        at = @At("HEAD"),
        remap = true
    )
    private void beforeRenderCurioSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // Reset on every call, so a flag left over from an earlier slot can never cause a pop
        // without a push.
        didPushPose.set(false); // Reset flag
        
        if (!ConfigHandler.enableBigCurios) {
            return; // Feature disabled
        }
        
        // The cast goes through Object because this class does not extend the screen. At runtime,
        // this is the screen.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        
        // Check if this is the player inventory screen or Curios screen
        String screenClassName = screen.getClass().getName();
        // Exact names, so subclasses of these screens are not matched. Curios screens are matched
        // by package prefix instead.
        boolean isPlayerInventory = screenClassName.equals("net.minecraft.client.gui.screens.inventory.InventoryScreen") ||
                                    screenClassName.equals("net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen");
        boolean isCuriosScreen = screenClassName.startsWith("top.theillusivec4.curios.client.gui");
        
        if (!isPlayerInventory && !isCuriosScreen) {
            return; // Not a player inventory or Curios screen
        }
        
        // Filtering logic
        // 1. If Curios is NOT installed: scale all items
        // 2. If Curios is installed: only scale items in Curios slots
        boolean shouldScale = false;
        
        // Empty slots are never scaled, and the flag stays false.
        if (!slot.hasItem()) return;
        
        boolean isCurioSlot = false;
        if (CuriosIntegration.isCuriosLoaded()) {
            // Curios exists - only apply to actual Curios slots
            isCurioSlot = CuriosIntegration.isCuriosSlot(slot);
            shouldScale = isCurioSlot;
        } else {
            // No Curios - apply to all items
            shouldScale = true;
        }
        
        // Conflict check: Don't double-scale if TIA is loaded and it's a Curio
        if (isCurioSlot && TinyItemAnimationsIntegration.isTIALoaded()) {
             // Let TIA handle this specific item
             return;
        }
        
        if (shouldScale) {
            try {
                PoseStack poseStack = guiGraphics.pose();
                poseStack.pushPose();
                // Set right after the push so the RETURN hook knows to pop.
                didPushPose.set(true);
                
                // Example: multiplier 1.25 on a slot at (8, 8) gives center (16, 16). The 16px
                // item then spans 6 to 26.
                float scale = ConfigHandler.curiosScaleMultiplier;
                
                // Scale around the center of the 16x16 item
                float centerX = slot.x + 8;
                float centerY = slot.y + 8;
                
                poseStack.translate(centerX, centerY, 0);
                poseStack.scale(scale, scale, 1);
                poseStack.translate(-centerX, -centerY, 0);
                
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[BigCurios] Error applying scale: " + e.getMessage());
                didPushPose.set(false);
            }
        }
    }
    
    @Inject(
        method = "renderSlot",
        at = @At("RETURN"),
        remap = true
    )
    private void afterRenderCurioSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // The finally clears the flag even if the pop throws.
        if (didPushPose.get()) { // Only pop if we actually pushed
            try {
                PoseStack poseStack = guiGraphics.pose();
                poseStack.popPose();
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[BigCurios] Error popping pose: " + e.getMessage());
            } finally {
                didPushPose.set(false);
            }
        }
    }
}
