package root.favoriteitems.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;
import root.favoriteitems.gui.widgets.VerticalScrollbar;

/**
 * Button Cosmetic Screen built with the menu builder.
 * Provides a popup menu with a scrollbar for button effects configuration.
 * Scrollbar is positioned on the right side with other content on the left.
 */
public class ButtonCosmeticScreenNew extends Screen {
    
    /**
     * This screen is both the return target on close and the source for background drawing.
     */
    private final Screen previousScreen;
    
    // Menu system
    private MenuBuilder.BuiltMenu menu;
    private VerticalScrollbar scrollbar;
    private final List<AbstractWidget> scrollableWidgets = new ArrayList<>();
    private float scrollOffset = 0;
    private float targetScrollOffset = 0;
    private int totalContentHeight = 0;
    
    // Constants - Two column layout
    // Scrollbar positioned at the far right with content on left
    private static final int MENU_WIDTH = 160;
    private static final int MENU_HEIGHT = 170;
    private static final int VISIBLE_AREA_HEIGHT = 130;
    private static final int SCROLLBAR_WIDTH = 8; // RIGHT side of menu at x + WIDTH - SCROLLBAR - 2
    
    public ButtonCosmeticScreenNew(Screen previousScreen) {
        super(Component.literal("\ud83c\udfa8 Button Effects"));
        this.previousScreen = previousScreen;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Build the menu with a fixed size
        menu = new MenuBuilder(this, "\ud83c\udfa8 Button Effects", ConfigHandler.buttonColorTheme)
                .withSize(MENU_WIDTH, MENU_HEIGHT)
                .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
                .withCloseButton(true)
                .onClose(this::onClose)
                .addSpacing(2)
                .build();
        
        // Register content widgets with screen
        for (AbstractWidget widget : menu.getContentWidgets()) {
            // The widgets made by the builder must be registered here to be drawn and receive
            // input.
            addRenderableWidget(widget);
        }
        
        // Register close button with screen
        if (menu.getCloseButton() != null) {
            // The builder may return no close button, and registering it lets it receive clicks.
            addRenderableWidget(menu.getCloseButton());
        }
        
        // Create scrollbar - positioned on RIGHT edge
        // Starts below title bar, inside menu bounds
        int contentStartY = menu.getY() + 30;
        // x = menuX + 160 - 8 - 2 = menuX + 150, so the bar covers 150..158 and leaves 2 pixels
        // inside the right edge.
        scrollbar = new VerticalScrollbar(
                menu.getX() + MENU_WIDTH - SCROLLBAR_WIDTH - 2, // At the far right edge
                contentStartY, // Start below title
                SCROLLBAR_WIDTH,
                VISIBLE_AREA_HEIGHT,
                0, // Start at top
                () -> {
                    // Scroll callback
                    if (scrollbar != null) {
                        // A scrollbar position is turned into a pixel offset. The content (86 px
                        // of rows plus 20 of padding) fits the 130-pixel area, so the maximum is 0
                        // and the offset stays 0.
                        targetScrollOffset = (float) scrollbar.getScrollPosition() * getMaxScrollOffset();
                    }
                }
        );
        addRenderableWidget(scrollbar);
        
        int currentY = contentStartY; // Start from contentStartY for proper menu positioning
        int leftColumnX = menu.getX() + 6; // Left column for widgets
        // The right column covers 77..145, which ends before the scrollbar at 150. The left column
        // covers 6..74, leaving a 3-pixel gap between the columns.
        int rightColumnX = menu.getX() + 77; // Right column for widgets
        int columnWidth = 68;
        
        // Button Sounds checkbox (main enable/disable)
        AnimatedCheckbox buttonSounds = AnimatedCheckbox.createWithTheme(
                leftColumnX,
                currentY,
                Component.literal("Button Sounds"),
                ConfigHandler.enableButtonSounds,
                checked -> {
                    ConfigHandler.enableButtonSounds = checked;
                    ConfigHandler.save();
                }
        ).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        buttonSounds.setTooltip(Tooltip.create(Component.literal("Enable/disable button click sounds throughout the UI")));
        addRenderableWidget(buttonSounds);
        currentY += 18; // Spacing to next row
        
        // Sound Volume and Pitch sliders (two columns)
        int sliderHeight = 12; // Smaller slider height
        
        // Sound Volume slider (left column)
        addRenderableWidget(SliderWidget.floatSlider(
                leftColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Vol",
                0.0,
                1.0,
                ConfigHandler.buttonSoundVolume,
                2,
                val -> ConfigHandler.buttonSoundVolume = Math.max(0.0f, Math.min(1.0f, val.floatValue()))
        ).withTooltip(Component.literal("Button click sound volume (0-100%)\nClick any button to preview")));
        
        // Sound Pitch slider (right column)
        addRenderableWidget(SliderWidget.floatSlider(
                rightColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Pitch",
                0.5,
                2.0,
                ConfigHandler.buttonSoundPitch,
                2,
                val -> ConfigHandler.buttonSoundPitch = val.floatValue()
        ).withTooltip(Component.literal("Button click sound pitch (0.5-2.0)\nClick any button to preview")));
        // Each slider is 12 pixels tall, so 14 leaves a 2-pixel gap between rows.
        currentY += 14; // Spacing for slider
        
        // Particle Amount and Size sliders (two columns)
        // Particle Amount slider (left column)
        addRenderableWidget(SliderWidget.intSlider(
                leftColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Amt",
                0,
                20,
                ConfigHandler.buttonParticleCount,
                val -> ConfigHandler.buttonParticleCount = val
        ).withTooltip(Component.literal("Number of particles per button click (0-20)")));
        
        // Particle Size slider (right column)
        addRenderableWidget(SliderWidget.floatSlider(
                rightColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Size",
                1.0,
                5.0,
                ConfigHandler.buttonParticleSize,
                1,
                val -> ConfigHandler.buttonParticleSize = val.floatValue()
        ).withTooltip(Component.literal("Particle size multiplier (1.0-5.0)")));
        currentY += 14; // Spacing for slider
        
        // Particle Speed and Spacing sliders (two columns)
        // Particle Speed slider (left column)
        addRenderableWidget(SliderWidget.floatSlider(
                leftColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Speed",
                0.1,
                3.0,
                ConfigHandler.buttonParticleSpeed,
                1,
                val -> ConfigHandler.buttonParticleSpeed = val.floatValue()
        ).withTooltip(Component.literal("Particle movement speed (0.1-3.0)")));
        
        // Particle Spacing slider (right column)
        addRenderableWidget(SliderWidget.floatSlider(
                rightColumnX,
                currentY,
                columnWidth,
                sliderHeight,
                "Spread",
                0.5,
                2.0,
                ConfigHandler.buttonParticleSpacing,
                1,
                val -> ConfigHandler.buttonParticleSpacing = val.floatValue()
        ).withTooltip(Component.literal("Particle spread/spacing (0.5-2.0)")));
        currentY += 18; // Spacing after particle sliders
        
        // Particles enable checkbox (left-aligned under particle sliders)
        currentY += 4; // Extra spacing to separate from particle sliders
        AnimatedCheckbox particlesCheckbox = new AnimatedCheckbox(
                menu.getX() + 6,
                currentY,
                Component.literal("Particle Effects"),
                ConfigHandler.buttonParticlesEnabled,
                value -> { ConfigHandler.buttonParticlesEnabled = value; ConfigHandler.save(); }
        );
        particlesCheckbox.setTooltip(Tooltip.create(Component.literal("Enable/disable button particle effects")));
        addRenderableWidget(particlesCheckbox);
        currentY += 18; // Spacing to reset button
        
        // Reset button at the bottom with a fixed width
        addRenderableWidget(AnimatedButton.createWithConfigTheme(
                menu.getX() + 6,
                currentY,
                MENU_WIDTH - 22, // Fixed width: menu width minus left and right margins
                14,
                Component.literal("\u21ba Reset Defaults"),
                () -> {
                    // Reset all button settings to defaults
                    ConfigHandler.buttonSoundVolume = 0.8f;
                    ConfigHandler.buttonSoundPitch = 1.4f;
                    ConfigHandler.buttonParticleCount = 8;
                    ConfigHandler.buttonParticleSize = 2.5f;
                    ConfigHandler.buttonParticleSpeed = 1.2f;
                    ConfigHandler.buttonParticleSpacing = 1.0f;
                    // The type, effect and colour are reset as well, even though this screen has
                    // no control for them.
                    ConfigHandler.buttonParticleType = "Sparkle";
                    ConfigHandler.buttonParticleEffect = "Burst";
                    ConfigHandler.buttonParticleColor = "White";
                    ConfigHandler.buttonParticlesEnabled = false; // Checkbox
                    ConfigHandler.save();
                    // Reopen the screen so sliders/checkbox show the reset values
                    if (minecraft != null) {
                        // A new instance is used because the widgets read ConfigHandler values
                        // only at construction. The previous screen is passed on so that closing
                        // still returns to the same place.
                        minecraft.setScreen(new ButtonCosmeticScreenNew(previousScreen));
                    }
                }
        ).withTooltip(Component.literal("Reset all settings to defaults")));
        
        // Calculate total content height for scrolling
        totalContentHeight = currentY + 20 - contentStartY; // Add bottom padding
        
        // Register with MenuLayerManager
        MenuLayerManager.pushMenu(this);
    }
    
    /**
     * Calculate maximum scroll offset based on content height.
     */
    private int getMaxScrollOffset() {
        // The result is 0 when the content fits in the 130-pixel visible area, so the offset can
        // never go negative.
        return Math.max(0, totalContentHeight - VISIBLE_AREA_HEIGHT);
    }
    
    // Background is drawn in render() via the underlying screen
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty: prevents Screen.renderBackground() from being called
    }
    
    /**
     * The background screen is drawn first on every frame. Everything this screen draws goes on
     * top of it.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render a screen further down the stack as the background,
        // skipping over settings screens in between
        Screen screenToRender = previousScreen;
        // Each check unwraps only one level, and the order matters. A config screen behind a mod
        // settings screen is skipped too, so the menu draws over the screen that opened them.
        if (screenToRender instanceof ModSettingsScreenScrollable) {
            screenToRender = ((ModSettingsScreenScrollable) screenToRender).getPreviousScreen();
        }
        if (screenToRender instanceof ConfigScreenNewAutoLayout) {
            screenToRender = ((ConfigScreenNewAutoLayout) screenToRender).getPreviousScreen();
        }
        
        // Render that screen as the background
        if (screenToRender != null) {
            screenToRender.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Mouse at (-1000, -1000) marks a background-only render:
        // only the menu frame is drawn, not interactive widgets
        boolean isBackgroundRender = (mouseX == -1000 && mouseY == -1000);
        
        // Render menu background and title first (always visible)
        // MenuBuilder.render() will handle content rendering via lambda
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // Skip rendering widgets if this is a background-only render
            if (!isBackgroundRender && MenuLayerManager.isTopMenu(this)) {
                // No scroll offset is applied to the widgets
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });
        
        if (!isBackgroundRender && MenuLayerManager.isTopMenu(this)) {
        }
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check if mouse is over the menu
        int menuX = menu.getX();
        int menuY = menu.getY();
        
        // The bounds are inclusive. A wheel event anywhere over the menu is consumed, even over
        // the title bar.
        if (mouseX >= menuX && mouseX <= menuX + MENU_WIDTH &&
            mouseY >= menuY && mouseY <= menuY + MENU_HEIGHT) {
            
            // Handle scrolling
            float scrollAmount = (float) scrollY * 20.0f;
            // Each wheel notch moves 20 pixels. A positive scrollY (wheel up) lowers the offset,
            // and the result is clamped to the range [0, getMaxScrollOffset()].
            targetScrollOffset = Math.max(0, Math.min(getMaxScrollOffset(), targetScrollOffset - scrollAmount));
            
            // Update scrollbar position (none to give while the content fits)
            if (scrollbar != null && getMaxScrollOffset() > 0) {
                scrollbar.setScrollPosition(targetScrollOffset / getMaxScrollOffset());
            }
            return true;
        }
        
        // Don't consume scroll events outside menu bounds
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    
    @Override
    public void onClose() {
        // The menu is popped before the screen switches, so this screen is no longer the top menu
        // once the previous screen takes over.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        // Save any pending changes
        ConfigHandler.save();
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }
    
    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this menu is open.
        return false;
    }
    
    /**
     * Get the previous screen (for background rendering).
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
}
