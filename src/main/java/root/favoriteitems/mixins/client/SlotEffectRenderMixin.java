package root.favoriteitems.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.SlotEffectTracker;

/**
 * Mixin to render visual effects on slots after items are placed.
 * Effects are drawn AFTER items via RETURN injection so they appear on top.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class SlotEffectRenderMixin {

    @Shadow
    @Final
    protected AbstractContainerMenu menu;

    @Shadow
    protected int leftPos;

    @Shadow
    protected int topPos;

    /**
     * Render all slot effects at the end of screen render.
     * This ensures animations appear on top of items.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void renderAllSlotEffects(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Check if feature is enabled
        if (!ConfigHandler.epaSlotEffectsEnabled || !ConfigHandler.enableExtraPopAnimation) {
            return;
        }

        // Render effects for all animating slots
        if (menu != null) {
            for (Slot slot : menu.slots) {
                renderSlotEffect(guiGraphics, slot);
            }
        }
    }

    /**
     * Render a visual effect on a slot if it's animating.
     */
    private void renderSlotEffect(GuiGraphics guiGraphics, Slot slot) {
        if (!ConfigHandler.epaSlotEffectsEnabled || !ConfigHandler.enableExtraPopAnimation) {
            return;
        }

        // Check if this slot is animating
        float progress = SlotEffectTracker.getRippleProgress(slot.index);
        if (progress >= 1.0f) {
            return; // Animation already finished
        }

        String effectType = ConfigHandler.epaSlotEffectType.toUpperCase(java.util.Locale.ROOT);
        float intensity = ConfigHandler.epaSlotEffectIntensity;

        int slotX = leftPos + slot.x;
        int slotY = topPos + slot.y;
        int centerX = slotX + 8;  // 8 = half of 16px slot
        int centerY = slotY + 8;

        PoseStack poseStack = guiGraphics.pose();
        poseStack.pushPose();

        // Render effect based on type
        switch (effectType) {
            case "RIPPLE":
                renderRippleEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                break;
            case "FLASH":
                renderFlashEffect(guiGraphics, slotX, slotY, slot.index, intensity);
                break;
            case "PULSE":
                renderPulseEffect(guiGraphics, slotX, slotY, slot.index, intensity);
                break;
            case "SPARKLE":
                renderSparkleEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                break;
        }

        poseStack.popPose();
    }

    /**
     * Render expanding ripple circles (centered on item).
     */
    private void renderRippleEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        float size = SlotEffectTracker.getRippleSize(slotIndex) * 8.0f * intensity; // 8x multiplier

        if (alpha <= 0) return;

        int color = (int)(alpha * 255) << 24 | 0x00FFFF; // Cyan with transparency

        // Draw three concentric circles using simple rect approximation
        for (int i = 0; i < 3; i++) {
            float radius = size + i;
            drawCircle(guiGraphics, centerX, centerY, radius, color);
        }
    }

    /**
     * Render white flash overlay (covers entire slot).
     */
    private void renderFlashEffect(GuiGraphics guiGraphics, int slotX, int slotY, int slotIndex, float intensity) {
        float flashIntensity = SlotEffectTracker.getFlashIntensity(slotIndex) * intensity;

        if (flashIntensity <= 0) return;

        int alpha = (int)(flashIntensity * 200); // Max 200 alpha
        int color = (alpha << 24) | 0xFFFFFF; // White with variable alpha

        guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, color);
    }

    /**
     * Render golden pulse (fades in and out).
     */
    private void renderPulseEffect(GuiGraphics guiGraphics, int slotX, int slotY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);

        // Pulse effect: alpha rises then falls
        float pulse = (float)Math.sin(progress * Math.PI); // 0 -> 1 -> 0
        int alpha = (int)(pulse * 100 * intensity);

        if (alpha <= 0) return;

        int color = (alpha << 24) | 0xFFD700; // Gold with transparency

        // Draw overlay one pixel larger than the slot on each side
        guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, color);
    }

    /**
     * Render sparkle particles (centered on item).
     */
    private void renderSparkleEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        int sparkleCount = SlotEffectTracker.getSparkleCount(slotIndex);
        if (sparkleCount == 0) return;

        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        int alphaInt = (int)(alpha * 255);

        // Draw sparkle points evenly spaced around center
        for (int i = 0; i < sparkleCount; i++) {
            float angle = (float)(i * 2 * Math.PI / sparkleCount);
            float offset = SlotEffectTracker.getSparkleOffset(slotIndex, i);

            int particleX = (int)(centerX + Math.cos(angle) * offset);
            int particleY = (int)(centerY + Math.sin(angle) * offset);

            // Draw small particle
            int color = (alphaInt << 24) | 0xFFFF00; // Yellow
            guiGraphics.fill(particleX - 1, particleY - 1, particleX + 1, particleY + 1, color);
        }
    }

    /**
     * Draw a circle outline using 16 segments.
     */
    private void drawCircle(GuiGraphics guiGraphics, int centerX, int centerY, float radius, int color) {
        int segments = 16;
        for (int i = 0; i < segments; i++) {
            float angle1 = (float)(i * 2 * Math.PI / segments);
            float angle2 = (float)((i + 1) * 2 * Math.PI / segments);

            int x1 = (int)(centerX + Math.cos(angle1) * radius);
            int y1 = (int)(centerY + Math.sin(angle1) * radius);
            int x2 = (int)(centerX + Math.cos(angle2) * radius);
            int y2 = (int)(centerY + Math.sin(angle2) * radius);

            // Approximate the segment with a filled rectangle between its endpoints
            guiGraphics.fill(x1, y1, x2, y2, color);
        }
    }
}
