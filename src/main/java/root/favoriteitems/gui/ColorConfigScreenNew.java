package root.favoriteitems.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;
import root.favoriteitems.gui.widgets.VerticalScrollbar;

/**
 * Color configuration screen using MenuBuilder.
 * Features theme presets with custom save functionality and per-menu color configuration.
 */
public class ColorConfigScreenNew extends Screen {
    private final Screen previousScreen;
    private MenuBuilder.BuiltMenu menu;
    
    // Theme presets
    private SoundDropdownWidget themeDropdown;
    private SoundDropdownWidget customPresetsDropdown;  // Custom saved presets
    
    // Per-menu color dropdowns
    private SoundDropdownWidget buttonDropdown;  // Common theme for all buttons
    private SoundDropdownWidget favoritesDropdown;
    private SoundDropdownWidget taskableDropdown;
    private SoundDropdownWidget preventionDropdown;
    private SoundDropdownWidget soundsDropdown;
    private SoundDropdownWidget utilityDropdown;
    private SoundDropdownWidget colorMenuDropdown;
    private SoundDropdownWidget sliderWidgetDropdown;  // Slider widget theme
    
    // Track which dropdown was last clicked for z-ordering
    private SoundDropdownWidget lastClickedDropdown = null;
    
    // Preset management
    private AnimatedButton saveButton;  // Save current colors as new preset
    private AnimatedButton backButton;
    private AnimatedButton overwriteButton; // Shares the Save row
    private EditBox presetNameInput;
    
    // Scrolling support
    private VerticalScrollbar scrollbar;
    private final List<AbstractWidget> scrollableWidgets = new ArrayList<>();
    private float scrollOffset = 0;
    private float targetScrollOffset = 0;
    private int totalContentHeight = 0;
    
    // Maximum number of custom presets
    private static final int MAX_CUSTOM_PRESETS = 5;
    
    private static final int MENU_WIDTH = 160;
    private static final int MENU_HEIGHT = 170;
    /**
     * The content strip starts 30 below the menu top, so 30 + 130 = 160 of the 170-pixel menu.
     */
    private static final int VISIBLE_AREA_HEIGHT = 130; // Height of the scrollable content area
    private static final int SCROLLBAR_WIDTH = 8;
    
    public ColorConfigScreenNew(Screen previousScreen) {
        super(Component.literal("\ud83c\udfa8 Color Settings"));
        this.previousScreen = previousScreen;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Widgets from a previous init (a resize) are discarded by the screen
        scrollableWidgets.clear();
        lastClickedDropdown = null;
        
        // Build menu using MenuBuilder - uses color menu's theme
        menu = new MenuBuilder(this, "\ud83c\udfa8 Color Settings", ConfigHandler.colorMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose)
            .addSpacing(2)
            .build();
        
        // Add menu widgets (X button in top right)
        for (AbstractWidget widget : menu.getContentWidgets()) {
            addRenderableWidget(widget);
        }
        if (menu.getCloseButton() != null) {
            addRenderableWidget(menu.getCloseButton());
        }
        
        // Add scrollbar (positioned at right edge of menu, below header)
        int contentY = menu.getY() + 30; // Below header
        // Sits 2 pixels inside the menu's right edge, spanning the same 130-pixel strip as the
        // content.
        scrollbar = new VerticalScrollbar(
            menu.getX() + MENU_WIDTH - SCROLLBAR_WIDTH - 2,
            contentY,
            SCROLLBAR_WIDTH,
            VISIBLE_AREA_HEIGHT,
            0.0,
            () -> {
                // Update scroll offset when scrollbar changes
                if (scrollbar != null) {
                    // The scrollbar reports a 0..1 fraction, scaled here to pixels. Only the
                    // target is set; render eases scrollOffset toward it.
                    targetScrollOffset = (float) scrollbar.getScrollPosition() * getMaxScrollOffset();
                }
            }
        );
        addRenderableWidget(scrollbar);
        
        // Dropdowns - positioned below header (each +18 spacing to prevent overlap)
        int currentY = contentY;
        int dropdownX = menu.getX() + 6;
        // 160 − 22 leaves 138 pixels, clearing the 8-pixel scrollbar and its margins.
        int dropdownWidth = MENU_WIDTH - 22; // Reduced to make room for scrollbar
        int dropdownHeight = 16;
        
        // Theme preset dropdown
        themeDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.THEME_PRESETS,
            "Default",
            preset -> {
                MenuColorScheme.applyThemePreset(preset);
                ConfigHandler.save();
                if (minecraft != null) {
                    // The screen is rebuilt so every dropdown picks up the theme values the preset
                    // just wrote. The menu's own colors are also read only in init.
                    minecraft.setScreen(new ColorConfigScreenNew(previousScreen));
                }
            },
            MenuColorScheme::getThemePresetDisplayName,
            3
        ) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    // Recorded only when the click was consumed, so render can draw this list
                    // above the others.
                    lastClickedDropdown = this;
                    return true;
                }
                return false;
            }
        };
        // Add tooltip to theme preset dropdown
        themeDropdown.setTooltip(Tooltip.create(Component.literal("Theme Preset: Pre-configured color schemes")));
        addRenderableWidget(themeDropdown);
        scrollableWidgets.add(themeDropdown);
        currentY += 18;
        
        // Custom presets dropdown (with delete buttons) - only show if there are custom presets
        if (!ConfigHandler.customThemePresets.isEmpty()) {
            // Extract just the names for display
            List<String> customPresetNames = new ArrayList<>();
            for (String preset : ConfigHandler.customThemePresets) {
                // Presets are stored as pipe-separated strings whose first field is the name. The
                // pipe is escaped because split takes a regular expression, where a bare "|" would
                // split between every character.
                String[] parts = preset.split("\\|");
                if (parts.length > 0) {
                    customPresetNames.add(parts[0]);
                }
            }
            
            // Skipped entirely when no names were extracted, so customPresetsDropdown stays null.
            // The null checks in render and the mouse handlers cover that.
            if (!customPresetNames.isEmpty()) {
                customPresetsDropdown = new SoundDropdownWidget(
                    dropdownX, currentY, dropdownWidth, dropdownHeight,
                    customPresetNames,
                    customPresetNames.get(0),
                    presetName -> {
                        // Load the selected custom preset
                        ConfigHandler.loadCustomThemePreset(presetName);
                        ConfigHandler.save();
                        // Chat feedback is only possible while a player exists, so nothing is
                        // shown from the title screen.
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.sendSystemMessage(Component.literal("\u00a7aLoaded preset '" + presetName + "'!"));
                        }
                    },
                    name -> name,
                    5  // Show up to 5 custom presets
                ) {
                    @Override
                    public boolean mouseClicked(double mouseX, double mouseY, int button) {
                        if (super.mouseClicked(mouseX, mouseY, button)) {
                            lastClickedDropdown = this;
                            return true;
                        }
                        return false;
                    }
                }.withDeleteButton(presetName -> {
                    // Delete the selected custom preset
                    ConfigHandler.customThemePresets.removeIf(preset -> preset.startsWith(presetName + "|"));
                    ConfigHandler.save();
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.sendSystemMessage(Component.literal("\u00a7cDeleted preset '" + presetName + "'"));
                    }
                    // Refresh screen
                    if (minecraft != null) {
                        // Rebuilt so the deleted name leaves the list and the layout drops the row
                        // if none remain.
                        minecraft.setScreen(new ColorConfigScreenNew(previousScreen));
                    }
                });
                // Add tooltip to custom presets dropdown
                customPresetsDropdown.setTooltip(Tooltip.create(Component.literal("Custom Preset: Your saved color themes (click X to delete)")));
                addRenderableWidget(customPresetsDropdown);
                scrollableWidgets.add(customPresetsDropdown);
                currentY += 18;
            }
        }
        
        // Button theme dropdown (affects all buttons in the mod)
        buttonDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.buttonColorTheme,
            theme -> {
                ConfigHandler.buttonColorTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        buttonDropdown.setTooltip(Tooltip.create(Component.literal("Button: Color theme for buttons")));
        addRenderableWidget(buttonDropdown);
        scrollableWidgets.add(buttonDropdown);
        currentY += 18;
        
        // Favorites menu theme
        favoritesDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.favoritesMenuTheme,
            theme -> {
                ConfigHandler.favoritesMenuTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        favoritesDropdown.setTooltip(Tooltip.create(Component.literal("Favorite: Color theme for favorites menu")));
        addRenderableWidget(favoritesDropdown);
        scrollableWidgets.add(favoritesDropdown);
        currentY += 18;
        
        // Taskable menu theme
        taskableDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.taskableMenuTheme,
            theme -> {
                ConfigHandler.taskableMenuTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        taskableDropdown.setTooltip(Tooltip.create(Component.literal("Taskable: Color theme for taskable/ritual menu")));
        addRenderableWidget(taskableDropdown);
        scrollableWidgets.add(taskableDropdown);
        currentY += 18;
        
        // Prevention menu theme
        preventionDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.preventionMenuTheme,
            theme -> {
                ConfigHandler.preventionMenuTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        preventionDropdown.setTooltip(Tooltip.create(Component.literal("Prevent: Color theme for prevention/protection menu")));
        addRenderableWidget(preventionDropdown);
        scrollableWidgets.add(preventionDropdown);
        currentY += 18;
        
        // Sounds menu theme
        soundsDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.soundsMenuTheme,
            theme -> {
                ConfigHandler.soundsMenuTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        soundsDropdown.setTooltip(Tooltip.create(Component.literal("Sounds: Color theme for sounds menu")));
        addRenderableWidget(soundsDropdown);
        scrollableWidgets.add(soundsDropdown);
        currentY += 18;
        
        // Utility menu theme
        utilityDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.utilityMenuTheme,
            theme -> {
                ConfigHandler.utilityMenuTheme = theme;
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        utilityDropdown.setTooltip(Tooltip.create(Component.literal("Utility: Color theme for utility/settings menus")));
        addRenderableWidget(utilityDropdown);
        scrollableWidgets.add(utilityDropdown);
        currentY += 18;
        
        // Color menu theme
        colorMenuDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.colorMenuTheme,
            theme -> {
                ConfigHandler.colorMenuTheme = theme;
                ConfigHandler.save();
                if (minecraft != null) {
                    // The menu frame takes ConfigHandler.colorMenuTheme only when MenuBuilder runs
                    // in init, so a new screen is needed to show the change.
                    minecraft.setScreen(new ColorConfigScreenNew(previousScreen));
                }
            },
            MenuColorScheme::getDisplayName,
            3
        );
        colorMenuDropdown.setTooltip(Tooltip.create(Component.literal("Color Menu: Color theme for this color menu")));
        addRenderableWidget(colorMenuDropdown);
        scrollableWidgets.add(colorMenuDropdown);
        currentY += 18;
        
        // Slider widget theme
        sliderWidgetDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, dropdownHeight,
            MenuColorScheme.AVAILABLE_THEMES,
            ConfigHandler.sliderWidgetTheme,
            theme -> {
                ConfigHandler.sliderWidgetTheme = theme;
                // Slider colors are refreshed from the new theme before saving.
                MenuColorScheme.updateSliderColors();
                ConfigHandler.save();
            },
            MenuColorScheme::getDisplayName,
            3
        );
        sliderWidgetDropdown.setTooltip(Tooltip.create(Component.literal("Sliders: Color theme for all slider widgets")));
        addRenderableWidget(sliderWidgetDropdown);
        scrollableWidgets.add(sliderWidgetDropdown);
        currentY += 20;
        
        // Preset name input for saving
        presetNameInput = new EditBox(
            font, dropdownX, currentY, dropdownWidth, 14,
            Component.literal("Preset Name")
        );
        // Names are capped at 20 characters by the input box.
        presetNameInput.setMaxLength(20);
        // The suggested name counts existing presets, so two saved presets give "Custom3".
        presetNameInput.setValue("Custom" + (ConfigHandler.customThemePresets.size() + 1));
        presetNameInput.setHint(Component.literal("Enter preset name..."));
        addRenderableWidget(presetNameInput);
        scrollableWidgets.add(presetNameInput);
        currentY += 16;
        
        // Save/Overwrite Button (side by side)
        saveButton = AnimatedButton.createWithConfigTheme(
            dropdownX, currentY, 70, 14,
            Component.literal("\ud83d\udcbe Save"),
            () -> {
                String presetName = presetNameInput.getValue().trim();
                // A blank or all-space entry falls back to the same numbered default.
                if (presetName.isEmpty()) {
                    presetName = "Custom" + (ConfigHandler.customThemePresets.size() + 1);
                }
                
                // Check if we've reached the max limit
                if (ConfigHandler.customThemePresets.size() >= MAX_CUSTOM_PRESETS) {
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.sendSystemMessage(Component.literal("\u00a7cLimit reached! Delete a preset first."));
                    }
                    return;
                }
                
                ConfigHandler.saveCustomThemePreset(presetName);
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.literal("\u00a7aTheme saved as '" + presetName + "'!"));
                }
                // Refresh screen to show new preset
                if (minecraft != null) {
                    // Rebuilt so the new preset appears in the custom presets list.
                    minecraft.setScreen(new ColorConfigScreenNew(previousScreen));
                }
            }
        ).withTooltip(Component.literal("Save current colors as new preset"));
        addRenderableWidget(saveButton);
        scrollableWidgets.add(saveButton);
        
        // Overwrite Button
        overwriteButton = AnimatedButton.createWithConfigTheme(
            dropdownX + 72, currentY, 70, 14,
            Component.literal("\u270e Overwrite"),
            () -> {
                // Need at least one preset to overwrite
                if (ConfigHandler.customThemePresets.isEmpty()) {
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.sendSystemMessage(Component.literal("\u00a7cNo presets to overwrite!"));
                    }
                    return;
                }
                
                // Use the name from input if a preset has it, or default to first preset's name
                String presetName = presetNameInput.getValue().trim();
                String typedName = presetName;
                if (ConfigHandler.customThemePresets.stream().noneMatch(preset -> preset.startsWith(typedName + "|"))
                        && !ConfigHandler.customThemePresets.isEmpty()) {
                    // Default to first preset in list
                    String firstPreset = ConfigHandler.customThemePresets.get(0);
                    // With an empty input, or a name no preset has (such as the prefilled
                    // suggestion), the first stored preset's name is used, so Overwrite never adds
                    // a preset. Presets are known to be non-empty because of the check above.
                    presetName = firstPreset.split("\\|")[0];
                }
                
                ConfigHandler.saveCustomThemePreset(presetName);
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.literal("\u00a7aOverwritten '" + presetName + "'!"));
                }
                // Refresh screen
                if (minecraft != null) {
                    minecraft.setScreen(new ColorConfigScreenNew(previousScreen));
                }
            }
        ).withTooltip(Component.literal("Overwrite existing preset"));
        addRenderableWidget(overwriteButton);
        scrollableWidgets.add(overwriteButton);
        currentY += 16;
        
        // Back Button
        backButton = AnimatedButton.createWithConfigTheme(
            dropdownX, currentY, 70, 14,
            Component.literal("\u25c0 Back"),
            this::onClose
        ).withTooltip(Component.literal("Back to Settings"));
        addRenderableWidget(backButton);
        scrollableWidgets.add(backButton);
        
        // Content height as render lays it out: one 18px row per widget, Save and Overwrite sharing one
        totalContentHeight = (scrollableWidgets.size() - 1) * 18;
        
        // Push to menu layer manager
        MenuLayerManager.pushMenu(this);
    }
    
    /**
     * Get maximum scroll offset.
     */
    private int getMaxScrollOffset() {
        // Zero when the content fits, which keeps all scroll math non-negative.
        return Math.max(0, totalContentHeight - VISIBLE_AREA_HEIGHT);
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render previous screen background (unwrap nested screens)
        Screen renderScreen = previousScreen;
        // Unwraps at most one settings wrapper, then one config wrapper, so the screen behind all
        // of them is drawn as the backdrop.
        if (renderScreen instanceof ModSettingsScreenScrollable) {
            renderScreen = ((ModSettingsScreenScrollable) renderScreen).getPreviousScreen();
        }
        if (renderScreen instanceof ConfigScreenNewAutoLayout) {
            renderScreen = ((ConfigScreenNewAutoLayout) renderScreen).getPreviousScreen();
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Check if this is a background layer render
        boolean isBackground = mouseX == -1000 && mouseY == -1000;
        
        // Apply smooth scrolling with lag interpolation
        float scrollSpeed = 12.0f; // Interpolation speed
        float delta = partialTicks * scrollSpeed;
        
        if (Math.abs(targetScrollOffset - scrollOffset) > 0.1f) {
            float diff = targetScrollOffset - scrollOffset;
            // The step is partialTicks × 12 × 0.15, which is partialTicks × 1.8 of the remaining
            // distance, capped at 1. For example, partialTicks 0.5 moves 90% of the gap, and
            // anything from about 0.56 up snaps fully. Gaps of 0.1 or less snap in the else branch
            // so the offset stops exactly on target.
            scrollOffset += diff * Math.min(1.0f, delta * 0.15f); // Smooth lerp
        } else {
            scrollOffset = targetScrollOffset;
        }
        
        // Update positions of scrollable widgets with scroll offset
        int contentY = menu.getY() + 30;
        int currentIndex = 0;
        for (AbstractWidget widget : scrollableWidgets) {
            // Placement here depends only on list order: each entry in scrollableWidgets gets its
            // own 18-pixel row below contentY (Overwrite shares Save's), and this replaces the Y set in init on every frame.
            // Inserting or reordering widgets in init therefore changes their on-screen row.
            if (widget == overwriteButton) currentIndex--; // Beside Save, on its row
            int originalY = contentY + (currentIndex * 18);
            int newY = originalY - Math.round(scrollOffset);
            widget.setY(newY);
            
            // Only show widget if it's in the visible area
            boolean visible = newY >= contentY && newY + 18 <= contentY + VISIBLE_AREA_HEIGHT;
            // Visibility and activity are recomputed every frame. Hidden rows, background-layer
            // renders and screens that are not the top menu cannot be seen or clicked.
            widget.visible = visible && !isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this);
            widget.active = visible && !isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this);
            
            currentIndex++;
        }
        
        // Render menu with scissor clipping for scrollable content
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            // Widgets are drawn only when this screen is the top menu and the render is not a
            // background one. The scissor clips them to the 130-pixel content strip.
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // Enable scissor for scrollable content area
                guiGraphics.enableScissor(
                    menu.getX(), 
                    contentY, 
                    menu.getX() + MENU_WIDTH, 
                    contentY + VISIBLE_AREA_HEIGHT
                );
                // Render all widgets (they'll be clipped)
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
                // Disable scissor
                guiGraphics.disableScissor();
            }
        });
        
        // Render dropdowns on top
        if (!isBackground && MenuLayerManager.isTopMenu(this)) {
            guiGraphics.pose().pushPose();
            // Expanded lists are drawn after the scissored menu and lifted 400 in z so they
            // overlap neighbouring rows and are not clipped.
            guiGraphics.pose().translate(0, 0, 400);
            
            // Render non-clicked dropdowns first
            SoundDropdownWidget[] allDropdowns = {
                themeDropdown, customPresetsDropdown,
                buttonDropdown, favoritesDropdown, taskableDropdown,
                preventionDropdown, soundsDropdown, utilityDropdown, colorMenuDropdown,
                sliderWidgetDropdown
            };
            for (SoundDropdownWidget dropdown : allDropdowns) {
                if (dropdown != null && dropdown != lastClickedDropdown) {
                    dropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
                }
            }
            
            // Render last clicked dropdown on top
            if (lastClickedDropdown != null) {
                lastClickedDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            
            guiGraphics.pose().popPose();
        }
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Check if clicking on any dropdown's list first (highest z-order)
        SoundDropdownWidget[] dropdowns = {
            themeDropdown, customPresetsDropdown,
            buttonDropdown, favoritesDropdown, taskableDropdown,
            preventionDropdown, soundsDropdown, utilityDropdown, colorMenuDropdown,
            sliderWidgetDropdown
        };
        for (SoundDropdownWidget dropdown : dropdowns) {
            // Dropdowns get the click before the other widgets so an open list wins over whatever
            // lies beneath it. Only rows that render left visible and active are asked.
            if (dropdown != null && dropdown.visible && dropdown.active) {
                if (dropdown.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        SoundDropdownWidget[] dropdowns = {
            themeDropdown, customPresetsDropdown,
            buttonDropdown, favoritesDropdown, taskableDropdown,
            preventionDropdown, soundsDropdown, utilityDropdown, colorMenuDropdown,
            sliderWidgetDropdown
        };
        for (SoundDropdownWidget dropdown : dropdowns) {
            // Drag and scroll are only forwarded to expanded lists; collapsed dropdowns never see
            // them.
            if (dropdown != null && dropdown.isExpanded()) {
                if (dropdown.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                    return true;
                }
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check if mouse is over the menu area (for menu scrolling)
        int menuX = menu.getX();
        int menuY = menu.getY();
        // While the pointer is inside the menu rectangle, the wheel always scrolls the menu, even
        // over an expanded list. Lists only receive wheel events outside this rectangle.
        if (mouseX >= menuX && mouseX <= menuX + MENU_WIDTH &&
            mouseY >= menuY && mouseY <= menuY + MENU_HEIGHT) {
            // Apply scroll to menu
            float scrollAmount = (float) scrollY * 20f;
            // One wheel notch moves 20 pixels. Positive scrollY lowers the offset, moving toward
            // the top. The result is clamped to 0..getMaxScrollOffset().
            targetScrollOffset = Math.max(0, Math.min(getMaxScrollOffset(), 
                targetScrollOffset - scrollAmount));
            
            if (scrollbar != null && getMaxScrollOffset() > 0) {
                // Keeps the scrollbar in step with the wheel as a 0..1 fraction. The max > 0 guard
                // avoids dividing by zero when everything fits.
                scrollbar.setScrollPosition(targetScrollOffset / getMaxScrollOffset());
            }
            return true;
        }
        
        // Otherwise check expanded dropdown lists
        SoundDropdownWidget[] dropdowns = {
            themeDropdown, customPresetsDropdown,
            buttonDropdown, favoritesDropdown, taskableDropdown,
            preventionDropdown, soundsDropdown, utilityDropdown, colorMenuDropdown,
            sliderWidgetDropdown
        };
        for (SoundDropdownWidget dropdown : dropdowns) {
            if (dropdown != null && dropdown.isExpanded()) {
                if (dropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                    return true;
                }
            }
        }
        
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public void onClose() {
        // Leaves the layer manager before switching screens, matching the push at the end of init.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        // Saves again on close so every change is persisted even without a dropdown callback.
        ConfigHandler.save();
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }
    
    /**
     * Get the previous screen (for proper navigation chain).
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
    
    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Don't render background - the previous screen is drawn in render()
    }
}
