/*
 * Vertical slider that stores its position in the inherited value, from 0 to 1, and runs a
 * callback whenever the user moves it by clicking, dragging or using the wheel. Setting the
 * position from code through setScrollPosition skips that callback, so an owner can sync the thumb
 * without a loop. Rendering draws a track and a thumb whose size, shadow, glow and colours ease
 * toward a hovered look over several frames.
 */
package root.favoriteitems.gui.widgets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Vertical scrollbar with smooth color transitions on hover
 */
public class VerticalScrollbar extends AbstractSliderButton {
    /**
     * Run by applyValue; may be null, in which case user moves change only the value.
     */
    private final Runnable onScroll;
    /**
     * Eases from 0 (idle) to 1 (hovered) and scales the widening, shadow, glow and colour blend of
     * the thumb.
     */
    private float hoverAnimation = 0.0f;
    private float targetHoverAnimation = 0.0f;
    private static final float ANIMATION_SPEED = 8.0f;
    private static final int THUMB_WIDTH = 6;
    
    public VerticalScrollbar(int x, int y, int width, int height, double currentValue, Runnable onScroll) {
        super(x, y, width, height, Component.empty(), currentValue);
        this.onScroll = onScroll;
    }
    
    @Override
    protected void updateMessage() {
    }
    
    /**
     * Called on each user-driven change, and this is the only place the owner learns about it.
     */
    @Override
    protected void applyValue() {
        if (onScroll != null) {
            onScroll.run();
        }
    }
    
    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseY);
    }
    
    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseY);
    }
    
    /**
     * Centres the thumb on the cursor: with a height of 136, the thumb is max(20, 34) = 34 tall
     * and can travel 102, so a click 68 pixels below the top gives 51 / 102 = 0.5.
     */
    private void setValueFromMouse(double mouseY) {
        int thumbHeight = Math.max(20, height / 4);
        int thumbTravel = height - thumbHeight;
        double relativeY = mouseY - getY() - thumbHeight / 2.0;
        double newValue = relativeY / thumbTravel;
        
        // Clamped so that clicks above or below the travel range pin the value to 0 or 1.
        value = Math.max(0.0, Math.min(1.0, newValue));
        applyValue();
    }
    
    public double getScrollPosition() {
        return value;
    }
    
    /**
     * Clamps like the user paths but does not call applyValue, so onScroll does not run.
     */
    public void setScrollPosition(double position) {
        this.value = Math.max(0.0, Math.min(1.0, position));
        updateMessage();
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (visible && active) {
            // Each wheel unit moves the value by a tenth of its range, and wheel up (positive
            // scrollY) moves toward 0.
            double scrollAmount = -scrollY * 0.1;
            value = Math.max(0.0, Math.min(1.0, value + scrollAmount));
            applyValue();
            return true;
        }
        return false;
    }
    
    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Animate hover state
        targetHoverAnimation = isHovered() ? 1.0f : 0.0f;
        // The step is partialTicks * 0.4, so with partialTicks 0.5 each frame moves 0.2 and a full
        // fade takes five frames.
        float delta = partialTicks * ANIMATION_SPEED * 0.05f;
        // Snaps to the target once within 0.001 so the value stops changing instead of creeping.
        if (Math.abs(targetHoverAnimation - hoverAnimation) > 0.001f) {
            if (hoverAnimation < targetHoverAnimation) {
                hoverAnimation = Math.min(targetHoverAnimation, hoverAnimation + delta);
            } else {
                hoverAnimation = Math.max(targetHoverAnimation, hoverAnimation - delta);
            }
        } else {
            hoverAnimation = targetHoverAnimation;
        }
        
        // Track background
        int trackX = getX();
        int trackY = getY();
        int trackWidth = width;
        int trackHeight = height;
        
        // Draw track background
        guiGraphics.fill(trackX, trackY, trackX + trackWidth, trackY + trackHeight, 0x88000000);
        
        // Draw track borders
        guiGraphics.fill(trackX, trackY, trackX + 1, trackY + trackHeight, 0xFF444444);
        guiGraphics.fill(trackX + trackWidth - 1, trackY, trackX + trackWidth, trackY + trackHeight, 0xFF666666);
        
        // Calculate scrollbar thumb position
        int thumbHeight = Math.max(20, trackHeight / 4);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + (int)(thumbTravel * value);
        int thumbX = trackX + (trackWidth - THUMB_WIDTH) / 2;
        
        // Adjust thumb width with hover animation
        int expansion = (int)(hoverAnimation * 2);
        // Widens the thumb by up to 2 pixels on each side; the int cast means hover 0.6 adds only
        // 1.
        thumbX -= expansion;
        int thumbWidth = THUMB_WIDTH + expansion * 2;
        
        // Draw thumb shadow when hovered
        if (hoverAnimation > 0) {
            // Shadow alpha scales up to 0x28 and glow alpha up to 0x50, so both vanish at rest and
            // are full when hovered.
            int shadowAlpha = (int)(hoverAnimation * 0x28);
            guiGraphics.fill(thumbX + 2, thumbY + 2, thumbX + thumbWidth + 2, thumbY + thumbHeight + 2, 
                shadowAlpha << 24 | 0x000000);
        }
        
        // Interpolate thumb colors based on hover
        int thumbColor1 = interpolateColor(0xFF505050, 0xFF6090FF, hoverAnimation);
        int thumbColor2 = interpolateColor(0xFF404040, 0xFF4070DD, hoverAnimation);
        
        // Draw thumb with gradient
        for (int i = 0; i < thumbHeight; i++) {
            // Blends row by row from the top colour to the bottom colour, one 1-pixel fill per
            // row.
            float gradient = (float)i / thumbHeight;
            int color = interpolateColor(thumbColor1, thumbColor2, gradient);
            guiGraphics.fill(thumbX, thumbY + i, thumbX + thumbWidth, thumbY + i + 1, color);
        }
        
        // Draw thumb highlight
        guiGraphics.fill(thumbX, thumbY, thumbX + thumbWidth, thumbY + 1, 0xFFFFFFFF);
        guiGraphics.fill(thumbX, thumbY, thumbX + 1, thumbY + thumbHeight, 0xFF666666);
        
        // Draw thumb shadow
        guiGraphics.fill(thumbX + thumbWidth - 1, thumbY, thumbX + thumbWidth, thumbY + thumbHeight, 0xFF222222);
        guiGraphics.fill(thumbX, thumbY + thumbHeight - 1, thumbX + thumbWidth, thumbY + thumbHeight, 0xFF222222);
        
        // Draw glow outline when hovered
        if (hoverAnimation > 0) {
            int glowAlpha = (int)(hoverAnimation * 0x50);
            int glowColor = glowAlpha << 24 | 0x6090FF;
            guiGraphics.fill(thumbX - 1, thumbY - 1, thumbX + thumbWidth + 1, thumbY, glowColor);
            guiGraphics.fill(thumbX - 1, thumbY + thumbHeight, thumbX + thumbWidth + 1, thumbY + thumbHeight + 1, glowColor);
            guiGraphics.fill(thumbX - 1, thumbY, thumbX, thumbY + thumbHeight, glowColor);
            guiGraphics.fill(thumbX + thumbWidth, thumbY, thumbX + thumbWidth + 1, thumbY + thumbHeight, glowColor);
        }
    }
    
    /**
     * Blends each ARGB channel linearly and truncates; factor 0 gives color1, factor 1 gives
     * color2, and a red channel of 0x50 to 0x60 at 0.5 gives 0x58.
     */
    private int interpolateColor(int color1, int color2, float factor) {
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        int a = (int)(a1 + (a2 - a1) * factor);
        int r = (int)(r1 + (r2 - r1) * factor);
        int g = (int)(g1 + (g2 - g1) * factor);
        int b = (int)(b1 + (b2 - b1) * factor);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
