package root.favoriteitems.gui.widgets;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.util.MenuParticleHelper;
import root.favoriteitems.client.util.MenuSoundHelper;
import root.favoriteitems.gui.MenuColorScheme;
import root.favoriteitems.gui.animations.MenuAnimator;

public class MenuBuilder {
    
    public enum Position {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT,
        CENTER_LEFT, CENTER, CENTER_RIGHT,
        BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT,
        CENTER_VERTICAL, CENTER_HORIZONTAL,
        CUSTOM
    }

    private static class MenuItem {
        AbstractWidget widget;
        boolean isDropdown;
        /**
         * Offset from the menu's top edge, so positions can be reapplied once build() moves the
         * menu.
         */
        int relativeY;

        MenuItem(AbstractWidget widget, boolean isDropdown, int relativeY) {
            this.widget = widget;
            this.isDropdown = isDropdown;
            this.relativeY = relativeY;
        }
    }
    /**
     * Static, so one flag is shared by every menu in the client.
     */
    private static boolean hideCurioSlots = false;
    
    public static boolean shouldHideCurioSlots() {
        return hideCurioSlots;
    }
    
    public static void setHideCurioSlots(boolean hide) {
        hideCurioSlots = hide;
    }
    private final Screen screen;
    private final String title;
    private final String themeConfig; // Theme key passed to MenuColorScheme
    private Screen previousScreen = null; // Screen to return to when the close button is pressed
    private int width = 150;
    /**
     * With 0, build() derives the height from the content.
     */
    private int height = 0; // 0 = auto-calculate
    private int minHeight = 60;
    private int maxHeight = 240;
    private int x = 10;
    private int y = 10;
    /**
     * By default x is kept and the menu is centred vertically.
     */
    private Position position = Position.CENTER_VERTICAL;
    private final List<MenuItem> items = new ArrayList<>();
    private final DropdownManager dropdownManager = new DropdownManager();
    /**
     * Starts at TOP_CONTENT_OFFSET. The header is 20px tall, so content begins 6px below it.
     */
    private int currentY = 26;
    private final int DEFAULT_SPACING = 14;
    private final int DROPDOWN_SPACING = 18;
    private final int BOTTOM_PADDING = 10;
    private final int SIDE_PADDING = 10;
    private final int TOP_CONTENT_OFFSET = 26;  // Fixed offset for first item below header
    private boolean showCloseButton = true;
    private Runnable onCloseAction = null;
    private boolean autoSize = true;
    private boolean autoLayout = true; // Enable intelligent auto-layout by default
    private boolean enforceContentBounds = true; // Keep widget widths within the menu bounds
    
    /**
     * Create menu with theme-aware widgets
     * @param screen The menu screen
     * @param title The menu title displayed at top
     * @param themeConfig Theme key used to look up the menu colors
     */
    public MenuBuilder(Screen screen, String title, String themeConfig) {
        this.screen = screen;
        this.title = title;
        this.themeConfig = themeConfig;
    }

    public MenuBuilder withPreviousScreen(Screen previousScreen) {
        this.previousScreen = previousScreen;
        return this;
    }
    /**
     * Call this before adding widgets. Add methods size widgets as width - 20 at the moment they
     * are added, and build() only shrinks widths, never grows them. A non-zero height turns off
     * auto-sizing.
     */
    public MenuBuilder withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Only CENTER_VERTICAL and CUSTOM keep this x. Every position except CUSTOM and
     * CENTER_HORIZONTAL recomputes y in build().
     */
    public MenuBuilder withPosition(int x, Position position) {
        this.x = x;
        this.position = position;
        return this;
    }

    public MenuBuilder withCustomPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.position = Position.CUSTOM;
        return this;
    }

    public MenuBuilder withCloseButton(boolean show) {
        this.showCloseButton = show;
        return this;
    }

    public MenuBuilder onClose(Runnable action) {
        this.onCloseAction = action;
        return this;
    }

    public MenuBuilder withAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
        return this;
    }

    public MenuBuilder withEnforceContentBounds(boolean enforce) {
        this.enforceContentBounds = enforce;
        return this;
    }

    public MenuBuilder addButton(Component text, Runnable action) {
        AnimatedButton button = AnimatedButton.createWithConfigTheme(
            x + SIDE_PADDING, y + currentY, width - 20, 14, text, action
        );
        items.add(new MenuItem(button, false, currentY));
        currentY += 14;
        return this;
    }

    public MenuBuilder addButton(Component text, Runnable action, Component tooltip) {
        AnimatedButton button = AnimatedButton.createWithConfigTheme(
            x + SIDE_PADDING, y + currentY, width - 20, 14, text, action
        ).withTooltip(tooltip);
        items.add(new MenuItem(button, false, currentY));
        currentY += 14;
        return this;
    }

    public MenuBuilder addDropdown(DropdownContainer dropdown) {
        // Registered so the dropdown is also drawn through dropdownManager during content
        // rendering.
        dropdownManager.registerDropdown(dropdown);
        items.add(new MenuItem(dropdown, true, currentY));
        currentY += DROPDOWN_SPACING;
        return this;
    }

    public MenuBuilder addSpacing(int pixels) {
        currentY += pixels;
        return this;
    }
    public MenuBuilder addCustomWidget(AbstractWidget widget, Component tooltip) {
        // Positioned immediately, and the advance uses the widget's own height plus 2px.
        widget.setX(x + SIDE_PADDING);
        widget.setY(y + currentY);
        widget.setTooltip(Tooltip.create(tooltip));
        items.add(new MenuItem(widget, false, currentY));
        currentY += widget.getHeight() + 2;
        return this;
    }

    public MenuBuilder addSeparator() {
        // Just add spacing for visual separation between sections
        currentY += 4;
        
        currentY += 4;
        return this;
    }

    /**
     * Reserve space for a non-clickable label in the menu
     */
    public MenuBuilder addLabel(Component text) {
        // Only spacing is added; the text itself is not drawn here
        currentY += 12;
        return this;
    }

    /**
     * Add a percentage slider (0.0-1.0) to the menu
     * @param label The label for the slider
     * @param currentValue The current value (0.0-1.0)
     * @param onValueChange Callback when the value changes
     */
    public MenuBuilder addPercentageSlider(String label, double currentValue, Consumer<Double> onValueChange) {
        SliderWidget slider = SliderWidget.percentage(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, currentValue, onValueChange
        );
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add a custom range slider to the menu
     * @param label The label for the slider
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @param currentValue Current value
     * @param decimals Number of decimal places to show
     * @param onValueChange Callback when the value changes
     */
    public MenuBuilder addFloatSlider(String label, double minValue, double maxValue, double currentValue, int decimals, Consumer<Double> onValueChange) {
        SliderWidget slider = SliderWidget.floatSlider(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, minValue, maxValue, currentValue, decimals, onValueChange
        );
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }
    
    /**
     * Add a float slider with tooltip
     * @param label The label for the slider
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @param currentValue Current value
     * @param decimals Number of decimal places
     * @param onValueChange Callback when value changes
     * @param tooltip Tooltip text to show on hover
     */
    public MenuBuilder addFloatSlider(String label, double minValue, double maxValue, double currentValue, int decimals, Consumer<Double> onValueChange, Component tooltip) {
        SliderWidget slider = SliderWidget.floatSlider(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, minValue, maxValue, currentValue, decimals, onValueChange
        );
        slider.setTooltip(Tooltip.create(tooltip));
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add an integer slider to the menu
     * @param label The label for the slider
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @param currentValue Current value
     * @param onValueChange Callback when the value changes
     */
    public MenuBuilder addIntSlider(String label, int minValue, int maxValue, int currentValue, Consumer<Integer> onValueChange) {
        SliderWidget slider = SliderWidget.intSlider(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, minValue, maxValue, currentValue, onValueChange
        );
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }
    
    /**
     * Add an integer slider with tooltip
     */
    public MenuBuilder addIntSlider(String label, int minValue, int maxValue, int currentValue, Consumer<Integer> onValueChange, Component tooltip) {
        SliderWidget slider = SliderWidget.intSlider(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, minValue, maxValue, currentValue, onValueChange
        );
        slider.setTooltip(Tooltip.create(tooltip));
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add a custom slider with a formatter to the menu
     * @param label The label for the slider
     * @param minValue Minimum value
     * @param maxValue Maximum value
     * @param currentValue Current value
     * @param formatter Custom function to format the slider text
     * @param onValueChange Callback when the value changes
     */
    public MenuBuilder addCustomSlider(String label, double minValue, double maxValue, double currentValue, Function<Double, String> formatter, Consumer<Double> onValueChange) {
        SliderWidget slider = new SliderWidget(
            x + SIDE_PADDING, y + currentY, width - 20, 16,
            label, minValue, maxValue, currentValue, formatter, onValueChange
        );
        items.add(new MenuItem(slider, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add any custom widget to the menu with explicit height
     * @param widget The widget to add
     * @param height The height of the widget
     */
    public MenuBuilder addCustomWidget(AbstractWidget widget, int height) {
        // Widget position will be set automatically during build()
        items.add(new MenuItem(widget, false, currentY));
        // The height passed here only advances currentY. Auto-layout measures widget.getHeight()
        // instead.
        currentY += height + 2;
        return this;
    }

    /**
     * Add any custom widget to the menu with explicit height and spacing
     * @param widget The widget to add
     * @param height The height of the widget
     * @param spacing Additional spacing after the widget
     */
    public MenuBuilder addCustomWidget(AbstractWidget widget, int height, int spacing) {
        // Widget position will be set automatically during build()
        items.add(new MenuItem(widget, false, currentY));
        currentY += height + spacing;
        return this;
    }

    /**
     * Add a checkbox to the menu
     * @param label The label for the checkbox
     * @param initialState Initial checked state
     * @param onChange Callback when the state changes
     */
    public MenuBuilder addCheckbox(String label, boolean initialState, Consumer<Boolean> onChange) {
        AnimatedCheckbox checkbox = AnimatedCheckbox.createWithTheme(
            x + SIDE_PADDING, y + currentY, Component.literal(label),
            initialState, onChange
        );
        items.add(new MenuItem(checkbox, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add a toggle box to the menu
     * @param label The label for the toggle box
     * @param initialState Initial toggled state
     * @param onChange Callback when the state changes
     */
    public MenuBuilder addToggleBox(String label, boolean initialState, Consumer<Boolean> onChange) {
        AnimatedCheckbox toggleBox = AnimatedCheckbox.createWithTheme(
            x + SIDE_PADDING, y + currentY, Component.literal(label),
            initialState, onChange
        ).withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE);
        items.add(new MenuItem(toggleBox, false, currentY));
        currentY += 18;
        return this;
    }
    
    /**
     * Add a toggle box to the menu with tooltip
     * @param label The label for the toggle box
     * @param initialState Initial toggled state
     * @param onChange Callback when the state changes
     * @param tooltip Tooltip text to show on hover
     */
    public MenuBuilder addToggleBox(String label, boolean initialState, Consumer<Boolean> onChange, String tooltip) {
        AnimatedCheckbox toggleBox = AnimatedCheckbox.createWithTheme(
            x + SIDE_PADDING, y + currentY, Component.literal(label),
            initialState, onChange
        ).withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE);
        toggleBox.setTooltip(Tooltip.create(Component.literal(tooltip)));
        items.add(new MenuItem(toggleBox, false, currentY));
        currentY += 18;
        return this;
    }

    /**
     * Add a small checkbox to the menu
     * @param label The label for the checkbox
     * @param initialState Initial checked state
     * @param onChange Callback when the state changes
     */
    public MenuBuilder addSmallCheckbox(String label, boolean initialState, Consumer<Boolean> onChange) {
        AnimatedCheckbox checkbox = AnimatedCheckbox.createWithTheme(
            x + SIDE_PADDING, y + currentY, Component.literal(label),
            initialState, onChange
        ).withStyle(AnimatedCheckbox.CheckboxStyle.SMALL_BUTTON);
        items.add(new MenuItem(checkbox, false, currentY));
        currentY += 16; // Slightly smaller spacing for small checkboxes
        return this;
    }


    /**
     * Order matters here. Auto-layout rewrites currentY, so it must run before auto-sizing. Height
     * must be final before calculatePosition, because centred and bottom positions subtract it.
     * Widget positions are then reapplied from relativeY, overriding the coordinates given when
     * each widget was added.
     */
    public BuiltMenu build() {
        // Apply intelligent auto-layout first to fix any spacing/wrapping issues
        if (autoLayout) {
            applyAutoLayout();
        }

        // Report content that overflows the menu height
        if (enforceContentBounds) {
            enforceContentFit();
        }

        // Apply auto-sizing if needed
        if (autoSize && height == 0) {
            // Auto-size only when no explicit height was set. Content bottom plus 10px padding is
            // clamped to 60..240: a bottom of 126 gives 136, 30 gives 60 and 300 gives 240.
            height = Math.max(minHeight, Math.min(maxHeight, currentY + BOTTOM_PADDING));
        }

        // Recalculate position with actual height
        calculatePosition();

        // Set widget positions and sizes
        for (MenuItem item : items) {
            item.widget.setX(x + SIDE_PADDING);
            item.widget.setY(y + item.relativeY);

            // Ensure widgets don't exceed menu bounds
            if (enforceContentBounds) {
                int widgetRight = item.widget.getX() + item.widget.getWidth();
                // Widgets start at x + 10, so this caps their width at width - 20. For a width of
                // 150 the widget may be at most 130 wide. Widths are only shrunk, never widened.
                int menuRight = x + width - SIDE_PADDING; // 10px padding
                if (widgetRight > menuRight) {
                    item.widget.setWidth(menuRight - item.widget.getX());
                }
            }

            // Dropdowns sit 5px further left than other items, overriding the x set above.
            if (item.isDropdown && item.widget instanceof DropdownContainer) {
                item.widget.setX(x + 5);
                item.widget.setY(y + item.relativeY);
            }
        }

        return new BuiltMenu(this);
    }

    /**
     * Intelligent auto-layout system that fixes spacing, wrapping, and overlap issues
     */
    private void applyAutoLayout() {
        if (items.isEmpty()) return;

        // Sort items by their intended Y position to maintain order
        items.sort((a, b) -> Integer.compare(a.relativeY, b.relativeY));

        // Track previous bottom of widgets to prevent overlaps
        int previousBottom = TOP_CONTENT_OFFSET; // Fixed padding from top

        // Each item is pushed down to at least 2px below the previous item's bottom and is never
        // moved up. With buttons added back to back at 26 and 40 (height 14), they end up at 28
        // and 44.
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            int minSpacing = item.isDropdown ? 2 : 2;

            // Ensure minimum spacing between widgets
            if (item.relativeY < previousBottom + minSpacing) {
                item.relativeY = previousBottom + minSpacing;
            }

            // Update previous bottom for next iteration
            previousBottom = item.relativeY + item.widget.getHeight();
        }

        // Update currentY to match the final layout
        if (!items.isEmpty()) {
            MenuItem lastItem = items.get(items.size() - 1);
            // The last item has the largest bottom after the pass above. Any spacing added after
            // it is dropped from currentY and so from the auto-sized height.
            currentY = lastItem.relativeY + lastItem.widget.getHeight();
        }
    }

    /**
     * Logs a notice when the content is taller than an explicitly set menu height
     */
    private void enforceContentFit() {
        if (items.isEmpty()) return;

        // Calculate the bottommost point any widget occupies
        int maxBottom = TOP_CONTENT_OFFSET;

        for (MenuItem item : items) {
            int itemBottom = item.relativeY + item.widget.getHeight();
            maxBottom = Math.max(maxBottom, itemBottom);
        }

        // Required height with bottom padding
        int requiredHeight = maxBottom + BOTTOM_PADDING;

        // This runs before auto-sizing, so height is still the explicit value or 0. The height > 0
        // test keeps auto-sized menus from logging. Nothing is resized here.
        if (requiredHeight > height && height > 0) {
            System.out.println("INFO: Menu content (" + requiredHeight + "px) exceeds menu height (" + height
                    + "px). Scrollbar will handle overflow.");
        }
    }

    /**
     * This overwrites x and y, keeping a 10px margin from the screen edges. A menu larger than the
     * screen gives a negative x or y.
     */
    private void calculatePosition() {
        int screenWidth = screen.width;
        int screenHeight = screen.height;

        switch (position) {
            case TOP_LEFT:
                x = 10;
                y = 10;
                break;
            case TOP_CENTER:
                x = (screenWidth - width) / 2;
                y = 10;
                break;
            case TOP_RIGHT:
                x = screenWidth - width - 10;
                y = 10;
                break;
            case CENTER_LEFT:
                x = 10;
                y = (screenHeight - height) / 2;
                break;
            case CENTER:
                x = (screenWidth - width) / 2;
                y = (screenHeight - height) / 2;
                break;
            case CENTER_RIGHT:
                x = screenWidth - width - 10;
                y = (screenHeight - height) / 2;
                break;
            case BOTTOM_LEFT:
                x = 10;
                y = screenHeight - height - 10;
                break;
            case BOTTOM_CENTER:
                x = (screenWidth - width) / 2;
                y = screenHeight - height - 10;
                break;
            case BOTTOM_RIGHT:
                x = screenWidth - width - 10;
                y = screenHeight - height - 10;
                break;
            case CENTER_VERTICAL:
                // Keep user's x position, center vertically
                y = (screenHeight - height) / 2;
                break;
            case CENTER_HORIZONTAL:
                // Center horizontally, keep user's y position
                x = (screenWidth - width) / 2;
                break;
            case CUSTOM:
                // User already set position via withCustomPosition()
                break;
        }
    }

    public static class BuiltMenu {
        private final MenuBuilder builder;
        private final MenuAnimator animator;
        private boolean animationStarted = false;
        private final AnimatedButton closeButton;

        BuiltMenu(MenuBuilder builder) {
            this.builder = builder;
            this.animator = new MenuAnimator();

            // AnimationManager disabled - always instant menus

            if (builder.showCloseButton) {
                // Created after calculatePosition, so this uses the final menu position. The 14px
                // button's right edge lands 12px inside the menu's right edge.
                this.closeButton = AnimatedButton.createWithConfigTheme(
                    builder.x + builder.width - 26,
                    builder.y + 2,
                    14, 14,
                    Component.literal("✕"),
                    () -> {
                        // Skip any running animation
                        skipAnimation();

                        // The screen's own close action saves and returns
                        if (builder.onCloseAction != null) {
                            builder.onCloseAction.run();
                            return;
                        }

                        // Remove from layer manager
                        MenuLayerManager.popMenu(builder.screen);

                        // Go back to previous screen
                        Screen prev = builder.previousScreen;
                        if (prev == null) {
                            // Try to get previous screen via reflection
                            try {
                                // getMethod finds only public methods, inherited ones included.
                                // Any failure, such as a missing method or a return value that
                                // isn't a Screen, leaves prev null.
                                Method method = builder.screen.getClass().getMethod("getPreviousScreen");
                                prev = (Screen) method.invoke(builder.screen);
                            } catch (Exception e) {
                                // If no previous screen found, leave it null to close menu
                            }
                        }
                        // A null screen closes the GUI and returns to the game.
                        Minecraft.getInstance().setScreen(prev);
                    }
                ).withTooltip(Component.literal("Close"));
            } else {
                this.closeButton = null;
            }
        }

        /**
         * The close button, if any, comes last, after the content widgets in insertion order.
         */
        public List<AbstractWidget> getWidgets() {
            List<AbstractWidget> widgets = new ArrayList<>();
            for (MenuItem item : builder.items) {
                widgets.add(item.widget);
            }
            if (closeButton != null) {
                widgets.add(closeButton);
            }
            return widgets;
        }

        /**
         * Gets widgets from the content layer only (excludes close button)
         * Close button is handled separately for overlay rendering above buttons
         */
        public List<AbstractWidget> getContentWidgets() {
            List<AbstractWidget> widgets = new ArrayList<>();
            for (MenuItem item : builder.items) {
                widgets.add(item.widget);
            }
            // Close button intentionally excluded - rendered as overlay
            return widgets;
        }

        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, Font font, Runnable renderWidgets) {
            // Runs once per BuiltMenu, on the first frame rendered.
            if (!animationStarted) {
                // AnimationManager disabled - always instant menus
                boolean animTypeIsNone = true;
                animator.skipToEnd();
                FavoriteItems.LOGGER.info("INSTANT MENU - no animation (type: NONE)");

                // Trigger particle effect when menu opens
                if (ConfigHandler.enableParticleEffects && !animTypeIsNone) {
                    int centerX = builder.x + builder.width / 2;
                    int centerY = builder.y + builder.height / 2;
                    MenuParticleHelper.spawnOpenEffect(centerX, centerY,
                        builder.width, builder.height);
                }
                MenuSoundHelper.playOpenSound();
                animationStarted = true;
            }

            // Animations are always disabled - instant menus
            boolean shouldAnimate = false;

            float alpha = animator.getAlpha(partialTicks);

            if (shouldAnimate) {
                PoseStack poseStack = graphics.pose();
                poseStack.pushPose();

                // Get center for transformations
                int centerX = builder.x + builder.width / 2;
                int centerY = builder.y + builder.height / 2;

                // Apply animation transformations
                animator.applyTransform(poseStack, centerX, centerY, builder.width, builder.height, partialTicks);

                // Render menu background with alpha
                renderMenuContent(graphics, mouseX, mouseY, partialTicks, font, renderWidgets, alpha);

                poseStack.popPose();

                // Render close button OUTSIDE the animation transformation (when content is visible)
                renderCloseButtonOverlay(graphics, mouseX, mouseY, partialTicks);

                // Render particles on top of everything
                MenuParticleHelper.renderParticles(graphics);

                return; // Don't render anything else during animation
            }

            // Render menu background with alpha
            renderMenuContent(graphics, mouseX, mouseY, partialTicks, font, renderWidgets, alpha);

            // Render close button OUTSIDE the alpha transformation (when content is visible)
            renderCloseButtonOverlay(graphics, mouseX, mouseY, partialTicks);

            // Render particles on top
            MenuParticleHelper.renderParticles(graphics);
        }

        private void renderCloseButtonOverlay(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            if (closeButton != null && MenuLayerManager.shouldRenderContent(builder.screen)) {
                // Don't render close button while the menu is closing
                if (animator.isClosing()) {
                    return;
                }
                // The push and pop keep any pose change inside the button's render from leaking to
                // later drawing.
                graphics.pose().pushPose();
                // Render close button exactly like normal buttons - no special depth tricks
                closeButton.render(graphics, mouseX, mouseY, partialTicks);
                graphics.pose().popPose();
            }
        }

        private void renderMenuContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, Font font, Runnable renderWidgets, float alpha) {
            int animAlpha = (int)(alpha * 255);

            // Get menu colors for main outline
            int[] colors = MenuColorScheme.getColors(builder.themeConfig);

            // Apply alpha to colors
            int[] animatedColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                int origAlpha = (colors[i] >> 24) & 0xFF;
                int newAlpha = (int)(origAlpha * alpha);
                animatedColors[i] = (newAlpha << 24) | (colors[i] & 0x00FFFFFF);
            }

            // Render menu background with alpha
            graphics.fill(builder.x, builder.y,
                         builder.x + builder.width,
                         builder.y + builder.height, animatedColors[0]); // Outer
            graphics.fill(builder.x + 2, builder.y + 2,
                         builder.x + builder.width - 2,
                         builder.y + builder.height - 2, animatedColors[1]); // Middle
            graphics.fill(builder.x, builder.y,
                         builder.x + builder.width,
                         builder.y + 20, animatedColors[2]); // Header

            // Menu border using menu colors
            graphics.fill(builder.x, builder.y, builder.x + builder.width, builder.y + 1, animatedColors[3]); // Top
            graphics.fill(builder.x, builder.y, builder.x + 1, builder.y + builder.height, animatedColors[4]); // Left
            graphics.fill(builder.x, builder.y + builder.height - 1, builder.x + builder.width, builder.y + builder.height, animatedColors[5]); // Bottom
            graphics.fill(builder.x + builder.width - 1, builder.y, builder.x + builder.width, builder.y + builder.height, animatedColors[6]); // Right

            // Outer border
            graphics.renderOutline(builder.x - 1, builder.y - 1, builder.width + 2, builder.height + 2, animatedColors[6]);
            
            // Render inner gradient border shading for main menu
            if (ConfigHandler.enableMenuBorders) {
                int thickness = ConfigHandler.menuBorderThickness;
                int opacity = ConfigHandler.menuBorderOpacity;
                
                // Calculate alpha for gradient from inside edge to outside edge
                // Top/Left edges (inside): 2.55x opacity, Bottom/Right edges (outside): 3.4x opacity
                int alphaTop = (int)(opacity * 2.55f);
                int alphaBottom = (int)(opacity * 3.4f);
                
                // Apply animation fade
                alphaTop = (int)(alphaTop * alpha);
                alphaBottom = (int)(alphaBottom * alpha);
                
                // Clamp alpha values
                alphaTop = Math.min(255, Math.max(0, alphaTop));
                alphaBottom = Math.min(255, Math.max(0, alphaBottom));
                
                // Create gradient colors (black at base)
                int colorTop = (alphaTop << 24) | 0;
                int colorBottom = (alphaBottom << 24) | 0;
                
                // Top border shading
                graphics.fill(builder.x, builder.y,
                            builder.x + builder.width, builder.y + thickness,
                            colorTop);
                        
                // Left border shading
                graphics.fill(builder.x, builder.y,
                            builder.x + thickness, builder.y + builder.height,
                            colorTop);
                        
                // Bottom border shading (outside edge)
                graphics.fill(builder.x, builder.y + builder.height - thickness,
                            builder.x + builder.width, builder.y + builder.height,
                            colorBottom);
                        
                // Right border shading (outside edge)
                graphics.fill(builder.x + builder.width - thickness, builder.y,
                            builder.x + builder.width, builder.y + builder.height,
                            colorBottom);
            }

            // Don't render content if this menu is a background menu
            if (MenuLayerManager.shouldRenderContent(builder.screen) && !animator.isClosing()) {
                // Title in white
                graphics.drawString(font, builder.title, builder.x + 6, builder.y + 6, 0xFFFFFF);

                // Render items (widgets are handled externally)

                // Render dropdowns
                builder.dropdownManager.handleRender(graphics, mouseX, mouseY, partialTicks, renderWidgets, builder.x, builder.y, builder.width, builder.height);

                // Close button is rendered separately in render() method for proper on-top rendering
            }
        }

        public int getX() { return builder.x; }
        public int getY() { return builder.y; }
        public int getWidth() { return builder.width; }
        public int getHeight() { return builder.height; }

        public AnimatedButton getCloseButton() {
            return closeButton;
        }

        /**
         * The offset is measured from the menu's left edge. width - 26 restores the default spot.
         */
        public void repositionCloseButton(int xOffset) {
            if (closeButton != null) {
                closeButton.setX(builder.x + xOffset);
            }
        }

        public void startCloseAnimation() {
            // Check if instant mode is enabled - skip particles too
            boolean animTypeIsNone = true;

            // Trigger particle effect when menu closes
            if (ConfigHandler.enableParticleEffects && !animTypeIsNone) {
                int centerX = builder.x + builder.width / 2;
                int centerY = builder.y + builder.height / 2;
                MenuParticleHelper.spawnCloseEffect(centerX, centerY,
                    builder.width, builder.height);
            }
            MenuSoundHelper.playCloseSound();
        }

        public boolean isCloseAnimationComplete() {
            return true; // No animation anymore
        }

        public boolean isClosing() {
            return false; // No closing animation
        }

        public boolean isAnimating() {
            return false; // No animations ever
        }

        public float getAnimationAlpha() {
            return 1.0f; // Always fully opaque
        }

        public void skipAnimation() {
            animator.skipAnimation();
        }
    }
}
