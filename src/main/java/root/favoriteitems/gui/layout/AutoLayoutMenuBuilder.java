/*
 * Collects menu content column by column through a fluent API. build() then creates the framed
 * menu with MenuBuilder, positions every widget, section header and separator inside it, and
 * returns a BuiltAutoLayoutMenu that draws the extras and handles scrolling. Each addSection,
 * addWidget, addGroup, addSpacing and withSeparator call goes to the column opened by the most
 * recent addColumn, and is dropped when no column exists yet. The built menu records widget Y
 * positions once, when it is constructed, so the grid must be laid out before it is created.
 * Scrolling then shifts widgets from those stored positions and hides any widget not fully inside
 * the visible content band.
 */
package root.favoriteitems.gui.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.VerticalScrollbar;

/**
 * Builder for auto-layout menus using the grid system.
 * Provides fluent API for creating menus with automatic positioning.
 */
public class AutoLayoutMenuBuilder {
    private final Screen screen;
    private final String title;
    private final String theme;

    private int width = 160;
    private int height = 170;
    private int menuPosition = 0;
    private MenuBuilder.Position verticalPosition = MenuBuilder.Position.CENTER_VERTICAL;
    private Runnable onClose;
    private boolean withCloseButton = true;

    private final GridLayoutManager layoutManager;
    /**
     * Null until addColumn is first called, and each later addColumn replaces it, so earlier
     * columns cannot receive more content.
     */
    private GridLayoutManager.Column currentColumn;
    /**
     * addSection fills sectionLabels and build() fills separators; both lists are handed to
     * BuiltAutoLayoutMenu by reference rather than copied, so the built menu draws from these same
     * lists.
     */
    private final List<SectionLabel> sectionLabels = new ArrayList<>();
    private final List<SeparatorLine> separators = new ArrayList<>();

    /**
     * Set by withScrollbar; visibleHeight is the height in pixels of the clipped content band that
     * starts 30 pixels below the menu top.
     */
    private boolean enableScrollbar = false;
    private int visibleHeight = 0;

    public AutoLayoutMenuBuilder(Screen screen, String title, String theme) {
        this.screen = screen;
        this.title = title;
        this.theme = theme;
        // Column spacing 10, row spacing 4 and padding 8. build() repeats the 10, the 4 and the 8
        // when it places separators, so change both places together or separators drift away from
        // their columns.
        this.layoutManager = new GridLayoutManager(10, 4, 8);
    }

    public AutoLayoutMenuBuilder withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public AutoLayoutMenuBuilder withScrollbar(int visibleHeight) {
        this.enableScrollbar = true;
        this.visibleHeight = visibleHeight;
        return this;
    }

    public AutoLayoutMenuBuilder withPosition(int x, MenuBuilder.Position y) {
        this.menuPosition = x;
        this.verticalPosition = y;
        return this;
    }

    public AutoLayoutMenuBuilder withCloseButton(boolean enabled) {
        this.withCloseButton = enabled;
        return this;
    }

    public AutoLayoutMenuBuilder onClose(Runnable callback) {
        this.onClose = callback;
        return this;
    }

    public AutoLayoutMenuBuilder addColumn(int width) {
        this.currentColumn = layoutManager.addColumn(width);
        return this;
    }

    /**
     * Marks the current column for a vertical line at offset pixels from the column's left edge;
     * build() turns this into absolute coordinates.
     */
    public AutoLayoutMenuBuilder withSeparator(int offset) {
        if (currentColumn != null) {
            currentColumn.withSeparator(offset);
        }
        return this;
    }

    /**
     * The SectionLabel keeps the layout element rather than coordinates, so its X and Y read as 0
     * until build() runs the layout, and follow the element afterwards.
     */
    public AutoLayoutMenuBuilder addSection(String label) {
        if (currentColumn != null) {
            GridLayoutManager.SectionElement section = currentColumn.addSection(label);
            sectionLabels.add(new SectionLabel(label, section));
        }
        return this;
    }

    public AutoLayoutMenuBuilder addWidget(net.minecraft.client.gui.components.AbstractWidget widget) {
        if (currentColumn != null) {
            currentColumn.addWidget(widget);
        }
        return this;
    }

    public AutoLayoutMenuBuilder addGroup(WidgetGroup group) {
        if (currentColumn != null) {
            currentColumn.addGroup(group);
        }
        return this;
    }

    public AutoLayoutMenuBuilder addSpacing(int pixels) {
        if (currentColumn != null) {
            currentColumn.addSpacing(pixels);
        }
        return this;
    }

    /**
     * The base menu must exist first so its position is known. The layout must run before
     * BuiltAutoLayoutMenu is constructed, because that constructor records each widget's Y. The
     * scrollbar is attached last because its callback reads the built menu.
     */
    public BuiltAutoLayoutMenu build() {
        // Calculate menu bounds
        MenuBuilder baseBuilder = new MenuBuilder(screen, title, theme)
                .withSize(width, height)
                .withPosition(menuPosition, verticalPosition)
                .withCloseButton(withCloseButton);

        if (onClose != null) {
            baseBuilder.onClose(onClose);
        }

        MenuBuilder.BuiltMenu baseMenu = baseBuilder.build();

        // Layout widgets within calculated bounds
        int contentStartY = baseMenu.getY() + 30; // Header height
        // Content starts 30 pixels below the menu's top, the same offset BuiltAutoLayoutMenu uses
        // for scrolling, clipping and hit-testing, so change them together.
        layoutManager.layout(baseMenu.getX(), baseMenu.getY(), contentStartY);

        // Calculate separator positions
        int currentX = baseMenu.getX() + 8; // Padding
        // currentX tracks each column's left edge the same way GridLayoutManager.layout does.
        // Example: menu X 100 with columns 70 and 60 wide puts them at 108 and 188, and a
        // separator offset of 75 on the first column draws at x 183.
        for (GridLayoutManager.Column column : layoutManager.getColumns()) {
            if (column.hasSeparator()) {
                int sepX = currentX + column.getSeparatorOffset();
                int sepY1 = contentStartY;
                // The line runs from the top of content down the column's summed element heights
                // and row spacing.
                int sepY2 = contentStartY + column.getTotalHeight(4); // Row spacing
                separators.add(new SeparatorLine(sepX, sepY1, sepY2));
            }
            currentX += column.getWidth() + 10; // Column spacing
        }

        // Create built menu first (needed for scrollbar callback)
        BuiltAutoLayoutMenu builtMenu = new BuiltAutoLayoutMenu(baseMenu, layoutManager, sectionLabels, separators,
                enableScrollbar, visibleHeight, screen);

        // Create scrollbar if needed
        VerticalScrollbar scrollbar = null;
        // No scrollbar widget is made when the content fits. GridLayoutManager.getTotalHeight adds
        // twice the padding plus 20 to the tallest column, so a 150-pixel column needs
        // visibleHeight below 186. The built menu still reports hasScrollbar() true and clips its
        // content either way.
        if (enableScrollbar && visibleHeight > 0) {
            int totalHeight = layoutManager.getTotalHeight();
            if (totalHeight > visibleHeight) {
                // Position scrollbar on the right side of the menu content area
                int scrollbarX = baseMenu.getX() + baseMenu.getWidth() - 10;
                int scrollbarY = contentStartY;
                scrollbar = new VerticalScrollbar(scrollbarX, scrollbarY, 8, visibleHeight, 0.0, () -> {
                    // Update menu scroll when scrollbar moves
                    if (builtMenu.scrollbar != null) {
                        float maxScroll = Math.max(0,
                                builtMenu.layoutManager.getTotalHeight() - builtMenu.visibleHeight);
                        if (maxScroll > 0) {
                            builtMenu.scrollOffset = (float) builtMenu.scrollbar.getScrollPosition() * maxScroll;
                            builtMenu.updateWidgetPositions();
                        }
                    }
                });
            }
        }

        if (scrollbar != null) {
            builtMenu.setScrollbar(scrollbar);
        }

        return builtMenu;
    }

    /**
     * Holds the laid-out menu and moves its widgets for scrolling. scrollOffset is the pixel
     * distance content is shifted up; it is applied to widgets from originalYPositions, and to
     * separators and labels only at draw time, so their stored coordinates never change.
     */
    public static class BuiltAutoLayoutMenu {
        private final MenuBuilder.BuiltMenu baseMenu;
        private final GridLayoutManager layoutManager;
        private final List<SectionLabel> sectionLabels;
        private final List<SeparatorLine> separators;
        private final boolean hasScrollbar;
        private final int visibleHeight;
        private final Screen owningScreen;
        private VerticalScrollbar scrollbar;
        private float scrollOffset = 0;
        /**
         * Y of each widget right after layout, the base from which every scroll update recomputes
         * positions, so repeated updates never accumulate drift. Widgets absent from this map are
         * never moved.
         */
        private final java.util.Map<AbstractWidget, Integer> originalYPositions = new java.util.HashMap<>();

        public BuiltAutoLayoutMenu(MenuBuilder.BuiltMenu baseMenu, GridLayoutManager layoutManager,
                List<SectionLabel> sectionLabels, List<SeparatorLine> separators, boolean enableScrollbar,
                int visibleHeight, Screen owningScreen) {
            this.baseMenu = baseMenu;
            this.layoutManager = layoutManager;
            this.sectionLabels = sectionLabels;
            this.separators = separators;
            this.hasScrollbar = enableScrollbar;
            this.visibleHeight = visibleHeight;
            this.owningScreen = owningScreen;

            // Store original Y positions for scrolling
            for (net.minecraft.client.gui.components.AbstractWidget widget : layoutManager.getWidgets()) {
                originalYPositions.put(widget, widget.getY());
            }

            // Initialize widget visibility based on scroll position
            if (hasScrollbar) {
                // Applies offset 0 at once so widgets outside the visible band start hidden and
                // inactive.
                updateWidgetPositions();
            }
        }

        public VerticalScrollbar getScrollbar() {
            return scrollbar;
        }

        public void setScrollbar(VerticalScrollbar scrollbar) {
            this.scrollbar = scrollbar;
        }

        public boolean hasScrollbar() {
            return hasScrollbar;
        }

        public int getVisibleHeight() {
            return visibleHeight;
        }

        /**
         * Stores the offset without clamping or moving widgets; they move on the next
         * updateWidgetPositions, which render() runs first.
         */
        public void setScrollOffset(float offset) {
            this.scrollOffset = offset;
        }

        public float getScrollOffset() {
            return scrollOffset;
        }

        private void updateWidgetPositions() {
            if (!hasScrollbar)
                return;

            // A widget counts as in view only if it lies entirely inside the band: with contentY
            // 130 and visibleHeight 100, a 20-pixel widget at 215 ends at 235 and is hidden though
            // partly visible. Widgets are also hidden and disabled whenever this menu is not on
            // top. With visibleHeight 0, no widget of positive height is in view.
            int scrollY = Math.round(scrollOffset);
            int contentY = baseMenu.getY() + 30; // Header height
            int visibleBottom = contentY + visibleHeight;

            for (net.minecraft.client.gui.components.AbstractWidget widget : layoutManager.getWidgets()) {
                Integer originalY = originalYPositions.get(widget);
                if (originalY != null) {
                    int newY = originalY - scrollY;
                    widget.setY(newY);

                    // Update visibility and active state
                    boolean inView = (newY >= contentY) && (newY + widget.getHeight() <= visibleBottom);
                    widget.visible = inView && MenuLayerManager.isTopMenu(owningScreen);
                    widget.active = inView && MenuLayerManager.isTopMenu(owningScreen);
                }
            }
        }

        public List<net.minecraft.client.gui.components.AbstractWidget> getWidgets() {
            return layoutManager.getWidgets();
        }

        public MenuBuilder.BuiltMenu getBaseMenu() {
            return baseMenu;
        }

        public List<SectionLabel> getSectionLabels() {
            return sectionLabels;
        }

        public List<SeparatorLine> getSeparators() {
            return separators;
        }

        public int getX() {
            return baseMenu.getX();
        }

        public int getY() {
            return baseMenu.getY();
        }

        public int getWidth() {
            return baseMenu.getWidth();
        }

        public int getHeight() {
            return baseMenu.getHeight();
        }

        public boolean isClosing() {
            return baseMenu.isClosing();
        }

        public boolean isCloseAnimationComplete() {
            return baseMenu.isCloseAnimationComplete();
        }

        public void startCloseAnimation() {
            baseMenu.startCloseAnimation();
        }

        public AbstractWidget getCloseButton() {
            return baseMenu.getCloseButton();
        }

        /**
         * Whatever baseMenu.render draws comes before the scissor below is enabled, so only
         * separators and labels are clipped here; widgets outside the band are kept off screen by
         * their visible flag.
         */
        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, Font font,
                Runnable widgetRenderer) {
            // Update widget positions based on scroll offset before rendering
            updateWidgetPositions();

            // Render base menu
            baseMenu.render(graphics, mouseX, mouseY, partialTicks, font, widgetRenderer);

            // Don't render separators and labels if menu is closing
            if (baseMenu.isClosing()) {
                return;
            }

            if (mouseX == -1000 && mouseY == -1000)
                return; // Skip if background

            // Only render if this is the top menu
            if (!MenuLayerManager.isTopMenu(owningScreen))
                return;

            // Enable scissor for scrolling area
            if (hasScrollbar) {
                int contentY = baseMenu.getY() + 30;
                int contentHeight = visibleHeight;
                graphics.enableScissor(
                        baseMenu.getX(),
                        contentY,
                        baseMenu.getX() + baseMenu.getWidth(),
                        contentY + contentHeight);
            }

            // Calculate scroll offset for rendering separators and labels
            int scrollY = hasScrollbar ? Math.round(scrollOffset) : 0;

            // Render separators with scroll offset
            for (SeparatorLine sep : separators) {
                int x = sep.getX();
                // Separators and labels keep their unscrolled coordinates, so the offset is
                // subtracted here each frame.
                int y1 = sep.getY1() - scrollY;
                int y2 = sep.getY2() - scrollY;

                // Draw the separator line
                graphics.fill(x, y1, x + 1, y2, 0x44FFFFFF);

                // Add subtle shadow for depth
                graphics.fill(x - 1, y1, x, y2, 0x22FFFFFF);
                // The centre line and the two dimmer lines beside it make a 3-pixel-wide stroke
                // from x-1 to x+2.
                graphics.fill(x + 1, y1, x + 2, y2, 0x22FFFFFF);
            }

            // Render section labels with scroll offset
            for (SectionLabel label : sectionLabels) {
                int x = label.getX();
                int y = label.getY() - scrollY;
                String text = label.getLabel();

                // The text carries section-sign formatting codes as well as the colour argument.
                // The underline is one pixel tall, 10 pixels below the label's Y, and its width is
                // measured from the plain text.
                graphics.drawString(font, Component.literal("§e§l" + text), x, y, 0xFFFFFF00);
                graphics.fill(x, y + 10, x + font.width(text), y + 11, 0x44FFFF00);
            }

            // Disable scissor
            if (hasScrollbar) {
                graphics.disableScissor();
            }
        }

        /**
         * Draws the expanded lists of every SoundDropdownWidget in the layout, including ones
         * inside groups because getWidgets flattens them. Nothing is drawn unless this menu is on
         * top.
         */
        public void renderDropdowns(GuiGraphics graphics, int mouseX, int mouseY) {
            if (!MenuLayerManager.isTopMenu(owningScreen))
                return;

            // Iterate through all widgets to find dropdowns
            for (net.minecraft.client.gui.components.AbstractWidget widget : layoutManager.getWidgets()) {
                if (widget instanceof root.favoriteitems.gui.widgets.SoundDropdownWidget) {
                    root.favoriteitems.gui.widgets.SoundDropdownWidget dropdown = (root.favoriteitems.gui.widgets.SoundDropdownWidget) widget;
                    dropdown.renderExpandedList(graphics, mouseX, mouseY);
                }
            }
        }

        /**
         * Consumes the event only when the pointer is inside the content band, and returns true
         * even when there is nothing to scroll. Each wheel step moves 20 pixels, positive scrollY
         * moving toward the top, and the offset is clamped to 0..maxScroll. Example: 300 pixels of
         * content in a 200-pixel window gives maxScroll 100, so offset 90 with scrollY -1 becomes
         * 110, is clamped to 100, and moves the bar to position 1.0.
         */
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            if (!hasScrollbar)
                return false;

            int contentY = baseMenu.getY() + 30;

            // Check if mouse is over the content area
            if (mouseX >= baseMenu.getX() && mouseX <= baseMenu.getX() + baseMenu.getWidth() &&
                    mouseY >= contentY && mouseY <= contentY + visibleHeight) {

                int totalHeight = layoutManager.getTotalHeight();
                float maxScroll = Math.max(0, totalHeight - visibleHeight);

                // Update scroll offset
                float scrollAmount = (float) scrollY * 20; // 20 pixels per scroll step
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - scrollAmount));

                // Update visual scrollbar
                if (scrollbar != null && maxScroll > 0) {
                    scrollbar.setScrollPosition(scrollOffset / maxScroll);
                }

                // Update widget positions
                updateWidgetPositions();

                return true;
            }

            return false;
        }
    }

    /**
     * Absolute, unscrolled screen coordinates of one column separator, computed once in build().
     */
    public static class SeparatorLine {
        private final int x;
        private final int y1;
        private final int y2;

        public SeparatorLine(int x, int y1, int y2) {
            this.x = x;
            this.y1 = y1;
            this.y2 = y2;
        }

        public int getX() {
            return x;
        }

        public int getY1() {
            return y1;
        }

        public int getY2() {
            return y2;
        }
    }

    public static class SectionLabel {
        private final String label;
        private final GridLayoutManager.SectionElement section;

        public SectionLabel(String label, GridLayoutManager.SectionElement section) {
            this.label = label;
            this.section = section;
        }

        public String getLabel() {
            return label;
        }

        public int getX() {
            return section.getX();
        }

        public int getY() {
            return section.getY();
        }
    }
}
