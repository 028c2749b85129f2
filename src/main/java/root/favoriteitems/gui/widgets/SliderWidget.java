/*
 * Slider that maps the base class's 0–1 position onto a min–max range, shows "label: formatted
 * value" as its text, and reports changes to an optional callback. The base slider calls
 * updateMessage and applyValue as its position changes; both recompute currentValue from the
 * position, the first rebuilding the text and the second notifying the listener. Factory methods
 * supply formatters for whole percentages, fixed-decimal floats and rounded integers. Rendering
 * adds a drop shadow, a hover lift and glow eased each frame, a two-tone fill in colours from
 * ConfigHandler, and a clamped handle.
 */
package root.favoriteitems.gui.widgets;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import root.favoriteitems.ConfigHandler;

public class SliderWidget extends AbstractSliderButton {
    
    // Slider values
    private final double minValue;
    /**
     * Bounds of the real value; the base class's value field holds the position as a fraction of
     * maxValue − minValue.
     */
    private final double maxValue;
    /**
     * May be null; applyValue checks for it before calling.
     */
    private final Consumer<Double> onValueChange;
    /**
     * Turns the real value into the text shown after the label.
     */
    private final Function<Double, String> formatter;
    private final String label;
    
    // State and animation
    private double currentValue;
    /**
     * Eased hover amount from 0 to 1 that drives the lift and the glow.
     */
    private float hoverAnimation = 0.0f;
    private long lastRenderTime = 0;
    
    // Visual settings (global)
    private static final boolean ENABLE_3D_EFFECT = true;
    private static final boolean ENABLE_GLOW = true;
    private static final float ANIMATION_SPEED = 0.15f;
    
    // Constructor with custom formatter
    public SliderWidget(int x, int y, int width, int height, String label,
                       double minValue, double maxValue, double currentValue,
                       Function<Double, String> formatter, Consumer<Double> onValueChange) {
        // The base class takes the starting position as a fraction, e.g. 25 in the range 0–100
        // becomes 0.25.
        super(x, y, width, height,
              Component.literal(label),
              normalizeValue(currentValue, minValue, maxValue));

        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = currentValue;
        this.formatter = formatter;
        this.onValueChange = onValueChange;
        this.lastRenderTime = System.currentTimeMillis();
        // Sets currentValue and the initial text from the normalized position; the listener is not
        // called here.
        this.updateMessage();
    }
    
    // Factory methods for common slider types
    
    // Percentage slider (0-100%)
    public static SliderWidget percentage(int x, int y, int width, int height, String label,
                                         double currentValue, Consumer<Double> onValueChange) {
        // Shows the value with no decimals and a percent sign, e.g. 42.6 as "43%".
        return new SliderWidget(x, y, width, height, label, 0, 100, currentValue,
                val -> String.format("%.0f%%", val), onValueChange);
    }
    
    // Float value slider
    public static SliderWidget floatSlider(int x, int y, int width, int height, String label,
                                          double minValue, double maxValue, double currentValue,
                                          int decimals, Consumer<Double> onValueChange) {
        // The decimal count is built into the format string, e.g. 2 gives "%.2f", so 0.5 shows as
        // "0.50".
        return new SliderWidget(x, y, width, height, label, minValue, maxValue, currentValue,
                val -> String.format("%." + decimals + "f", val), onValueChange);
    }
    
    // Integer value slider
    public static SliderWidget intSlider(int x, int y, int width, int height, String label,
                                        int minValue, int maxValue, int currentValue,
                                        Consumer<Integer> onValueChange) {
        // The int bounds widen to double; both the text and the callback round the value, so a
        // position at 3.6 shows "4" and passes 4.
        return new SliderWidget(x, y, width, height, label, minValue, maxValue, currentValue,
                val -> String.format("%d", (int)Math.round(val)),
                val -> onValueChange.accept((int)Math.round(val)));
    }
    
    private static double normalizeValue(double value, double min, double max) {
        // Maps a real value to a fraction of the range, e.g. 75 in 50–150 gives 0.25; values
        // outside the range give fractions outside 0–1.
        return (value - min) / (max - min);
    }
    
    @Override
    protected void updateMessage() {
        // Calculate and store current value IMMEDIATELY when slider moves
        this.currentValue = minValue + (this.value * (maxValue - minValue));

        // Create label text - values update instantly as slider moves
        String formattedValue = formatter.apply(this.currentValue);
        // Produces text such as "Volume: 50%".
        setMessage(Component.literal(label + ": " + formattedValue));
    }
    
    /**
     * Recomputes the value as applyValue runs, so the listener gets the same number the text
     * shows.
     */
    @Override
    protected void applyValue() {
        // Calculate actual value from percentage (0.0-1.0)
        this.currentValue = minValue + (this.value * (maxValue - minValue));
        
        // Notify the listener of the new value
        if (onValueChange != null) {
            onValueChange.accept(currentValue);
        }
    }
    
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Calculate delta time for animations
        long currentTime = System.currentTimeMillis();
        float deltaTime = (currentTime - lastRenderTime) / 1000.0f;
        lastRenderTime = currentTime;
        
        boolean isHovering = this.isHovered();
        
        // Update hover animation
        float targetHover = isHovering ? 1.0f : 0.0f;
        // Each frame moves the amount 15% of the remaining way to its target, e.g. 0, 0.15, 0.28
        // when hover starts, so the easing speed depends on the frame rate.
        hoverAnimation = Mth.lerp(ANIMATION_SPEED, hoverAnimation, targetHover);
        
        // 3D offset based on hover
        int hoverOffset = (int)(hoverAnimation * 2);
        // At full hover the lift is 2 px and the glow alpha is 128; the lift reaches 1 px once the
        // amount passes 0.5.
        int glowAlpha = (int)(hoverAnimation * 128);
        
        // Draw shadow
        graphics.fill(this.getX() + 2, this.getY() + 2,
                     this.getX() + this.width + 2, this.getY() + this.height + 2, 0x80000000);
        
        // Draw glow effect
        if (glowAlpha > 0) {
            // The alpha is shifted into the top byte over a fixed blue.
            int glowColor = (glowAlpha << 24) | 0x4488FF;
            graphics.fill(this.getX() - 1, this.getY() - 1 - hoverOffset,
                         this.getX() + this.width + 1, this.getY() + this.height + 1 - hoverOffset,
                         glowColor);
        }
        
        // Main slider background
        int trackColor = isHovering ? 0xFF2A2A3A : 0xFF1A1A2A;
        graphics.fill(this.getX(), this.getY() - hoverOffset,
                     this.getX() + this.width, this.getY() + this.height - hoverOffset,
                     trackColor);
        
        // Track highlight (3D effect)
        graphics.fill(this.getX(), this.getY() - hoverOffset,
                     this.getX() + this.width, this.getY() + 2 - hoverOffset, 0x40000000);
        graphics.fill(this.getX(), this.getY() + this.height - 2 - hoverOffset,
                     this.getX() + this.width, this.getY() + this.height - hoverOffset, 0x40FFFFFF);
        
        // Calculate slider handle position
        int filledWidth = (int)(this.value * (this.width - 4)) + 2;
        
        // Filled portion with gradient
        if (filledWidth > 2) {
            // Use configured colors based on hover state
            int progressColorStart = isHovering ? (0xFF000000 | ConfigHandler.sliderColorHover) : (0xFF000000 | ConfigHandler.sliderColorPrimary);
            // Each configured colour is ORed with 0xFF000000 so the fill is opaque whatever alpha
            // byte the config holds.
            int progressColorEnd = isHovering ? (0xFF000000 | ConfigHandler.sliderColorPrimary) : (0xFF000000 | ConfigHandler.sliderColorSecondary);
            
            // Gradient effect using configured colors
            graphics.fill(this.getX() + 2, this.getY() + 2 - hoverOffset,
                         this.getX() + filledWidth, this.getY() + this.height/2 - hoverOffset,
                         progressColorStart);
            // The top half uses the start colour and the bottom half the end colour, both from x+2
            // to x+filledWidth, where filledWidth = value×(width−4)+2; e.g. width 100 at 0.5 gives
            // 50, and nothing is drawn while it is 2 or less.
            graphics.fill(this.getX() + 2, this.getY() + this.height/2 - hoverOffset,
                         this.getX() + filledWidth, this.getY() + this.height - 2 - hoverOffset,
                         progressColorEnd);
        }
        
        // Handle (draggable part)
        int handleWidth = 8;
        // The handle is 8 px wide and 4 px shorter than the slider.
        int handleHeight = this.height - 4;
        
        // Ensure handle doesn't go off-screen
        int maxHandleX = this.getX() + this.width - handleWidth - 2;
        int minHandleX = this.getX() + 2;
        // The handle travels over width−12 px, e.g. width 100 at value 1 puts it at x+90, which is
        // exactly maxHandleX.
        int handleX = this.getX() + (int)(this.value * (this.width - handleWidth - 4)) + 2;
        // The clamp keeps the handle inside the border if the position lies outside 0–1.
        handleX = Mth.clamp(handleX, minHandleX, maxHandleX);
        
        // Handle shadow
        graphics.fill(handleX + 2, this.getY() + 2 - hoverOffset,
                     handleX + handleWidth + 2, this.getY() + handleHeight + 2 - hoverOffset,
                     0xA0000000);
        
        // Handle glow
        if (glowAlpha > 0) {
            // Same alpha as the track glow but in white, drawn 1 px beyond the handle on each
            // side.
            int handleGlow = (glowAlpha << 24) | 0xFFFFFF;
            graphics.fill(handleX - 1, this.getY() + 1 - hoverOffset - 1,
                         handleX + handleWidth + 1, this.getY() + handleHeight + 1 - hoverOffset - 1,
                         handleGlow);
        }
        
        // Handle body (3D button effect)
        int handleColorTop = isHovering ? 0xFFF0F0FF : 0xFFD0D0E0;
        int handleColorBottom = isHovering ? 0xFFD0D0E0 : 0xFFB0B0C0;
        
        // Two fills split the handle at half its height, lighter on top, for the raised look.
        graphics.fill(handleX, this.getY() + 2 - hoverOffset,
                     handleX + handleWidth, this.getY() + handleHeight/2 - hoverOffset,
                     handleColorTop);
        graphics.fill(handleX, this.getY() + handleHeight/2 - hoverOffset,
                     handleX + handleWidth, this.getY() + handleHeight - hoverOffset,
                     handleColorBottom);
        
        // Handle outline
        graphics.renderOutline(handleX, this.getY() + 2 - hoverOffset,
                              handleWidth, handleHeight - 2,
                              isHovering ? 0xFFFFFFFF : 0xFF808080);
        
        // Draw border
        graphics.renderOutline(this.getX(), this.getY() - hoverOffset,
                              this.width, this.height,
                              isHovering ? 0xFF6699FF : 0xFF404050);
        
        // Draw text
        int textColor = isHovering ? 0xFFFFFFFF : 0xFFE0E0E0;
        // Subtracting 8 and halving centres an 8 px text band in the lifted slider, e.g. a height
        // of 20 gives 6 px from the top.
        graphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(),
                                   this.getX() + this.width / 2,
                                   this.getY() + (this.height - 8) / 2 - hoverOffset,
                                   textColor);
    }
    
    /**
     * The real value as last set by updateMessage, applyValue or setValue.
     */
    public double getValue() {
        return this.currentValue;
    }
    
    public void setValue(double newValue) {
        // Values outside the range are clamped first, so the stored position always stays within
        // 0–1 here.
        this.currentValue = Mth.clamp(newValue, minValue, maxValue);
        this.value = normalizeValue(this.currentValue, minValue, maxValue);
        this.updateMessage();
        // A call from code therefore notifies the listener just as dragging does.
        this.applyValue();
    }
    
    // Visual effects are always enabled; this does nothing
    public static void setGlobalEffects(boolean enable3D, boolean enableGlow) {
    }
    
    public SliderWidget withTooltip(Component tooltip) {
        // Returns this so a tooltip can be added where the slider is created.
        this.setTooltip(net.minecraft.client.gui.components.Tooltip.create(tooltip));
        return this;
    }
    
    // No click sound for sliders
    @Override
    public void playDownSound(net.minecraft.client.sounds.SoundManager soundManager) {
    }
}
