/*
 * Draws a themed, animated on/off control for GUI screens. Clicking flips the checked state and
 * passes the new value to a callback. Each render call moves hover and check progress one fixed
 * step toward their targets, then draws the box in one of three styles, with an optional label
 * beside or above it. Builder-style methods set style, layout and colours after construction, and
 * style or layout changes recompute the widget's width and height so the click area covers both
 * box and label. Colour theme, 3D shading and click sounds come from ConfigHandler settings.
 */
package root.favoriteitems.gui.widgets;

import java.util.Random;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;

public class AnimatedCheckbox extends AbstractWidget {

    /**
     * The logical state; checkProgress follows it over several frames for the animation.
     */
    private boolean checked;
    /**
     * Called with the new state after each click; may be null, which onClick checks for.
     */
    private final Consumer<Boolean> onChange;
    private final Random random = new Random();

    /**
     * Hover state cached by the last render; renderLabel reads it to decide whether to brighten
     * the text.
     */
    private boolean isHovered = false;
    /**
     * Runs from 0 (idle) to 1 (fully hovered) and blends background and border toward their hover
     * colours.
     */
    private float hoverProgress = 0f;
    /**
     * Runs from 0 to 1 as checked becomes true, and drives fill colour, checkmark alpha and the
     * toggle knob position.
     */
    private float checkProgress = 0f;
    private CheckboxStyle style = CheckboxStyle.CHECKBOX;

    /**
     * Colours are ARGB ints; these defaults equal the default branch of createWithTheme.
     */
    private int backgroundColor    = 0xFF2A2A2A;
    private int checkedColor       = 0xFF44AA44;
    private int hoverColor         = 0xFF3A3A3A;
    private int borderColor        = 0xFF666666;
    private int checkmarkColor     = 0xFFFFFFFF;

    // Label
    private boolean showLabel = true;
    private int labelColor = 0xFFFFFFFF;
    /**
     * Pixel gap between the box and the label in BESIDE layout only.
     */
    private int labelOffset = 4;
    private LabelLayout labelLayout = LabelLayout.BESIDE;

    /**
     * Step per rendered frame, not per unit of time. Hover reaches 1 after 7 frames (0.15 × 7 =
     * 1.05, clamped), and the check animation uses double speed, taking 4 frames (0.3 × 4 = 1.2,
     * clamped).
     */
    private static final float ANIMATION_SPEED = 0.15f;

    /**
     * CHECKBOX is a 14×14 box with a tick, SMALL_BUTTON a 12×12 box with a dot, and TOGGLE a 24×14
     * track with a sliding knob.
     */
    public enum CheckboxStyle {
        CHECKBOX,
        SMALL_BUTTON,
        TOGGLE
    }

    /**
     * BESIDE puts the text to the right of the box, vertically centred; ABOVE stacks the text over
     * the box, both centred horizontally.
     */
    public enum LabelLayout {
        BESIDE,
        ABOVE
    }

    // ── Constructor ──────────────────────────────────────────

    public AnimatedCheckbox(int x, int y, Component message, boolean initialState, Consumer<Boolean> onChange) {
        // Starts at the CHECKBOX box size; updateTotalWidth then enlarges it for the label.
        super(x, y, 14, 14, message);
        this.checked = initialState;
        this.onChange = onChange;
        // Starting progress at its target keeps a box that begins checked from animating in on the
        // first frame.
        this.checkProgress = checked ? 1f : 0f;
        updateTotalWidth();
    }

    // ── Builders ─────────────────────────────────────────────

    public static AnimatedCheckbox createWithTheme(int x, int y, Component message, boolean initialState, Consumer<Boolean> onChange) {
        // The theme name in ConfigHandler.buttonColorTheme picks the colour set, in the order
        // background, checked, hover, border, checkmark; any unlisted name gets the grey and green
        // default. Gold is the only theme with a black checkmark.
        AnimatedCheckbox checkbox = new AnimatedCheckbox(x, y, message, initialState, onChange);

        switch (ConfigHandler.buttonColorTheme) {
            case "Blue"   -> checkbox.setColors(0xFF1E3A5F, 0xFF3A7BC8, 0xFF2A4A7F, 0xFF5A9FFF, 0xFFFFFFFF);
            case "Green"  -> checkbox.setColors(0xFF1E3A2F, 0xFF44AA44, 0xFF2A4A3F, 0xFF66DD66, 0xFFFFFFFF);
            case "Purple" -> checkbox.setColors(0xFF3A1E5F, 0xFF8844AA, 0xFF4A2A7F, 0xFFAA66FF, 0xFFFFFFFF);
            case "Red"    -> checkbox.setColors(0xFF5F1E1E, 0xFFAA4444, 0xFF7F2A2A, 0xFFFF6666, 0xFFFFFFFF);
            case "Gold"   -> checkbox.setColors(0xFF5F4A1E, 0xFFFFAA00, 0xFF7F6A2A, 0xFFFFCC44, 0xFF000000);
            default       -> checkbox.setColors(0xFF2A2A2A, 0xFF44AA44, 0xFF3A3A3A, 0xFF666666, 0xFFFFFFFF);
        }

        return checkbox;
    }

    /**
     * Sets the size of the box alone; updateTotalWidth then replaces it with the size including
     * the label when one is shown.
     */
    public AnimatedCheckbox withStyle(CheckboxStyle style) {
        this.style = style;

        switch (style) {
            case CHECKBOX -> {
                this.width = 14;
                this.height = 14;
            }
            case SMALL_BUTTON -> {
                this.width = 12;
                this.height = 12;
            }
            case TOGGLE -> {
                this.width = 24;
                this.height = 14;
            }
        }

        // Without this call the widget would cover only the box, and clicks on the label would
        // miss it.
        updateTotalWidth();
        return this;
    }

    public AnimatedCheckbox withLabelLayout(LabelLayout layout) {
        this.labelLayout = layout;
        updateTotalWidth();
        return this;
    }

    /**
     * Example for BESIDE: a 14-px box, a 4-px offset and a 50-px label give a width of 68, with
     * the height left as it was. For ABOVE with a 9-px line and a 14-px box, the height is 9 + 2 +
     * 14 = 25. The toggle uses its 14-px height there rather than its 24-px width.
     */
    private void updateTotalWidth() {
        if (showLabel && !this.getMessage().getString().isEmpty()) {
            Font font = Minecraft.getInstance().font;
            int boxWidth = getBoxWidthForStyle();
            int labelWidth = font.width(this.getMessage());
            if (labelLayout == LabelLayout.BESIDE) {
                this.width = boxWidth + labelOffset + labelWidth;
            } else {
                this.width = Math.max(boxWidth, labelWidth);
                // The 2-px gap here matches the boxY offset that each render method adds in ABOVE
                // layout.
                this.height = font.lineHeight + 2 + (style == CheckboxStyle.TOGGLE ? 14 : boxWidth);
            }
        } else {
            this.width = getBoxWidthForStyle();
            this.height = (style == CheckboxStyle.TOGGLE) ? 14 : getBoxWidthForStyle();
        }
    }

    /**
     * Width of the drawn control only, independent of the label.
     */
    private int getBoxWidthForStyle() {
        return switch (style) {
            case CHECKBOX      -> 14;
            case SMALL_BUTTON  -> 12;
            case TOGGLE        -> 24;
        };
    }

    /**
     * The parameter named checked shadows the field, so the field is reached through this.
     */
    public AnimatedCheckbox setColors(int bg, int checked, int hover, int border, int checkmark) {
        this.backgroundColor = bg;
        this.checkedColor    = checked;
        this.hoverColor      = hover;
        this.borderColor     = border;
        this.checkmarkColor  = checkmark;
        return this;
    }

    /**
     * Changes only the flag; the stored size is recomputed only when withStyle or withLabelLayout
     * is called afterwards.
     */
    public AnimatedCheckbox withLabel(boolean showLabel) {
        this.showLabel = showLabel;
        return this;
    }

    public AnimatedCheckbox withLabelColor(int color) {
        this.labelColor = color;
        return this;
    }

    /**
     * Also takes effect on the size only through a later withStyle or withLabelLayout call.
     */
    public AnimatedCheckbox withLabelOffset(int offset) {
        this.labelOffset = offset;
        return this;
    }

    // ── Getters / Setters ────────────────────────────────────

    public boolean isChecked() { return checked; }

    /**
     * Sets the state without invoking onChange; the visuals catch up over the next frames as
     * checkProgress moves toward the new target.
     */
    public void setChecked(boolean checked) { this.checked = checked; }

    // ── Rendering ────────────────────────────────────────────

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;

        boolean wasHovered = isHovered;
        // Uses hovered-or-focused, so keyboard focus highlights the widget as well.
        isHovered = isHoveredOrFocused();

        if (isHovered && hoverProgress < 1.0f) {
            hoverProgress = Math.min(1.0f, hoverProgress + ANIMATION_SPEED);
        } else if (!isHovered && hoverProgress > 0.0f) {
            hoverProgress = Math.max(0.0f, hoverProgress - ANIMATION_SPEED);
        }

        // The check animation moves at twice the hover speed and is clamped so it never overshoots
        // 0 or 1.
        float targetCheck = checked ? 1.0f : 0.0f;
        if (checkProgress < targetCheck) {
            checkProgress = Math.min(targetCheck, checkProgress + ANIMATION_SPEED * 2);
        } else if (checkProgress > targetCheck) {
            checkProgress = Math.max(targetCheck, checkProgress - ANIMATION_SPEED * 2);
        }

        switch (style) {
            case CHECKBOX     -> renderCheckbox(graphics);
            case SMALL_BUTTON -> renderSmallButton(graphics);
            case TOGGLE       -> renderToggle(graphics);
        }

        // The label is drawn after the box, so it sits on top of any overlap.
        if (showLabel && !this.getMessage().getString().isEmpty()) {
            Font font = Minecraft.getInstance().font;
            renderLabel(graphics, font);
        }
    }

    /**
     * Returns the same per-style widths as getBoxWidthForStyle.
     */
    private int getBoxWidth() {
        return switch (style) {
            case CHECKBOX      -> 14;
            case SMALL_BUTTON  -> 12;
            case TOGGLE        -> 24;
        };
    }

    public void renderLabel(GuiGraphics graphics, Font font) {
        // Repeats the visibility and label checks because this method is public and can be called
        // on its own.
        if (!this.visible || !showLabel || this.getMessage().getString().isEmpty()) return;

        int boxWidth = getBoxWidth();
        int labelX;
        int labelY;

        if (labelLayout == LabelLayout.BESIDE) {
            labelX = this.getX() + boxWidth + labelOffset;
            // Centres the text on the box (the toggle's track is 14 px tall). Example: a 14-px box
            // with a 9-px line gives 7 - 4 = a 3-px offset.
            labelY = this.getY() + (style == CheckboxStyle.TOGGLE ? 14 : boxWidth) / 2 - font.lineHeight / 2;
        } else {
            // ABOVE centres the text across the widget width at the top edge; the box is drawn
            // below it.
            labelX = this.getX() + this.width / 2 - font.width(this.getMessage()) / 2;
            labelY = this.getY();
        }

        int color = labelColor;
        // On hover, each RGB channel is raised by up to 30 and clamped at 255, and alpha is kept.
        // Example: 0xFF808080 at full hover becomes 0xFF9E9E9E (128 + 30 = 158). White is
        // unchanged.
        if (isHovered && hoverProgress > 0) {
            int alpha = (color >> 24) & 0xFF;
            int r = Math.min(255, ((color >> 16) & 0xFF) + (int)(30 * hoverProgress));
            int g = Math.min(255, ((color >> 8) & 0xFF) + (int)(30 * hoverProgress));
            int b = Math.min(255, (color & 0xFF) + (int)(30 * hoverProgress));
            color = (alpha << 24) | (r << 16) | (g << 8) | b;
        }

        graphics.drawString(font, this.getMessage(), labelX, labelY, color, false);
    }

    private void renderCheckbox(GuiGraphics graphics) {
        int boxWidth = getBoxWidth();
        int boxX = this.getX();
        int boxY = this.getY();

        // In ABOVE layout the box is centred horizontally and placed one line plus 2 px below the
        // top, where updateTotalWidth reserved room.
        if (labelLayout == LabelLayout.ABOVE && showLabel && !this.getMessage().getString().isEmpty()) {
            Font font = Minecraft.getInstance().font;
            boxX = this.getX() + this.width / 2 - boxWidth / 2;
            boxY = this.getY() + font.lineHeight + 2;
        }

        // First blends background toward the hover colour, then blends that result toward
        // checkedColor, so the checked colour takes over as the check animation completes.
        int bgColor = interpolateColor(backgroundColor, hoverColor, hoverProgress);
        int fillColor = interpolateColor(bgColor, checkedColor, checkProgress);

        if (ConfigHandler.enable3DButtons) {
            // Drop shadow offset by 2 px in translucent black, drawn first so the box covers most
            // of it.
            graphics.fill(boxX + 2, boxY + 2, boxX + boxWidth + 1, boxY + boxWidth + 1, 0x66000000);
            // Row-by-row vertical gradient that darkens toward the bottom, by at most about 4.5%
            // (0.3 of the way to 85% brightness).
            for(int i = 0; i < boxWidth - 1; i++) {
                float gradientFactor = (float) i / (boxWidth - 1);
                int gradientColor = interpolateColor(fillColor, darkenColor(fillColor, 0.85f), gradientFactor * 0.3f);
                graphics.fill(boxX, boxY + i, boxX + boxWidth - 1, boxY + i + 1, gradientColor);
            }
            // Bevel: bright lines along the top and left, shadow lines along the bottom and right,
            // each with an inner line at a half blend with the fill.
            int highlightColor = brightenColor(fillColor, 1.3f);
            int shadowColor = darkenColor(fillColor, 0.6f);
            graphics.fill(boxX + 1, boxY, boxX + boxWidth - 2, boxY + 1, highlightColor);
            graphics.fill(boxX + 2, boxY + 1, boxX + boxWidth - 3, boxY + 2, interpolateColor(highlightColor, fillColor, 0.5f));
            graphics.fill(boxX, boxY + 1, boxX + 1, boxY + boxWidth - 2, highlightColor);
            graphics.fill(boxX + 1, boxY + 2, boxX + 2, boxY + boxWidth - 3, interpolateColor(highlightColor, fillColor, 0.5f));
            graphics.fill(boxX + 2, boxY + boxWidth - 2, boxX + boxWidth - 1, boxY + boxWidth - 1, shadowColor);
            graphics.fill(boxX + 1, boxY + boxWidth - 3, boxX + boxWidth - 2, boxY + boxWidth - 2, interpolateColor(shadowColor, fillColor, 0.5f));
            graphics.fill(boxX + boxWidth - 2, boxY + 2, boxX + boxWidth - 1, boxY + boxWidth - 1, shadowColor);
            graphics.fill(boxX + boxWidth - 3, boxY + 1, boxX + boxWidth - 2, boxY + boxWidth - 2, interpolateColor(shadowColor, fillColor, 0.5f));
            // Border lightens up to halfway toward light grey on hover; the top and left take this
            // colour, and the bottom and right take a half-darkened version.
            int borderCol = interpolateColor(borderColor, 0xFFAAAAAA, hoverProgress * 0.5f);
            graphics.fill(boxX, boxY, boxX + boxWidth, boxY + 1, borderCol);
            graphics.fill(boxX, boxY, boxX + 1, boxY + boxWidth, borderCol);
            int darkBorder = darkenColor(borderCol, 0.5f);
            graphics.fill(boxX, boxY + boxWidth - 1, boxX + boxWidth, boxY + boxWidth, darkBorder);
            graphics.fill(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxWidth, darkBorder);
        } else {
            // Flat look: the fill is one pixel smaller than the box, with a light top and left
            // border and a darker bottom and right border, 30% toward dark grey.
            graphics.fill(boxX, boxY, boxX + boxWidth - 1, boxY + boxWidth - 1, fillColor);
            int borderCol = interpolateColor(borderColor, 0xFFAAAAAA, hoverProgress * 0.5f);
            graphics.fill(boxX, boxY, boxX + boxWidth - 1, boxY + 1, borderCol);
            graphics.fill(boxX, boxY, boxX + 1, boxY + boxWidth - 1, borderCol);
            int darkBorder = interpolateColor(borderColor, 0xFF222222, 0.3f);
            graphics.fill(boxX, boxY + boxWidth - 2, boxX + boxWidth - 1, boxY + boxWidth - 1, darkBorder);
            graphics.fill(boxX + boxWidth - 2, boxY, boxX + boxWidth - 1, boxY + boxWidth - 1, darkBorder);
        }

        // The tick appears only above 10% progress, and its alpha follows progress (0.5 gives
        // alpha 127). Its six one-pixel columns, at a fixed offset from the box corner, form a
        // short falling stroke followed by a longer rising one.
        if (checkProgress > 0.1f) {
            int alpha = (int)(checkProgress * 255);
            // Keeps the RGB of checkmarkColor but replaces its alpha with the animated one.
            int checkColor = (alpha << 24) | (checkmarkColor & 0x00FFFFFF);
            int cx = boxX + 3;
            int cy = boxY + 6;
            graphics.fill(cx,      cy,     cx + 1, cy + 3, checkColor);
            graphics.fill(cx + 1,  cy + 1, cx + 2, cy + 4, checkColor);
            graphics.fill(cx + 2,  cy,     cx + 3, cy + 3, checkColor);
            graphics.fill(cx + 3,  cy - 1, cx + 4, cy + 2, checkColor);
            graphics.fill(cx + 4,  cy - 2, cx + 5, cy + 1, checkColor);
            graphics.fill(cx + 5,  cy - 3, cx + 6, cy,     checkColor);
        }
    }

    private void renderSmallButton(GuiGraphics graphics) {
        int boxWidth = getBoxWidth();
        int boxX = this.getX();
        int boxY = this.getY();

        if (labelLayout == LabelLayout.ABOVE && showLabel && !this.getMessage().getString().isEmpty()) {
            Font font = Minecraft.getInstance().font;
            boxX = this.getX() + this.width / 2 - boxWidth / 2;
            boxY = this.getY() + font.lineHeight + 2;
        }

        int bgColor = interpolateColor(backgroundColor, hoverColor, hoverProgress);
        int fillColor = interpolateColor(bgColor, checkedColor, checkProgress);

        if (ConfigHandler.enable3DButtons) {
            // One-pixel-offset shadow behind the small box, in 3D mode only.
            graphics.fill(boxX + 1, boxY + 1, boxX + boxWidth, boxY + boxWidth, 0x88000000);
        }

        graphics.fill(boxX, boxY, boxX + boxWidth - 1, boxY + boxWidth - 1, fillColor);

        int borderCol = interpolateColor(borderColor, 0xFFAAAAAA, hoverProgress * 0.5f);
        drawBorder(graphics, borderCol, boxWidth, boxX, boxY);

        if (checkProgress > 0.1f) {
            int alpha = (int)(checkProgress * 255);
            int dotColor = (alpha << 24) | (checkmarkColor & 0x00FFFFFF);
            // 3×3 dot; in a 12-px box it covers pixels 5 to 7, centred on 6.
            int cx = boxX + boxWidth / 2 - 1;
            int cy = boxY + boxWidth / 2 - 1;
            graphics.fill(cx, cy, cx + 3, cy + 3, dotColor);
        }
    }

    private void renderToggle(GuiGraphics graphics) {
        int boxWidth = getBoxWidth();
        int boxHeight = 14;
        int boxX = this.getX();
        int boxY = this.getY();

        if (labelLayout == LabelLayout.ABOVE && showLabel && !this.getMessage().getString().isEmpty()) {
            Font font = Minecraft.getInstance().font;
            boxX = this.getX() + this.width / 2 - boxWidth / 2;
            boxY = this.getY() + font.lineHeight + 2;
        }

        // The toggle blends in the reverse order to the other styles: checked colour first, then
        // only 30% of the hover colour, so the on colour stays visible while hovered.
        int bgColor = interpolateColor(backgroundColor, checkedColor, checkProgress);
        bgColor = interpolateColor(bgColor, hoverColor, hoverProgress * 0.3f);

        if (ConfigHandler.enable3DButtons) {
            graphics.fill(boxX + 2, boxY + 2, boxX + boxWidth + 1, boxY + boxHeight + 1, 0x66000000);
            int trackDark = darkenColor(bgColor, 0.7f);
            int trackLight = brightenColor(bgColor, 1.1f);

            // Track gradient runs from darker at the top to lighter at the bottom, inset 2 px at
            // each side; the side pieces below give the ends cut corners.
            for(int i = 0; i < boxHeight; i++) {
                float gradientFactor = (float) i / boxHeight;
                int gradientColor = interpolateColor(trackDark, trackLight, gradientFactor);
                graphics.fill(boxX + 2, boxY + i, boxX + boxWidth - 2, boxY + i + 1, gradientColor);
            }

            graphics.fill(boxX, boxY + 2, boxX + 2, boxY + boxHeight - 2, bgColor);
            graphics.fill(boxX + boxWidth - 2, boxY + 2, boxX + boxWidth, boxY + boxHeight - 2, bgColor);
            // Darker top and left inner lines give the track a sunken look.
            graphics.fill(boxX + 1, boxY + 1, boxX + boxWidth - 1, boxY + 2, darkenColor(bgColor, 0.5f));
            graphics.fill(boxX + 1, boxY + 1, boxX + 2, boxY + boxHeight - 1, darkenColor(bgColor, 0.6f));

            int borderCol = interpolateColor(borderColor, 0xFFAAAAAA, hoverProgress * 0.5f);
            drawBorder(graphics, borderCol, boxWidth, boxX, boxY);

            // The knob slides from boxX + 2 when off to boxX + 14 when on in a 24-px track; at
            // progress 0.5 it sits at boxX + 8.
            int knobX = (int)(boxX + 2 + (boxWidth - 12) * checkProgress);
            int knobWidth = 10;
            int knobHeight = boxHeight - 4;
            int knobY = boxY + 2;
            // The knob fades from light grey to checkmarkColor as it moves.
            int knobColor = interpolateColor(0xFFAAAAAA, checkmarkColor, checkProgress);

            graphics.fill(knobX + 1, knobY + 1, knobX + knobWidth + 1, knobY + knobHeight + 1, 0x88000000);

            for(int i = 0; i < knobHeight; i++) {
                float gradientFactor = (float) i / knobHeight;
                int gradientColor = interpolateColor(knobColor, darkenColor(knobColor, 0.85f), gradientFactor * 0.3f);
                graphics.fill(knobX, knobY + i, knobX + knobWidth, knobY + i + 1, gradientColor);
            }

            int knobHighlight = brightenColor(knobColor, 1.4f);
            int knobShadow = darkenColor(knobColor, 0.6f);
            graphics.fill(knobX + 1, knobY, knobX + knobWidth - 1, knobY + 1, knobHighlight);
            graphics.fill(knobX + 2, knobY + 1, knobX + knobWidth - 2, knobY + 2, interpolateColor(knobHighlight, knobColor, 0.5f));
            graphics.fill(knobX, knobY + 1, knobX + 1, knobY + knobHeight - 1, knobHighlight);
            graphics.fill(knobX + 1, knobY + 2, knobX + 2, knobY + knobHeight - 2, interpolateColor(knobHighlight, knobColor, 0.5f));
            graphics.fill(knobX + 1, knobY + knobHeight - 2, knobX + knobWidth - 1, knobY + knobHeight - 1, knobShadow);
            graphics.fill(knobX + 2, knobY + knobHeight - 3, knobX + knobWidth - 2, knobY + knobHeight - 2, interpolateColor(knobShadow, knobColor, 0.5f));
            graphics.fill(knobX + knobWidth - 2, knobY + 1, knobX + knobWidth - 1, knobY + knobHeight - 1, knobShadow);
            graphics.fill(knobX + knobWidth - 3, knobY + 2, knobX + knobWidth - 2, knobY + knobHeight - 2, interpolateColor(knobShadow, knobColor, 0.5f));

            // The knob border uses fixed greys rather than the theme border colour, and lightens
            // with hover.
            int knobBorder = interpolateColor(0xFF666666, 0xFFAAAAAA, hoverProgress * 0.5f);
            graphics.fill(knobX, knobY, knobX + knobWidth, knobY + 1, knobBorder);
            graphics.fill(knobX, knobY, knobX + 1, knobY + knobHeight, knobBorder);
            graphics.fill(knobX, knobY + knobHeight - 1, knobX + knobWidth, knobY + knobHeight, darkenColor(knobBorder, 0.5f));
            graphics.fill(knobX + knobWidth - 1, knobY, knobX + knobWidth, knobY + knobHeight, darkenColor(knobBorder, 0.5f));
        } else {
            // The flat track is a middle band plus two shorter side pieces, leaving 2-px corner
            // notches.
            graphics.fill(boxX + 2, boxY, boxX + boxWidth - 2, boxY + boxHeight, bgColor);
            graphics.fill(boxX, boxY + 2, boxX + 2, boxY + boxHeight - 2, bgColor);
            graphics.fill(boxX + boxWidth - 2, boxY + 2, boxX + boxWidth, boxY + boxHeight - 2, bgColor);

            int borderCol = interpolateColor(borderColor, 0xFFAAAAAA, hoverProgress * 0.5f);
            drawBorder(graphics, borderCol, boxWidth, boxX, boxY);

            int knobX = (int)(boxX + 2 + (boxWidth - 12) * checkProgress);
            int knobColor = interpolateColor(0xFFAAAAAA, checkmarkColor, checkProgress);

            graphics.fill(knobX, boxY + 2, knobX + 10, boxY + boxHeight - 2, knobColor);

            // The top two knob rows are 30% toward white as a simple highlight.
            int highlight = interpolateColor(knobColor, 0xFFFFFFFF, 0.3f);
            graphics.fill(knobX, boxY + 2, knobX + 10, boxY + 4, highlight);
        }
    }

    private void drawBorder(GuiGraphics graphics, int color, int boxWidth, int boxX, int boxY) {
        // One-pixel outline; the toggle uses its fixed 14-px height, and the square styles use
        // their width.
        int boxHeight = (style == CheckboxStyle.TOGGLE) ? 14 : boxWidth;
        graphics.fill(boxX, boxY, boxX + boxWidth, boxY + 1, color);
        graphics.fill(boxX, boxY + boxHeight - 1, boxX + boxWidth, boxY + boxHeight, color);
        graphics.fill(boxX, boxY, boxX + 1, boxY + boxHeight, color);
        graphics.fill(boxX + boxWidth - 1, boxY, boxX + boxWidth, boxY + boxHeight, color);
    }

    // ── Color Helpers ────────────────────────────────────────

    private int brightenColor(int color, float factor) {
        // Multiplies each RGB channel and clamps it at 255, keeping alpha; for example, 0x80 × 1.3
        // = 166.4 truncates to 166.
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, (int)(((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int)(((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int)((color & 0xFF) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * No clamp is applied; every caller passes a factor below 1, so channels stay within 0 to 255.
     */
    private int darkenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = (int)(((color >> 16) & 0xFF) * factor);
        int g = (int)(((color >> 8) & 0xFF) * factor);
        int b = (int)((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Linear blend per channel, alpha included, with truncation: progress 0 gives color1 and 1
     * gives color2, and 0x00 to 0xFF at 0.5 gives 127. Callers keep progress within 0 to 1.
     */
    private int interpolateColor(int color1, int color2, float progress) {
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = (int)(a1 + (a2 - a1) * progress);
        int r = (int)(r1 + (r2 - r1) * progress);
        int g = (int)(g1 + (g2 - g1) * progress);
        int b = (int)(b1 + (b2 - b1) * progress);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ── Input Handling ───────────────────────────────────────

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (!this.active) return;

        // Flips the state first and then reports the new value; the animation catches up over the
        // following frames.
        this.checked = !this.checked;

        if (onChange != null) {
            onChange.accept(this.checked);
        }
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // The click sound plays only when ConfigHandler.enableButtonSounds is on.
        if (ConfigHandler.enableButtonSounds) super.playDownSound(soundManager);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the widget's message the way a standard button's would.
        this.defaultButtonNarrationText(output);
    }

    // ── Static Helpers ───────────────────────────────────────

    public static AnimatedCheckbox createWithLabelAndTooltip(int x, int y, Component label, Component tooltip, boolean initialState, Consumer<Boolean> onChange) {
        AnimatedCheckbox checkbox = createWithTheme(x, y, label, initialState, onChange);
        // Label display is already on by default, so the size computed in the constructor still
        // matches.
        checkbox.withLabel(true);
        checkbox.setTooltip(Tooltip.create(tooltip));
        return checkbox;
    }

}
