// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.components.Checkbox (plain, for the favoriteitems host).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final int SPACING = 4;
    private boolean selected;
    private final OnValueChange onValueChange;
    private final Font font;

    Checkbox(int x, int y, int maxWidth, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, Math.min(maxWidth, getBoxSize(font) + SPACING + font.width(message)), getBoxSize(font), message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static int getBoxSize(Font font) {
        return font.lineHeight + 8;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    @Override
    public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    public boolean selected() {
        return selected;
    }

    /**
     * Draws a grey outline, a white square inside it when selected, and the label; the game's
     * Checkbox instead draws its checkbox sprites, with a highlighted look when focused.
     */
    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int box = getBoxSize(font);
        guiGraphics.renderOutline(getX(), getY(), box, box, 0xFFA0A0A0);
        if (selected) {
            guiGraphics.fill(getX() + 3, getY() + 3, getX() + box - 3, getY() + box - 3, 0xFFFFFFFF);
        }
        guiGraphics.drawString(font, getMessage(), getX() + box + SPACING, getY() + (box - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, createNarrationMessage());
        if (active) {
            output.add(NarratedElementType.USAGE, Component.translatable(
                    isFocused() ? "narration.checkbox.usage.focused" : "narration.checkbox.usage.hovered"));
        }
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int maxWidth;
        private int x;
        private int y;
        private OnValueChange onValueChange = OnValueChange.NOP;
        private boolean selected;
        private Tooltip tooltip;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
            this.maxWidth = getBoxSize(font) + SPACING + font.width(message);
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Checkbox build() {
            Checkbox checkbox = new Checkbox(x, y, maxWidth, message, font, selected, onValueChange);
            checkbox.setTooltip(tooltip);
            return checkbox;
        }
    }

    public interface OnValueChange {
        OnValueChange NOP = (checkbox, value) -> {
        };

        void onValueChange(Checkbox checkbox, boolean value);
    }
}
