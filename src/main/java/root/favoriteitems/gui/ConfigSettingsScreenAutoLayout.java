/*
 * Builds a scrollable settings panel of sliders, checkboxes and two dropdowns, each of which
 * writes straight into a static ConfigHandler field when the user changes it. init creates every
 * widget at 0,0 and stacks them in one 138-wide column through AutoLayoutMenuBuilder. It then
 * registers the built widgets with the screen and pushes the screen onto MenuLayerManager, and
 * onClose pops it again, so those two calls stay paired. render draws an ancestor screen first,
 * then this panel, then any expanded dropdown list last so it overlaps everything. mouseClicked
 * offers each click to the two dropdowns before normal child dispatch.
 */
package root.favoriteitems.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.layout.AutoLayoutMenuBuilder;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;

/**
 * AUTO-LAYOUT Config Settings Screen.
 * Contains all visual, sound, and effect settings with automatic widget positioning.
 */
public class ConfigSettingsScreenAutoLayout extends Screen {
    
    /**
     * onClose returns to this screen, and render starts from it when looking for parent screens to
     * draw behind the panel. It may be null, in which case render draws nothing behind.
     */
    private final Screen previousScreen;
    /**
     * Assigned only in init. render and onClose use it without a null check, so neither may run
     * before init has built the menu.
     */
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    
    // Compact panel dimensions
    private static final int MENU_WIDTH = 160;
    /**
     * Visible panel height. The column below is far taller, so the builder's scrollbar and the
     * trailing 120 of spacing are what bring the lower sections into view.
     */
    private static final int MENU_HEIGHT = 170;
    
    // EPA Settings widgets (need special handling for dropdown rendering)
    private SoundDropdownWidget epaTypeDropdown;
    /**
     * Unlike the other widgets, both dropdowns are kept as fields. render needs them to draw their
     * expanded lists after everything else, and mouseClicked needs them to route clicks to them
     * before the other children.
     */
    private SoundDropdownWidget slotEffectTypeDropdown;

    public ConfigSettingsScreenAutoLayout(Screen previousScreen) {
        super(Component.literal("Config Settings"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();
        
        // Build the menu using AutoLayoutMenuBuilder
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "Config Settings", ConfigHandler.utilityMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withScrollbar(180) // Enable scrolling with max content height
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose);
        
        // Visual settings
        SliderWidget opacitySlider = SliderWidget.intSlider(0, 0, 138, 16, "Opacity", 0, 100, 
            ConfigHandler.menuBorderOpacity, (val) -> {
                // A border change takes three steps in this order: store the value, save, then
                // call notifyBorderSettingsChanged. The thickness slider and the Menu Borders
                // checkbox follow the same sequence.
                ConfigHandler.menuBorderOpacity = val;
                ConfigHandler.save();
                ConfigHandler.notifyBorderSettingsChanged();
            });
        
        // Integer range 1 to 4, while opacity above runs 0 to 100. Both are 138 wide to match the
        // column width later passed to addColumn.
        SliderWidget thicknessSlider = SliderWidget.intSlider(0, 0, 138, 16, "Thickness", 1, 4, 
            ConfigHandler.menuBorderThickness, (val) -> {
                ConfigHandler.menuBorderThickness = val;
                ConfigHandler.save();
                ConfigHandler.notifyBorderSettingsChanged();
            });
        
        // Checkboxes
        AnimatedCheckbox fancyDropdowns = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("Fancy Dropdowns"), ConfigHandler.fancyDropdowns, checked -> {
                ConfigHandler.fancyDropdowns = checked;
                // Besides storing the flag, the callback pushes the new value into
                // DropdownContainer at once, so the change reaches DropdownContainer's own setting
                // and not only the config field.
                root.favoriteitems.gui.widgets.DropdownContainer.setFancyRendering(checked);
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        fancyDropdowns.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Fancy dropdown shadows & gradients")));

        AnimatedCheckbox enable3DButtons = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("3D Buttons"), ConfigHandler.enable3DButtons, checked -> {
                ConfigHandler.enable3DButtons = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        enable3DButtons.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("3D button effects & shadows")));

        AnimatedCheckbox menuSounds = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("Menu Sounds"), ConfigHandler.enableMenuSounds, checked -> {
                ConfigHandler.enableMenuSounds = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        menuSounds.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Sound when opening menus")));
        
        AnimatedCheckbox particleEffects = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("Particle Effects"), ConfigHandler.enableParticleEffects, checked -> {
                ConfigHandler.enableParticleEffects = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        particleEffects.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Enable particle effects")));
        
        AnimatedCheckbox borders = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("Menu Borders"), ConfigHandler.enableMenuBorders, checked -> {
                ConfigHandler.enableMenuBorders = checked;
                ConfigHandler.save();
                ConfigHandler.notifyBorderSettingsChanged();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        borders.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Menu border rendering")));
        
        // EPA Settings
        AnimatedCheckbox epaToggle = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("✨ Extra Pop Animation"), ConfigHandler.enableExtraPopAnimation, checked -> {
                ConfigHandler.enableExtraPopAnimation = checked;
                ConfigHandler.save();
            }).withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE);
        epaToggle.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Items animate when picked up")));
        
        // The display mapper returns each option unchanged, so the saved epaAnimationType is
        // always exactly one of these seven strings. Seven visible rows equals the option count,
        // so the whole list fits when open.
        epaTypeDropdown = new SoundDropdownWidget(
            0, 0, 138, 16,  // x, y, width, height
            java.util.Arrays.asList("Grow", "Pulse", "Bounce", "Jump", "Jiggle", "Wobble", "Spin"),
            ConfigHandler.epaAnimationType,
            newValue -> {
                ConfigHandler.epaAnimationType = newValue;
                ConfigHandler.save();
            },
            item -> item,  // Use items directly as display text
            7  // Max visible items
        );
        epaTypeDropdown.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Grow: Smooth enlarge\nPulse: Grow & shrink\nBounce: Spring effect\nJump: Quick pop\nJiggle: Rapid shake\nWobble: Swing motion\nSpin: Z-axis (flat)")));
        
        // The callbacks of this slider and the next two only assign the ConfigHandler field and do
        // not call save, unlike every other control on this screen.
        SliderWidget epaMaxSizeSlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Max Size", 1.0, 3.0, ConfigHandler.epaMaxSize, 2,
            (val) -> ConfigHandler.epaMaxSize = val.floatValue()
        );
        epaMaxSizeSlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Peak size during pulse\nDefault: 1.2 (20% larger)")));
        
        SliderWidget epaTimeSlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Anim Time", 0.1, 10.0, ConfigHandler.epaAnimationTime, 1,
            (val) -> ConfigHandler.epaAnimationTime = val.floatValue()
        );
        epaTimeSlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Animation duration in seconds\nDefault: 2.0s")));
        
        SliderWidget epaIntensitySlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Intensity", 0.1, 3.0, ConfigHandler.epaIntensity, 2,
            (val) -> ConfigHandler.epaIntensity = val.floatValue()
        );
        epaIntensitySlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Animation strength multiplier\nDefault: 1.0 (normal)")));
        
        AnimatedCheckbox epaReverse = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("🔄 Reverse"), ConfigHandler.epaReverseAnimation, checked -> {
                ConfigHandler.epaReverseAnimation = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        epaReverse.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Reverse effect:\nGrow→Shrink\nClockwise→CCW")));
        
        AnimatedCheckbox epaLoop = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("🔁 Loop"), ConfigHandler.epaLoopAnimation, checked -> {
                ConfigHandler.epaLoopAnimation = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        epaLoop.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Repeat animation\ncontinuously")));
        
        AnimatedCheckbox epaLockRot = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("🔒 Lock Spin"), ConfigHandler.epaLockRotation, checked -> {
                ConfigHandler.epaLockRotation = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        epaLockRot.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Prevent rotation\n(Spin mode only)")));
        
        // EPA Slot Effects Settings
        AnimatedCheckbox epaSlotEffectsToggle = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("✨ Slot Effects"), ConfigHandler.epaSlotEffectsEnabled, checked -> {
                ConfigHandler.epaSlotEffectsEnabled = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        epaSlotEffectsToggle.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Visual effects when\nitems are placed in slots")));
        
        slotEffectTypeDropdown = new SoundDropdownWidget(
            0, 0, 138, 16,
            java.util.Arrays.asList("NONE", "REPLICATE", "RIPPLE", "SQUARE_RIPPLE", "FLASH", "PULSE", "INDENT"),
            ConfigHandler.epaSlotEffectType != null ? ConfigHandler.epaSlotEffectType : "SQUARE_RIPPLE",
            newValue -> {
                // Logs the value before and after the save, so the log shows both the transition
                // and the field as read back after saving.
                root.favoriteitems.FavoriteItems.LOGGER.info("[EPA Slot Effects] Dropdown changing from '" + ConfigHandler.epaSlotEffectType + "' to '" + newValue + "'");
                ConfigHandler.epaSlotEffectType = newValue;
                ConfigHandler.save();
                root.favoriteitems.FavoriteItems.LOGGER.info("[EPA Slot Effects] Config saved. New value: " + ConfigHandler.epaSlotEffectType);
            },
            item -> item,
            6
        );
        slotEffectTypeDropdown.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("NONE: Disabled\nREPLICATE: Item texture particles\nRIPPLE: Expanding circle\nSQUARE_RIPPLE: Expanding square\nFLASH: Quick brightness\nPULSE: Gentle glow\nINDENT: Press-in effect")));
        
        // Unlike the EPA Animation sliders, the slot-effect and slot-pop sliders call save on
        // every change.
        SliderWidget slotEffectDurationSlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Duration", 0.1, 3.0,
            ConfigHandler.epaSlotEffectDuration, 1,
            val -> {
                ConfigHandler.epaSlotEffectDuration = val.floatValue();
                ConfigHandler.save();
            }
        );
        slotEffectDurationSlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("How long the effect lasts\n(in seconds)")));
        
        SliderWidget slotEffectIntensitySlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Intensity", 0.1, 3.0,
            ConfigHandler.epaSlotEffectIntensity, 1,
            val -> {
                ConfigHandler.epaSlotEffectIntensity = val.floatValue();
                ConfigHandler.save();
            }
        );
        slotEffectIntensitySlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Effect brightness/visibility\nmultiplier")));
        
        // EPA Slot Pop Effect Settings
        AnimatedCheckbox slotPopToggle = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("🔊 Slot Pop Effect"), ConfigHandler.epaSlotPopEnabled, checked -> {
                ConfigHandler.epaSlotPopEnabled = checked;
                ConfigHandler.save();
            }).withLabelLayout(AnimatedCheckbox.LabelLayout.BESIDE);
        slotPopToggle.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Play pop sound when\nitems are placed in slots")));
        
        // Volume spans 0.0 to 2.0, so the slider can reach 0.0, which the tooltip describes as
        // silent. Pitch below starts at 0.5 rather than zero.
        SliderWidget slotPopVolumeSlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Volume", 0.0, 2.0,
            ConfigHandler.epaSlotPopVolume, 1,
            val -> {
                ConfigHandler.epaSlotPopVolume = val.floatValue();
                ConfigHandler.save();
            }
        );
        slotPopVolumeSlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Pop effect volume\n0.0 = Silent, 2.0 = Loud")));
        
        SliderWidget slotPopPitchSlider = SliderWidget.floatSlider(
            0, 0, 138, 16, "Pitch", 0.5, 2.0,
            ConfigHandler.epaSlotPopPitch, 1,
            val -> {
                ConfigHandler.epaSlotPopPitch = val.floatValue();
                ConfigHandler.save();
            }
        );
        slotPopPitchSlider.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.literal("Pop effect pitch\n0.5 = Low, 2.0 = High")));
        
        // Build the menu
        builder.addColumn(138)
            .addSpacing(2)
            .addWidget(opacitySlider)
            .addSpacing(2)
            .addWidget(thicknessSlider)
            .addSpacing(4)
            .addSection("Visual")
            .addSpacing(2)
            .addWidget(fancyDropdowns)
            .addWidget(enable3DButtons)
            .addSpacing(2)
            .addSection("Sound")
            .addSpacing(2)
            .addWidget(menuSounds)
            .addSpacing(2)
            .addSection("Effects")
            .addSpacing(2)
            .addWidget(particleEffects)
            .addWidget(borders)
            .addSpacing(4)
            .addSection("EPA Animation")
            .addSpacing(2)
            .addWidget(epaToggle)
            .addSpacing(2)
            .addWidget(epaTypeDropdown)
            .addSpacing(2)
            .addWidget(epaMaxSizeSlider)
            .addSpacing(2)
            .addWidget(epaTimeSlider)
            .addSpacing(2)
            .addWidget(epaIntensitySlider)
            .addSpacing(2)
            .addWidget(epaReverse)
            .addWidget(epaLoop)
            .addWidget(epaLockRot)
            .addSpacing(4)
            .addSection("EPA Slot Effects")
            .addSpacing(2)
            .addWidget(epaSlotEffectsToggle)
            .addSpacing(2)
            .addWidget(slotEffectTypeDropdown)
            .addSpacing(2)
            .addWidget(slotEffectDurationSlider)
            .addSpacing(2)
            .addWidget(slotEffectIntensitySlider)
            .addSpacing(2)
            .addWidget(slotPopToggle)
            .addSpacing(2)
            .addWidget(slotPopVolumeSlider)
            .addSpacing(2)
            .addWidget(slotPopPitchSlider)
            .addSpacing(120); // Extra spacing to allow scrolling for all content
        
        // build turns the queued column into the finished menu. getWidgets, getCloseButton and
        // getScrollbar are only read after this point. The top-to-bottom order of the addWidget
        // and addSection calls above is the order shown in the panel.
        menu = builder.build();
        
        // Add all widgets
        for (net.minecraft.client.gui.components.AbstractWidget widget : menu.getWidgets()) {
            // addRenderableWidget makes the screen both draw the widget in super.render and pass
            // input events to it. A widget the builder created but that was never registered here
            // would get neither.
            addRenderableWidget(widget);
        }
        // The close button and scrollbar come separately from getWidgets and may be null, so each
        // is registered only when the builder made one.
        if (menu.getCloseButton() != null) {
            addRenderableWidget(menu.getCloseButton());
        }
        if (menu.getScrollbar() != null) {
            addRenderableWidget(menu.getScrollbar());
        }

        // Marks this screen as a menu layer. render's isTopMenu checks refer to this entry, and
        // onClose removes it with popMenu.
        MenuLayerManager.pushMenu(this);
    }

    /**
     * Layering order is the ancestor screen, then the panel drawn by menu.render with this
     * screen's widgets drawn inside its callback, then the expanded dropdown lists on top.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render parent menus if available (for proper layering)
        Screen renderScreen = previousScreen;
        
        // Navigate up the parent chain to render the full menu stack
        if (renderScreen instanceof ModSettingsScreenScrollable) {
            // When previousScreen is a ModSettingsScreenScrollable, that screen is skipped and its
            // own previous screen is taken. If that one is a ConfigScreenNewAutoLayout, it is
            // skipped as well. For example, with the chain X, then ConfigScreenNewAutoLayout, then
            // ModSettingsScreenScrollable, then this screen, X is what gets drawn behind the
            // panel. For any other previousScreen, that screen is drawn itself.
            renderScreen = ((ModSettingsScreenScrollable) renderScreen).getPreviousScreen();
            if (renderScreen instanceof ConfigScreenNewAutoLayout) {
                renderScreen = ((ConfigScreenNewAutoLayout) renderScreen).getPreviousScreen();
            }
        }

        if (renderScreen != null) {
            // The ancestor receives the same mouse position and partial ticks as this screen,
            // before any of this panel is drawn.
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Check if this is a background menu (sentinel coordinates)
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);
        
        // Render our menu
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {
            // Only render super if NOT a background menu and this is the top menu
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // super.render draws every widget registered in init. renderBackground is
                // overridden to draw nothing, so only menu.render's own drawing sits behind them.
                // When this is skipped, menu.render still runs but the sliders, checkboxes and
                // dropdowns are not drawn.
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });
        
        // Render EPA dropdown expanded lists on top of everything (only for top menu)
        if (!isBackground && MenuLayerManager.isTopMenu(this)) {
            if (epaTypeDropdown != null) {
                // Drawn after menu.render so an open list overlaps the rows beneath it. If both
                // lists were open, the slot effect list would be drawn above the EPA list.
                epaTypeDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            if (slotEffectTypeDropdown != null) {
                slotEffectTypeDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this panel is open.
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Don't render the default background - let the menu handle it
    }
    
    /**
     * Exposes the parent so other screens can walk the chain the way render here walks
     * ModSettingsScreenScrollable and ConfigScreenNewAutoLayout.
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Handle EPA dropdown clicks first
        if (epaTypeDropdown != null && epaTypeDropdown.mouseClicked(mouseX, mouseY, button)) {
            // A dropdown that consumes the click ends handling here, so a click on an open list
            // lying over another widget is not passed on to that widget. The EPA dropdown is asked
            // first.
            return true;
        }
        if (slotEffectTypeDropdown != null && slotEffectTypeDropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        
        // Then delegate to parent which will delegate to children (including our menu)
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public void onClose() {
        // Save (the pickup-animation sliders save only here) and return to the previous screen
        menu.startCloseAnimation();
        // popMenu undoes the pushMenu from init and runs before the screen switch. The close
        // animation is started first, while menu is still this screen's menu.
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        // minecraft is null until the screen has been shown. In that case the screen switch is
        // skipped, but the menu is still popped and the config saved.
        if (this.minecraft != null) {
            this.minecraft.setScreen(previousScreen);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Let the menu handle scroll events first (for scrollbar)
        if (menu != null && menu.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            // The menu, and through it the scrollbar, gets first claim on a scroll. Only
            // unconsumed scrolls fall through to the default handling over the registered
            // children. menu is null-checked here, unlike in render and onClose.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
