/*
 * Draws a clickable header that toggles a drop-down of checkbox rows, each row reading and writing
 * its state through its own getter and setter, with a scrollbar once there are more rows than
 * maxVisible. Drawing is split in three: renderWidget draws only the header, renderExpandedList
 * draws the list and records the hovered row, and renderTooltip reads that row, so it must run
 * after renderExpandedList in the same frame. The widget's own height stays at the header height,
 * so the list geometry (top at header bottom plus 2, height rows×12+4) is recomputed in the
 * render, click, drag and scroll handlers, and these copies must stay in sync.
 */
package root.favoriteitems.gui.widgets;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import root.favoriteitems.ConfigHandler;

/**
 * A collapsible header that expands into a scrollable list of checkboxes.
 */
public class ScrollableCheckboxList extends AbstractWidget {

    /**
     * One row of the list. It keeps no checked state of its own: the getter is read on every draw
     * and click, and the setter receives the negated value when the row is clicked. A null or
     * empty tooltip means no tooltip is shown.
     */
    public static class CheckboxItem {
        public final String label;
        public final java.util.function.Supplier<Boolean> valueGetter;
        public final java.util.function.Consumer<Boolean> valueSetter;
        public final String tooltip;

        public CheckboxItem(String label, java.util.function.Supplier<Boolean> valueGetter,
                           java.util.function.Consumer<Boolean> valueSetter, String tooltip) {
            this.label = label;
            this.valueGetter = valueGetter;
            this.valueSetter = valueSetter;
            this.tooltip = tooltip;
        }
    }

    /**
     * Stored as given and never copied; its size is read again on every render and event, so rows
     * added or removed later take effect on the next frame.
     */
    private final List<CheckboxItem> items;
    private final String groupName;
    private boolean expanded = false;
    /**
     * Index of the first visible row, kept between 0 and max(0, size − maxVisible) by every
     * handler that changes it.
     */
    private int scrollOffset = 0;
    private static final int ITEM_HEIGHT = 12;
    private static final int HEADER_HEIGHT = 14;
    /**
     * Rows shown at once; a longer list gets a scrollbar, and the list box never grows past this
     * many rows.
     */
    private final int maxVisible;
    /**
     * Set by a press on the scrollbar thumb and cleared by a left release; mouseDragged only
     * scrolls while it is set.
     */
    private boolean isDraggingScrollbar = false;
    private static final int SCROLLBAR_WIDTH = 8;
    /**
     * Absolute index of the row under the pointer during the last renderExpandedList call, or -1
     * for none; renderTooltip depends on it.
     */
    private int hoveredItemIndex = -1;
    private boolean shouldRenderHeader = true;

    public ScrollableCheckboxList(int x, int y, int width, String groupName,
                                  List<CheckboxItem> items, int maxVisible) {
        // The widget's height covers the header only; the expanded list is drawn and hit-tested
        // below these bounds by this class itself.
        super(x, y, width, HEADER_HEIGHT, Component.literal(groupName));
        this.groupName = groupName;
        this.items = items;
        this.maxVisible = maxVisible;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Don't render if hidden
        if (!shouldRenderHeader) {
            return;
        }

        // Render header button
        int bgColor = isHovered ? 0xFF404050 : 0xFF303040;
        graphics.fill(getX(), getY(), getX() + width, getY() + HEADER_HEIGHT, bgColor);
        graphics.renderOutline(getX(), getY(), width, HEADER_HEIGHT, 0xFF666677);

        // Header text with expand arrow (clipped to bounds)
        graphics.enableScissor(getX(), getY(), getX() + width, getY() + HEADER_HEIGHT);
        // The arrow points down while expanded and right while collapsed.
        String arrow = expanded ? "▼" : "▶";
        graphics.drawString(Minecraft.getInstance().font, arrow + " " + groupName,
                          getX() + 4, getY() + 3, 0xFFCCCCFF);
        graphics.disableScissor();
    }

    /**
     * Render the expanded list and scrollbar.
     */
    public void renderExpandedList(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!expanded) {
            return;
        }

        // With 3 items and maxVisible 8, three rows are shown, the box is 3×12+4 = 40 px tall, and
        // it starts 16 px below the widget's y.
        int visibleItems = Math.min(items.size(), maxVisible);
        int listHeight = visibleItems * ITEM_HEIGHT + 4;
        int listY = getY() + HEADER_HEIGHT + 2;

        // Draw shadow for listbox
        for (int i = 5; i > 0; i--) {
            // Draws five black rectangles, from 5 px down to 1 px larger than the box on every
            // side, as a border behind it.
            graphics.fill(getX() - i, listY - i, getX() + width + i,
                         listY + listHeight + i, 0xFF000000);
        }

        // Draw main background with opaque layers (ensuring solid color)
        graphics.fill(getX(), listY, getX() + width, listY + listHeight, 0xFF000000);
        graphics.fill(getX(), listY, getX() + width, listY + listHeight, 0xFF000000);
        graphics.fill(getX(), listY, getX() + width, listY + listHeight, 0xFF000000);
        graphics.fill(getX(), listY, getX() + width, listY + listHeight, 0xFF0A0A10);
        graphics.renderOutline(getX(), listY, width, listHeight, 0xFF666677);

        // Draw scrollbar if needed
        if (items.size() > maxVisible) {
            // With 20 items and maxVisible 8 the box is 100 px tall, so the track is 96 px and the
            // thumb is max(15, 96×8/20) = 38 px.
            int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;
            int scrollbarHeight = listHeight - 4;
            int thumbHeight = Math.max(15, (scrollbarHeight * maxVisible) / items.size());
            int maxScroll = Math.max(0, items.size() - maxVisible);
            // Continuing the example: maxScroll is 12, so at scrollOffset 6 the thumb top sits
            // (96−38)×6/12 = 29 px below the track top.
            int thumbY = maxScroll > 0 ? (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll : 0;

            // Scrollbar track
            boolean isMouseOverScrollbar = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                                          mouseY >= listY + 2 && mouseY <= listY + listHeight - 2;
            graphics.fill(scrollbarX, listY + 2,
                         scrollbarX + SCROLLBAR_WIDTH, listY + listHeight - 2,
                         isMouseOverScrollbar ? 0xFF505050 : 0xFF2A2A2A);

            // Scrollbar thumb with highlight
            boolean isMouseOverThumb = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                                       mouseY >= listY + 2 + thumbY && mouseY <= listY + 2 + thumbY + thumbHeight;
            // Hovering the thumb takes precedence, so it shows white; a drag with the pointer off
            // the thumb shows light grey; otherwise it stays mid grey.
            int thumbColor = isMouseOverThumb ? 0xFFFFFFFF : (isDraggingScrollbar ? 0xFFDDDDDD : 0xFFAAAAAA);
            graphics.fill(scrollbarX + 1, listY + 2 + thumbY,
                         scrollbarX + SCROLLBAR_WIDTH - 1, listY + 2 + thumbY + thumbHeight,
                         thumbColor);
            graphics.renderOutline(scrollbarX + 1, listY + 2 + thumbY,
                                  SCROLLBAR_WIDTH - 2, thumbHeight, isMouseOverThumb ? 0xFFFFFFFF : 0xFF888888);
        }

        // Reset hover tracking
        hoveredItemIndex = -1;

        // Enable scissor test for clipping items to list bounds
        graphics.enableScissor(getX(), listY, getX() + width, listY + listHeight);

        // Draw items
        for (int i = 0; i < visibleItems; i++) {
            // Screen row i shows the item scrollOffset rows further down the list.
            int index = i + scrollOffset;
            // Stops early if the offset reaches past the end, so a shortened list draws fewer rows
            // instead of throwing.
            if (index >= items.size()) {
                break;
            }

            // The checked state comes from the item's getter each frame, so changes made elsewhere
            // show up without notifying the widget.
            CheckboxItem item = items.get(index);
            int itemY = listY + 2 + i * ITEM_HEIGHT;

            // Hover effect - clear separation from background
            boolean isHovered = mouseX >= getX() && mouseX < getX() + width - (items.size() > maxVisible ? SCROLLBAR_WIDTH + 4 : 0) &&
                               mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT;
            // While the scrollbar is shown, a row's hover area stops 12 px short of the right
            // edge, so pointing at the scrollbar highlights no row.
            if (isHovered) {
                hoveredItemIndex = index;
                graphics.fill(getX() + 1, itemY,
                            getX() + width - (items.size() > maxVisible ? SCROLLBAR_WIDTH + 4 : 1), itemY + ITEM_HEIGHT,
                            0xFF3A3A4A);
            }

            // Checkbox
            boolean checked = item.valueGetter.get();
            int checkboxX = getX() + 4;
            int checkboxY = itemY + 1;
            int checkboxSize = 10;

            // Checkbox background
            graphics.fill(checkboxX, checkboxY,
                        checkboxX + checkboxSize, checkboxY + checkboxSize,
                        checked ? 0xFF4A7AA0 : 0xFF2A2A30);
            graphics.renderOutline(checkboxX, checkboxY, checkboxSize, checkboxSize, 0xFF888899);

            // Checkmark
            if (checked) {
                graphics.drawString(Minecraft.getInstance().font, "✓",
                                  checkboxX + 1, checkboxY + 1, 0xFFFFFFFF);
            }

            // Label (truncate if needed)
            String displayLabel = item.label;
            // Labels longer than 16 characters keep their first 16 and gain "...", so a
            // 20-character label is drawn as 19 characters.
            if (displayLabel.length() > 16) {
                displayLabel = displayLabel.substring(0, 16) + "...";
            }
            graphics.drawString(Minecraft.getInstance().font, displayLabel,
                              checkboxX + checkboxSize + 4, itemY + 2,
                              checked ? 0xFFFFFFFF : 0xFFAAAAAA);
        }

        // Closes the clipping region opened before the rows; the enable and disable calls must
        // stay paired.
        graphics.disableScissor();
    }

    /**
     * Render tooltip for hovered item.
     */
    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // The bounds check covers a list that shrank since the last render left an index behind.
        if (expanded && hoveredItemIndex >= 0 && hoveredItemIndex < items.size()) {
            CheckboxItem item = items.get(hoveredItemIndex);
            if (item.tooltip != null && !item.tooltip.isEmpty()) {
                graphics.renderTooltip(Minecraft.getInstance().font,
                                     Component.literal(item.tooltip), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Other buttons return false so the event can go to other elements.
        if (button != 0) { // Left click only
            return false;
        }

        // Header click
        if (mouseY >= getY() && mouseY < getY() + HEADER_HEIGHT &&
            mouseX >= getX() && mouseX < getX() + width) {
            // A header click toggles the list; collapsing also resets the scroll position, so the
            // list reopens at the top.
            expanded = !expanded;
            if (!expanded) {
                scrollOffset = 0;
            }
            playSoftClick(0.8f);
            return true;
        }

        // If not expanded, can't hit items
        if (!expanded) {
            // When collapsed, only the header can take a click.
            return false;
        }

        // Same geometry as renderExpandedList, so hits match what was drawn.
        int listY = getY() + HEADER_HEIGHT + 2;
        int visibleItems = Math.min(items.size(), maxVisible);
        int listHeight = visibleItems * ITEM_HEIGHT + 4;

        // Scrollbar click/drag
        if (items.size() > maxVisible) {
            int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;
            int scrollbarHeight = listHeight - 4;
            int thumbHeight = Math.max(15, (scrollbarHeight * maxVisible) / items.size());
            int maxScroll = Math.max(0, items.size() - maxVisible);
            int thumbY = maxScroll > 0 ? (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll : 0;

            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                mouseY >= listY + 2 && mouseY <= listY + listHeight - 2) {

                // Clicked on thumb - start dragging
                if (mouseY >= listY + 2 + thumbY && mouseY <= listY + 2 + thumbY + thumbHeight) {
                    // A thumb press only starts a drag; it plays no sound and does not move the
                    // list until the pointer is dragged.
                    isDraggingScrollbar = true;
                    return true;
                }

                // Clicked on track - jump to position
                double clickRatio = (mouseY - (listY + 2)) / scrollbarHeight;
                // A track click maps its position to an offset, e.g. 48 px down a 96 px track with
                // maxScroll 12 gives 0.5 × 12 = 6.
                scrollOffset = (int)(maxScroll * clickRatio);
                // Keeps the offset in range when the click lands on the track's last pixel row or
                // the division rounds out of bounds.
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
                playSoftClick(0.6f);
                return true;
            }
        }

        // Check each item for click
        for (int i = 0; i < visibleItems; i++) {
            int index = i + scrollOffset;
            if (index >= items.size()) {
                break;
            }

            int itemY = listY + 2 + i * ITEM_HEIGHT;
            // Same hit area as the hover test in renderExpandedList; the scrollbar was tested
            // first, so a press there never toggles a row.
            if (mouseX >= getX() && mouseX < getX() + width - (items.size() > maxVisible ? SCROLLBAR_WIDTH + 4 : 0) &&
                mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT) {

                CheckboxItem item = items.get(index);
                // Toggles from the getter's current value rather than from any cached state.
                boolean newValue = !item.valueGetter.get();
                item.valueSetter.accept(newValue);
                playSoftClick(1.0f);
                return true;
            }
        }

        // Clicks inside the widget that hit no header, scrollbar or row are left unhandled.
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Only a left release that ends a thumb drag is consumed.
        if (button == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Without an overflowing list there is no scrollbar, so drags are ignored even if the flag
        // is somehow set.
        if (button != 0 || !isDraggingScrollbar || items.size() <= maxVisible) {
            return false;
        }

        int listY = getY() + HEADER_HEIGHT + 2;
        int visibleItems = Math.min(items.size(), maxVisible);
        int listHeight = visibleItems * ITEM_HEIGHT + 4;
        int scrollbarHeight = listHeight - 4;
        int maxScroll = Math.max(0, items.size() - maxVisible);

        // Calculate scroll position based on drag
        double scrollRatio = (mouseY - (listY + 2)) / scrollbarHeight;
        // The pointer's position on the track sets the offset directly, without regard to where on
        // the thumb the drag began; the clamp keeps a drag beyond either end at 0 or maxScroll.
        scrollOffset = (int)(maxScroll * scrollRatio);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));

        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!expanded) {
            return false;
        }

        int listY = getY() + HEADER_HEIGHT + 2;
        int visibleItems = Math.min(items.size(), maxVisible);
        int listHeight = visibleItems * ITEM_HEIGHT + 4;

        // Check if mouse is over the list area
        if (mouseY >= listY && mouseY < listY + listHeight &&
            mouseX >= getX() && mouseX < getX() + width) {

            int maxScroll = Math.max(0, items.size() - maxVisible);
            // A positive wheel delta (scrolling up) lowers the offset; the cast truncates, so
            // deltas below 1 move nothing.
            scrollOffset -= (int)scrollY;
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
            return true;
        }

        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the group name followed by "checkbox list".
        output.add(net.minecraft.client.gui.narration.NarratedElementType.TITLE,
                  Component.literal(groupName + " checkbox list"));
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Get the current height this widget takes (for layout calculations).
     */
    public int getExpandedHeight() {
        // For layout: collapsed it is 14 px; expanded with 3 items it is 14 + 2 + 40 = 56 px.
        if (!expanded) {
            return HEADER_HEIGHT;
        }
        int visibleItems = Math.min(items.size(), maxVisible);
        // Add 2px padding above list and 2px padding inside list
        return HEADER_HEIGHT + 2 + (visibleItems * ITEM_HEIGHT + 4);
    }

    /**
     * Set whether the header button should be rendered.
     */
    public void setHeaderVisible(boolean visible) {
        // Only renderWidget checks this flag; header clicks are still handled while it is hidden.
        this.shouldRenderHeader = visible;
    }

    private void playSoftClick(float volumeMultiplier) {
        Minecraft mc = Minecraft.getInstance();
        // When there is no player, no sound is played.
        if (mc.player != null) {
            // The volume has a floor of 0.05, so a configured volume of 0 still gives a faint
            // click; e.g. 0.5 × 0.6 = 0.3 for a track click.
            float volume = ConfigHandler.buttonSoundVolume * volumeMultiplier;
            float pitch = ConfigHandler.buttonSoundPitch * 1.1f;
            mc.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(),
                              Math.max(0.05f, volume), pitch);
        }
    }
}
