package root.favoriteitems.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.PickupAnimationTracker;

/**
 * Mixin into AbstractContainerScreen to apply scale and rotation transformations
 * to carried items (items attached to mouse cursor).
 *
 * Intercepts renderFloatingItem rendering and applies the animation transforms.
 */
@Mixin(AbstractContainerScreen.class)
public class CarriedItemRenderMixin {

    /**
     * Apply transforms BEFORE the item is rendered.
     */
    @Inject(
        method = "renderFloatingItem",
        at = @At("HEAD"),
        remap = true
    )
    private void beforeRenderFloatingItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y, String text, CallbackInfo ci) {
        // This early return must match the one in afterRenderFloatingItem, or a pop would have no
        // push.
        if (!ConfigHandler.enableExtraPopAnimation) {
            return;
        }
        
        if (stack.isEmpty()) {
            return;
        }

        // Get animation values
        float scale = PickupAnimationTracker.getCarriedItemScale(stack);
        float rotationZ = PickupAnimationTracker.getCarriedItemRotation(stack);
        float rotationX = PickupAnimationTracker.getCarriedItemRotationX(stack);

        // Only transform if we have meaningful animation values
        boolean hasScale = Math.abs(scale - 1.0f) > 0.01f;
        boolean hasRotationZ = Math.abs(rotationZ) > 0.01f;
        boolean hasRotationX = Math.abs(rotationX) > 0.01f;

        // No push happens here. The RETURN hook repeats these tests to decide whether to pop, so
        // the tracker must return the same values at both points of one call.
        if (!hasScale && !hasRotationZ && !hasRotationX) {
            return;
        }

        PoseStack poseStack = guiGraphics.pose();
        poseStack.pushPose();

        // Center of 16x16 item
        float centerX = x + 8;
        float centerY = y + 8;

        // Translate to center, apply transforms, translate back
        poseStack.translate(centerX, centerY, 0);
        
        if (hasScale) {
            poseStack.scale(scale, scale, 1.0f);
        }
        
        if (hasRotationZ) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(rotationZ));
        }
        
        if (hasRotationX) {
            // The rotationX value is applied around the Y axis.
            poseStack.mulPose(Axis.YP.rotationDegrees(rotationX));
        }
        
        poseStack.translate(-centerX, -centerY, 0);

        // The pose is popped after the item render, in the next inject
    }

    /**
     * Pop the pose after item is rendered.
     */
    @Inject(
        method = "renderFloatingItem",
        at = @At("RETURN"),
        remap = true
    )
    private void afterRenderFloatingItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y, String text, CallbackInfo ci) {
        if (!ConfigHandler.enableExtraPopAnimation) {
            return;
        }
        
        if (stack.isEmpty()) {
            return;
        }

        // Check if we have animation values
        float scale = PickupAnimationTracker.getCarriedItemScale(stack);
        float rotationZ = PickupAnimationTracker.getCarriedItemRotation(stack);
        float rotationX = PickupAnimationTracker.getCarriedItemRotationX(stack);

        boolean hasScale = Math.abs(scale - 1.0f) > 0.01f;
        boolean hasRotationZ = Math.abs(rotationZ) > 0.01f;
        boolean hasRotationX = Math.abs(rotationX) > 0.01f;

        // Pops only when the HEAD hook pushed, by the same three tests.
        if (hasScale || hasRotationZ || hasRotationX) {
            PoseStack poseStack = guiGraphics.pose();
            poseStack.popPose();
        }
    }
}
