/*
 * Shifts a slot's drawing sideways while FavoriteDeniedFeedback's wiggle tracker reports that slot
 * as wiggling. The hook at the head of renderSlot pushes a pose and translates it by the tracker's
 * offset, and the hook at its return pops that pose. The thread-local flag links the two hooks for
 * one slot render, so a pop happens only after a push. After every slot, the tracker's cleanup is
 * called to drop finished animations.
 */
package root.favoriteitems.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.FavoriteDeniedFeedback;

/**
 * Mixin to apply wiggle animation to specific slots when denied interaction.
 * Uses pushPose/translate/popPose around slot rendering.
 */
@Mixin(AbstractContainerScreen.class)
public class SlotRenderMixin {

    // Track whether we pushed a pose to avoid unmatched pop
    private static final ThreadLocal<Boolean> didPushForWiggle = ThreadLocal.withInitial(() -> false);

    /**
     * Apply wiggle offset before rendering a slot.
     */
    @Inject(method = "renderSlot(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/inventory/Slot;)V",
            at = @At("HEAD"))
    private void beforeRenderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // The flag is cleared at the start of every slot so a value left over from an earlier slot
        // cannot cause a pop that has no matching push.
        didPushForWiggle.set(false);

        if (FavoriteDeniedFeedback.WiggleAnimationTracker.isWiggling(slot)) {
            float wiggleOffset = FavoriteDeniedFeedback.WiggleAnimationTracker.getWiggleOffset(slot);
            PoseStack poseStack = guiGraphics.pose();
            poseStack.pushPose();
            // Only x is translated, so the slot and its item move horizontally while y and depth
            // stay as they were.
            poseStack.translate(wiggleOffset, 0.0f, 0.0f);
            didPushForWiggle.set(true);
        }
    }

    /**
     * Restore pose after rendering a slot.
     */
    @Inject(method = "renderSlot(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/world/inventory/Slot;)V",
            at = @At("RETURN"))
    private void afterRenderSlot(GuiGraphics guiGraphics, Slot slot, CallbackInfo ci) {
        // Popping only when this slot pushed keeps pushPose and popPose balanced; an extra pop
        // would take off a pose the screen pushed itself.
        if (didPushForWiggle.get()) {
            try {
                PoseStack poseStack = guiGraphics.pose();
                poseStack.popPose();
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("[WiggleAnimation] Error popping pose: " + e.getMessage());
            } finally {
                // The flag is cleared in finally so it is false for the next slot even if popping
                // throws.
                didPushForWiggle.set(false);
            }
        }

        // Clean up completed animations
        FavoriteDeniedFeedback.WiggleAnimationTracker.cleanup();
    }
}
