package root.favoriteitems.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.VerticalScrollbar;

/**
 * Mod Settings screen using the menu system
 * Features scrolling support for 8 buttons inside a clipped content area
 */
public class ModSettingsScreenScrollable extends Screen {
    /**
     * Screen drawn underneath this menu each frame, and the one restored when the menu closes.
     */
    private final Screen previousScreen;
    private MenuBuilder.BuiltMenu menu;
    private VerticalScrollbar scrollbar;
    private final List<AnimatedButton> scrollableButtons = new ArrayList<>();
    private float scrollOffset = 0.0f;
    /**
     * The mouse wheel and the scrollbar set the target. render() then eases scrollOffset toward
     * it.
     */
    private float targetScrollOffset = 0.0f;

    private static final int BUTTON_HEIGHT = 16;
    private static final int BUTTON_SPACING = 2;
    /**
     * Eight buttons at 18 px each need 144 px, so 14 px of content is always scrolled out of view.
     */
    private static final int VISIBLE_AREA_HEIGHT = 130;
    private static final int SCROLLBAR_WIDTH = 8;

    public ModSettingsScreenScrollable(Screen previousScreen) {
        super(Component.literal("⚙ Mod Settings"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Create the menu frame
        menu = new MenuBuilder(this, "⚙ Mod Settings", ConfigHandler.utilityMenuTheme)
                .withSize(160, 170)
                .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
                .withCloseButton(true)
                .onClose(this::onClose)
                .addSpacing(2)
                .build();

        // Add static widgets (title, close button)
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }

        // Content area positioning
        int menuX = menu.getX();
        int menuY = menu.getY();
        // render() and mouseScrolled() recompute this same 30 px header offset, so all three must
        // change together.
        int contentY = menuY + 30; // After header
        int buttonWidth = 144; // 160 - 12 (scrollbar) - 4 (padding) = 144

        // Clear existing scrollable buttons
        scrollableButtons.clear();

        // Create scrollable buttons (8 buttons = 144px total height)
        int currentY = 0;

        // 1. Sound Configuration
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("🔊 Sounds"),
                () -> minecraft.setScreen(new SoundsConfigScreenNew(this))
        ).withTooltip(Component.literal("Configure sound settings with sliders")));
        // Every button adds its height plus spacing, including the last, so the eight buttons give
        // 8 * 18 = 144.
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 2. Color Configuration
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("🎨 Colors"),
                () -> minecraft.setScreen(new ColorConfigScreenNew(this))
        ).withTooltip(Component.literal("Customize menu colors with dropdowns")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 3. Button Cosmetics (3D Buttons)
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("🎨 Button Effects"),
                () -> minecraft.setScreen(new ButtonCosmeticScreenNew(this))
        ).withTooltip(Component.literal("Button sounds and sparkle effects (3D buttons)")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 4. GUI Particle Effects Settings
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("✨ GUI Particle Effects"),
                () -> minecraft.setScreen(new GUIEffectsSettingsScreenNewAutoLayout(this))
        ).withTooltip(Component.literal("Particles when locking/tagging items")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 5. Favorite Effects Settings (Bounce Animation)
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("⭐ Favorite Effects"),
                () -> minecraft.setScreen(new EffectsFeedbackSettingsScreenNewAutoLayout(this))
        ).withTooltip(Component.literal("Bounce animation when favoriting items")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 6. Shake Sounds
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("🔴 Shake Effects"),
                () -> minecraft.setScreen(new ShakeEffectsScreenAutoLayout(this))
        ).withTooltip(Component.literal("Shake sound effects when items are denied")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 7. Config Settings
        scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                menuX + 8, contentY + currentY,
                buttonWidth, BUTTON_HEIGHT,
                Component.literal("⚙️ Config Settings"),
                () -> minecraft.setScreen(new ConfigSettingsScreenAutoLayout(this))
        ).withTooltip(Component.literal("General mod configuration")));
        currentY += BUTTON_HEIGHT + BUTTON_SPACING;

        // 8. Test Features (only when the admin turned them on)
        if (ConfigHandler.adminShowTestFeatures) {
            scrollableButtons.add(AnimatedButton.createWithConfigTheme(
                    menuX + 8, contentY + currentY,
                    buttonWidth, BUTTON_HEIGHT,
                    Component.literal("🧪 Test Features"),
                    () -> minecraft.setScreen(new TestFeaturesScreen(this))
            ).withTooltip(Component.literal("Test new mod features")));
            currentY += BUTTON_HEIGHT + BUTTON_SPACING;
        }

        // Create scrollbar
        scrollbar = new VerticalScrollbar(
                menuX + 154, contentY,
                SCROLLBAR_WIDTH, VISIBLE_AREA_HEIGHT,
                0.0,
                () -> {
                    // Guards a callback that runs before the field is assigned.
                    if (scrollbar != null) {
                        // Maps the scrollbar's 0..1 position to pixels. For example, 0.5 * 14
                        // gives a target of 7.
                        targetScrollOffset = (float)scrollbar.getScrollPosition() * getMaxScrollOffset();
                    }
                }
        );
        // Scrollbar visibility managed in render method
        addRenderableWidget(scrollbar);

        // Add all buttons; visibility is managed in the render method
        for (AnimatedButton button : scrollableButtons) {
            // The buttons are registered so they take input. Their position, visibility and active
            // state are rewritten every frame in render().
            addRenderableWidget(button);
        }

        // Push this menu to the layer manager
        MenuLayerManager.pushMenu(this);
    }

    /**
     * Returns how far the content can scroll, never negative. For example, 144 - 130 = 14, and it
     * is 0 when everything fits.
     */
    private int getMaxScrollOffset() {
        // Content height beyond the visible area
        int totalHeight = scrollableButtons.size() * (BUTTON_HEIGHT + BUTTON_SPACING);
        return Math.max(0, totalHeight - VISIBLE_AREA_HEIGHT);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the appropriate background layer
        Screen renderScreen = previousScreen;

        // Check if previousScreen is a ConfigScreenNewAutoLayout and get its stored background
        if (previousScreen instanceof ConfigScreenNewAutoLayout configScreen) {
            // When opened from ConfigScreenNewAutoLayout, the background drawn is that screen's
            // own previous screen, not the config menu itself.
            renderScreen = configScreen.getPreviousScreen();
        }

        // Render the background screen, if any
        if (renderScreen != null) {
            // Off-screen mouse coordinates mark a background pass: no hover state behind this menu.
            renderScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        // Check if we should render background content
        boolean isBackground = mouseX == -1000 && mouseY == -1000;

        // Smooth scrolling animation
        float scrollSpeed = 12.0f;
        // The easing step depends on partialTicks. At 0.5, the factor is 0.5 * 12 * 0.15 = 0.9 of
        // the remaining gap, and it is capped at 1 so it never overshoots.
        float delta = partialTicks * scrollSpeed;
        // Snaps to the target within 0.1 px so the approach ends instead of shrinking forever.
        if (Math.abs(targetScrollOffset - scrollOffset) > 0.1f) {
            float diff = targetScrollOffset - scrollOffset;
            scrollOffset += diff * Math.min(1.0f, delta * 0.15f);
        } else {
            scrollOffset = targetScrollOffset;
        }

        // Update button positions for scrolling
        int menuY = menu.getY();
        int contentY = menuY + 30;

        // Use rounded scroll offset for crisp pixel-perfect positioning
        // This prevents blur by ensuring all positions are integers
        float renderScrollOffset = scrollOffset + ((targetScrollOffset - scrollOffset) * partialTicks * 0.3f);

        for (int i = 0; i < scrollableButtons.size(); i++) {
            AnimatedButton button = scrollableButtons.get(i);
            // Round the scroll offset to ensure integer pixel positions
            int buttonY = contentY + (i * (BUTTON_HEIGHT + BUTTON_SPACING)) - Math.round(renderScrollOffset);
            // Y is rebuilt from the index every frame. For example, index 3 at offset 7 sits at
            // contentY + 54 - 7 = contentY + 47.
            button.setY(buttonY);

            // Only show buttons in visible area and when menu is in focus
            boolean inView = buttonY >= contentY && buttonY + BUTTON_HEIGHT <= contentY + VISIBLE_AREA_HEIGHT;
            // A mouse position of exactly (-1000, -1000) marks a pass where this screen is drawn
            // as another screen's background. Buttons are then hidden as well.
            boolean shouldShow = !isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this);
            // Only buttons lying wholly inside the 130 px band are shown. A partly visible one is
            // hidden rather than clipped.
            button.visible = inView && shouldShow;
            // Hidden buttons are also deactivated so they cannot be clicked through the frame.
            button.active = button.visible;
        }

        // Render the menu with content renderer
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // Check if we should render content
            if (!isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this)) {
                // Enable scissor to clip scrollable content
                int menuX = menu.getX();
                // The clip spans menuX + 6 to menuX + 154, which is where the scrollbar starts, so
                // the scrollbar is never clipped.
                int scissorX = menuX + 6; // Account for border
                int scissorY = contentY;
                int scissorWidth = 160 - 12;
                int scissorHeight = VISIBLE_AREA_HEIGHT;

                // enableScissor takes two corners, not a width and height.
                guiGraphics.enableScissor(scissorX, scissorY, scissorX + scissorWidth, scissorY + scissorHeight);

                // Render visible buttons
                for (AnimatedButton scrollButton : scrollableButtons) {
                    if (scrollButton.visible) {
                        // super.render() is never called on this screen, so these loops are the
                        // only place the registered widgets get drawn.
                        scrollButton.render(guiGraphics, mouseX, mouseY, partialTicks);
                    }
                }

                // The scissor must be off before the scrollbar and static widgets are drawn, or
                // they would be clipped to the content band.
                guiGraphics.disableScissor();

                // Render scrollbar
                if (scrollbar != null) {
                    scrollbar.render(guiGraphics, mouseX, mouseY, partialTicks);
                }

                // Render static widgets (title, close button if visible)
                for (AbstractWidget widget : menu.getWidgets()) {
                    widget.render(guiGraphics, mouseX, mouseY, partialTicks);
                }
            }
        });

        // Draw scroll indicator
        if (!isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this)) {
            // Drawn after the menu frame so it sits on top of it. §7 is the formatting code for
            // gray.
            guiGraphics.drawString(font, "§7Scroll for more:", menu.getX() + 10, menu.getY() + 16, 0xFFFFFF);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check if mouse is over the scrollable area
        int menuX = menu.getX();
        int menuY = menu.getY();
        int contentY = menuY + 30;

        // The hit area is the whole 160 px menu width, scrollbar included, and the 130 px content
        // band. Edges count as inside.
        if (mouseX >= menuX && mouseX <= menuX + 160 &&
                mouseY >= contentY && mouseY <= contentY + VISIBLE_AREA_HEIGHT) {

            // Update target scroll position
            float scrollAmount = (float)scrollY * 20.0f;
            // Each wheel notch moves the target 20 px, and wheel-up lowers the offset. The result
            // is clamped to 0..max, so with a max of 14 one notch reaches either end.
            targetScrollOffset = Math.max(0, Math.min(getMaxScrollOffset(), targetScrollOffset - scrollAmount));

            // Update scrollbar position
            if (scrollbar != null && getMaxScrollOffset() > 0) {
                // Keeps the scrollbar thumb in step with the wheel. Skipped when max is 0 to avoid
                // dividing by zero.
                scrollbar.setScrollPosition(targetScrollOffset / getMaxScrollOffset());
            }

            // The event is consumed so the screen does not handle it a second time.
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Menus close at once (no close animation any more)
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Don't pause the game when this menu is open as an overlay
        return false;
    }

    /**
     * Left empty because render() draws the previous screen as the backdrop.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Skip rendering the default background to allow the previous screen to show through
    }
    
    /**
     * Get the previous screen for proper navigation
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
}
