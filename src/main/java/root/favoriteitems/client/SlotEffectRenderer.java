/*
 * After each container screen renders on the client, and only when slot effects are enabled in
 * config, an animated overlay is drawn over every slot of the open menu. onScreenRenderPost reads
 * the screen's left and top offsets by reflection and walks the menu's slots. renderSlotEffect
 * turns each slot into screen coordinates, picks a drawing routine by the configured effect name,
 * and wraps it in a push and pop of the pose stack. All animation state (progress, alpha, size,
 * flash strength) comes from SlotEffectTracker keyed by slot index, so each slot animates on its
 * own. Exceptions from rendering are caught here and do not propagate out of the render event.
 */
package root.favoriteitems.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.SlotEffectTracker;

/**
 * Renders configurable slot effects on top of container screens
 */
@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class SlotEffectRenderer {
    
    /**
     * Runs after the screen has finished drawing, so effects land on top of the slot backgrounds
     * and items.
     */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Checked first so a disabled config costs only one field read per frame.
        if (!ConfigHandler.epaSlotEffectsEnabled) return;
        
        net.minecraft.client.gui.screens.Screen screen = event.getScreen();
        // Only container screens have a slot menu and the leftPos and topPos offsets read below.
        if (!(screen instanceof AbstractContainerScreen<?>)) return;
        
        AbstractContainerScreen<?> containerScreen = (AbstractContainerScreen<?>) screen;
        GuiGraphics guiGraphics = event.getGuiGraphics();
        
        try {
            // Get container bounds using reflection
            int leftPos = getLeftPos(containerScreen);
            // Slot x and y are relative to the container's top-left corner, and these offsets turn
            // them into screen pixels. If reflection fails, both fall back to 0 and effects are
            // drawn relative to the screen origin instead.
            int topPos = getTopPos(containerScreen);
            
            // Render effects for all slots
            var menu = containerScreen.getMenu();
            if (menu == null || menu.slots == null) return;
            
            for (Slot slot : menu.slots) {
                renderSlotEffect(guiGraphics, slot, leftPos, topPos);
            }
            
        } catch (Exception ignored) {
            // Silently handle rendering failures
        }
    }
    
    /**
     * The field is looked up and made accessible through reflection on every call, which means
     * every frame. Any reflection failure, such as the field not being found, yields 0.
     */
    private static int getLeftPos(AbstractContainerScreen<?> screen) {
        try {
            java.lang.reflect.Field field = AbstractContainerScreen.class.getDeclaredField("leftPos");
            field.setAccessible(true);
            return (Integer) field.get(screen);
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Works the same way as getLeftPos, for the vertical offset.
     */
    private static int getTopPos(AbstractContainerScreen<?> screen) {
        try {
            java.lang.reflect.Field field = AbstractContainerScreen.class.getDeclaredField("topPos");
            field.setAccessible(true);
            return (Integer) field.get(screen);
        } catch (Exception e) {
            return 0;
        }
    }
    
    private static void renderSlotEffect(GuiGraphics guiGraphics, Slot slot, int leftPos, int topPos) {
        // Get effect state for this slot
        float progress = SlotEffectTracker.getRippleProgress(slot.index);
        // A progress of 1.0 or more means the slot has no running animation, so the method returns
        // before any pose is pushed.
        if (progress >= 1.0f) return; // Effect complete
        
        // Uppercasing with Locale.ROOT makes the config value case-insensitive in every locale. A
        // name that matches no case draws nothing.
        String effectType = ConfigHandler.epaSlotEffectType.toUpperCase(java.util.Locale.ROOT);
        float intensity = ConfigHandler.epaSlotEffectIntensity;
        
        int slotX = leftPos + slot.x;
        int slotY = topPos + slot.y;
        // Slots are 16x16 pixels, so adding 8 gives the center. For example, leftPos 100 plus
        // slot.x 8 gives slotX 108 and centerX 116.
        int centerX = slotX + 8; // Center of slot (16x16)
        int centerY = slotY + 8;
        
        PoseStack pose = guiGraphics.pose();
        // This push is paired with the pop below. The pop sits outside the try, so it still runs
        // when an effect throws.
        pose.pushPose();
        
        try {
            // Render effect based on type
            switch (effectType) {
                case "REPLICATE":
                    renderReplicateEffect(guiGraphics, slot, centerX, centerY, slot.index, intensity);
                    break;
                case "RIPPLE":
                    renderRippleEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                    break;
                case "SQUARE_RIPPLE":
                    renderSquareRippleEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                    break;
                case "FLASH":
                    renderFlashEffect(guiGraphics, slotX, slotY, slot.index, intensity);
                    break;
                case "PULSE":
                    renderPulseEffect(guiGraphics, slotX, slotY, slot.index, intensity);
                    break;
                case "INDENT":
                    renderIndentEffect(guiGraphics, slotX, slotY, slot.index, intensity);
                    break;
                case "SMOKE":
                    renderSmokeEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                    break;
                case "SPARK":
                    renderSparkEffect(guiGraphics, centerX, centerY, slot.index, intensity);
                    break;
            }
        } catch (Exception ignored) {
            // Silently handle rendering failures
        }
        
        pose.popPose();
    }
    
    /**
     * Draws ten scaled-down copies of the slot's item flying outward in a ring. At progress 0.5
     * and intensity 1, each copy sits 9 px from the center at scale 0.275 (0.4 minus 0.125), with
     * 0.7 of the base alpha.
     */
    private static void renderReplicateEffect(GuiGraphics guiGraphics, Slot slot, int centerX, int centerY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        
        if (alpha <= 0 || slot.getItem().isEmpty()) return;
        
        // Get the actual item from the slot
        ItemStack itemStack = slot.getItem();
        
        // Create multiple copies scattering in a ring pattern
        int particleCount = 10;
        
        PoseStack pose = guiGraphics.pose();
        
        for (int i = 0; i < particleCount; i++) {
            // Calculate angle for this particle
            float angle = (float)(i * 2.0 * Math.PI / particleCount);
            
            // Distance grows linearly with progress
            float distance = progress * 18.0f * intensity;
            
            // Offset the angle per particle so the ring looks uneven
            float angleOffset = (float)Math.sin(i * 0.9) * 0.25f;
            // The offset is sin(i*0.9)*0.25 radians. For i=0 both the angle and the offset are 0,
            // so the first copy moves straight right.
            float dx = (float)Math.cos(angle + angleOffset) * distance;
            float dy = (float)Math.sin(angle + angleOffset) * distance;
            
            // Calculate position
            int particleX = (int)(centerX + dx);
            int particleY = (int)(centerY + dy);
            
            // Particles shrink as they expand
            float scale = 0.4f - (progress * 0.25f);  // Smaller when further out
            
            // Fade out gradually
            float particleAlpha = alpha * (1.0f - progress * 0.6f);
            
            // Each copy gets its own push and pop so the translate and scale do not pile up across
            // loop iterations.
            pose.pushPose();
            pose.translate(particleX, particleY, 0);
            pose.scale(scale, scale, 1.0f);
            
            // Render the actual item with transparency
            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            // The shader color's alpha makes the item render translucent. It is reset to opaque
            // white afterward so later GUI drawing is not left faded.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, particleAlpha);
            
            // After scaling, -8,-8 centers the 16-unit item on the translated point.
            guiGraphics.renderItem(itemStack, -8, -8);
            
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            
            pose.popPose();
        }
    }
    
    private static void renderRippleEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        // Alpha is packed into the top byte of the ARGB color. For example, alpha 0.5 gives 127,
        // so the color is 0x7F00FFFF.
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        // The tracker's size value is scaled to a radius in pixels: size 1 at intensity 1 gives a
        // radius of 8.
        float size = SlotEffectTracker.getRippleSize(slotIndex) * 8.0f * intensity;
        
        if (alpha <= 0) return;
        
        // Draw expanding circle ring
        int color = ((int)(alpha * 255) << 24) | 0x00FFFF; // Cyan
        
        // Draw ring using multiple circles
        for (int i = 0; i < 3; i++) {
            // Three circles at radius size, size+1 and size+2 thicken the ring to about three
            // pixels.
            float radius = size + i;
            drawCircle(guiGraphics, centerX, centerY, radius, color);
        }
    }
    
    private static void renderSquareRippleEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        float size = SlotEffectTracker.getRippleSize(slotIndex) * 8.0f * intensity;
        
        if (alpha <= 0) return;
        
        int color = ((int)(alpha * 255) << 24) | 0x00FFFF; // Cyan
        
        // Draw expanding square ring
        for (int i = 0; i < 3; i++) {
            // The half-size is truncated to whole pixels. Each of the four fills is a one-pixel
            // strip along one edge. For example, halfSize 5 at center 116 spans x 111 to 121.
            int halfSize = (int)(size + i);
            guiGraphics.fill(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY - halfSize + 1, color); // Top
            guiGraphics.fill(centerX - halfSize, centerY + halfSize - 1, centerX + halfSize, centerY + halfSize, color); // Bottom
            guiGraphics.fill(centerX - halfSize, centerY - halfSize, centerX - halfSize + 1, centerY + halfSize, color); // Left
            guiGraphics.fill(centerX + halfSize - 1, centerY - halfSize, centerX + halfSize, centerY + halfSize, color); // Right
        }
    }
    
    private static void renderFlashEffect(GuiGraphics guiGraphics, int slotX, int slotY, int slotIndex, float intensity) {
        // The tracker's flash value, times the configured intensity, sets the opacity.
        float flashIntensity = SlotEffectTracker.getFlashIntensity(slotIndex) * intensity;
        
        if (flashIntensity <= 0) return;
        
        // Flash overlay - bright white fading out
        int alpha = (int)(flashIntensity * 200);
        // The peak alpha is 200 rather than 255, so even a full flash leaves the slot slightly
        // visible.
        int color = (alpha << 24) | 0xFFFFFF; // White
        
        guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, color);
    }
    
    private static void renderPulseEffect(GuiGraphics guiGraphics, int slotX, int slotY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);
        
        // Pulse that grows and fades
        float pulse = (float)Math.sin(progress * Math.PI);
        // sin(progress*π) rises from 0 to 1 at progress 0.5 and falls back to 0 at 1. This gives a
        // peak alpha of 100*intensity, and the overlay skips drawing once it truncates to 0.
        int alpha = (int)(pulse * 100 * intensity);
        
        if (alpha <= 0) return;
        
        int color = (alpha << 24) | 0xFFD700; // Gold
        
        // The overlay extends one pixel past every side of the slot, covering 18x18.
        guiGraphics.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, color);
    }
    
    private static void renderIndentEffect(GuiGraphics guiGraphics, int slotX, int slotY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);
        
        if (progress >= 1.0f) return;
        
        // Bouncing effect - compress then release
        float indentProgress;
        // For the first 20% of progress the darkness ramps up; for example, progress 0.1 gives
        // 0.5. Over the next 20% it ramps back down; 0.3 also gives 0.5. From progress 0.4 on
        // nothing is drawn, even while the tracker keeps running.
        if (progress < 0.2f) {
            // Compress
            indentProgress = progress / 0.2f;
        } else if (progress < 0.4f) {
            // Release bounce
            indentProgress = 1.0f - ((progress - 0.2f) / 0.2f);
        } else {
            // Done
            return;
        }
        
        // Darken slot when compressed
        int alpha = (int)(indentProgress * 120 * intensity);
        // ORing with zero leaves pure black, carrying only the computed alpha.
        int color = (alpha << 24) | 0x000000; // Black
        
        guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, color);
        
        // Add shadow edge for depth
        int edgeAlpha = (int)(indentProgress * 80 * intensity);
        int edgeColor = (edgeAlpha << 24) | 0x000000;
        // The top and left strips are drawn over the fill, darkening those edges further to
        // suggest depth.
        guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 1, edgeColor); // Top shadow
        guiGraphics.fill(slotX, slotY, slotX + 1, slotY + 16, edgeColor); // Left shadow
    }
    
    /**
     * Twelve gray puffs travel up to 20*intensity pixels. Puff half-size is 1 + int(progress*3);
     * at progress 0.5 that gives 2, a 4x4 square.
     */
    private static void renderSmokeEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        
        if (alpha <= 0) return;
        
        // Draw multiple spreading smoke particles
        int particleCount = 12;
        
        for (int i = 0; i < particleCount; i++) {
            float angle = (float)(i * 2.0 * Math.PI / particleCount);
            float distance = progress * 20 * intensity;
            float angleOffset = (float)Math.sin(i * 0.7) * 0.3f;
            
            int particleX = (int)(centerX + Math.cos(angle + angleOffset) * distance);
            int particleY = (int)(centerY + Math.sin(angle + angleOffset) * distance);
            
            // Smoke fades as it spreads
            float particleAlpha = alpha * (1.0f - progress * 0.7f);
            // Smoke is capped at alpha 180, and it fades to 0.3 of the base alpha by the end.
            int particleAlphaInt = (int)(particleAlpha * 180);
            
            int color = (particleAlphaInt << 24) | 0xC0C0C0; // Light gray
            
            // Smoke puffs grow as they spread
            int size = 1 + (int)(progress * 3);
            guiGraphics.fill(particleX - size, particleY - size, particleX + size, particleY + size, color);
        }
    }
    
    /**
     * Sixteen sparks travel up to 25*intensity pixels, fading to 0.2 of the base alpha by the end.
     */
    private static void renderSparkEffect(GuiGraphics guiGraphics, int centerX, int centerY, int slotIndex, float intensity) {
        float progress = SlotEffectTracker.getRippleProgress(slotIndex);
        float alpha = SlotEffectTracker.getRippleAlpha(slotIndex) * intensity;
        
        if (alpha <= 0) return;
        
        // Draw electric spark particles shooting out
        int sparkCount = 16;
        
        for (int i = 0; i < sparkCount; i++) {
            float angle = (float)(i * 2.0 * Math.PI / sparkCount);
            float speed = 25;
            float distance = progress * speed * intensity;
            
            // Vary the angle per spark
            float zigzag = (float)Math.sin(i * 1.3) * 0.4f;
            int sparkX = (int)(centerX + Math.cos(angle + zigzag) * distance);
            int sparkY = (int)(centerY + Math.sin(angle + zigzag) * distance);
            
            // Sparks fade quickly
            float sparkAlpha = alpha * (1.0f - progress * 0.8f);
            int sparkAlphaInt = (int)(sparkAlpha * 255);
            
            // Alternate between gold and orange
            int baseColor = (i % 2 == 0) ? 0xFFD700 : 0xFFA500;
            int color = (sparkAlphaInt << 24) | baseColor;
            
            // Sparks are elongated
            int sparkLength = 2 + (int)(progress * 2);
            // Each spark is a 2-pixel-wide vertical streak from sparkY-1 to sparkY+sparkLength,
            // whatever direction it travels. Its length grows from 2 to 4 pixels.
            guiGraphics.fill(sparkX - 1, sparkY - 1, sparkX + 1, sparkY + sparkLength, color);
        }
    }
    
    /**
     * Approximates a circle with 16 points spaced 22.5 degrees apart, filling the box spanned by
     * each pair of neighboring points with the given color. Coordinates are truncated to whole
     * pixels.
     */
    private static void drawCircle(GuiGraphics guiGraphics, int centerX, int centerY, float radius, int color) {
        // Draw circle using line segments
        int segments = 16;
        for (int i = 0; i < segments; i++) {
            float angle1 = (float)(i * 2.0 * Math.PI / segments);
            float angle2 = (float)((i + 1) * 2.0 * Math.PI / segments);
            
            int x1 = (int)(centerX + Math.cos(angle1) * radius);
            int y1 = (int)(centerY + Math.sin(angle1) * radius);
            int x2 = (int)(centerX + Math.cos(angle2) * radius);
            int y2 = (int)(centerY + Math.sin(angle2) * radius);
            
            // Draw small line segment (approximation)
            guiGraphics.fill(x1, y1, x2, y2, color);
        }
    }
}
