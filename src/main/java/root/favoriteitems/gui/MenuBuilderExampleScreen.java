/*
 * Builds a small non-pausing menu with MenuBuilder: a test button, a "Features" dropdown of three
 * checkboxes, a "Settings" dropdown with a save button and two sliders, and a reset button. Each
 * control writes its ConfigHandler field and saves immediately. init builds the dropdowns, lays
 * out the menu, registers its widgets and pushes the screen onto MenuLayerManager; render draws a
 * mod settings parent as backdrop before the menu, and onClose pops the layer, saves and returns
 * to the previous screen.
 */
package root.favoriteitems.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.ConfigSlider;
import root.favoriteitems.gui.widgets.DropdownContainer;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;

/**
 * Example screen demonstrating the MenuBuilder usage.
 * Shows how to create menus with buttons, checkboxes, dropdowns, and sliders.
 */
public class MenuBuilderExampleScreen extends Screen {
    private final Screen previousScreen;
    /**
     * Assigned in init; render and onClose read it.
     */
    private MenuBuilder.BuiltMenu menu;
    
    public MenuBuilderExampleScreen(Screen previousScreen) {
        super(Component.literal("🎨 Menu Builder"));
        this.previousScreen = previousScreen;
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Create dropdowns
        DropdownContainer featuresDropdown = createFeaturesDropdown();
        // Both dropdowns are built first because the menu chain takes them as arguments.
        DropdownContainer settingsDropdown = createSettingsDropdown();
        
        // Build the menu using fluent API
        menu = new MenuBuilder(this, "🎨 Menu Builder", ConfigHandler.utilityMenuTheme)
            // Set size (width = 150, height = 0)
            .withSize(150, 0)
            
            // Position: 10 px X offset, vertically centered
            .withPosition(10, MenuBuilder.Position.CENTER_VERTICAL)
            
            // Add close button
            .withCloseButton(true)
            .onClose(this::onClose)
            
            // Add widgets
            .addButton(Component.literal("🔊 Test"), () -> {
                // Only shows the message when a player exists, so on the title screen the button
                // does nothing.
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                        Component.literal("§aButton clicked!"), true);
                }
            }, Component.literal("Click to test"))
            
            .addDropdown(featuresDropdown)
            .addSpacing(2)
            .addDropdown(settingsDropdown)
            .addSpacing(4)
            
            .addButton(Component.literal("🔄 Reset All"), this::resetSettings, 
                Component.literal("Reset all settings to defaults"))
            
            .build();
        
        // Add all widgets to the screen
        for (AbstractWidget widget : menu.getWidgets()) {
            // Registering makes super.render, called from the menu's render callback, draw them.
            addRenderableWidget(widget);
        }
        
        // Push to menu layer manager
        MenuLayerManager.pushMenu(this);
    }
    
    private DropdownContainer createFeaturesDropdown() {
        DropdownContainer dropdown = new DropdownContainer(0, 0, 150, "Features");
        // Caps the dropdown's height at 100.
        dropdown.withMaxHeight(100);
        
        int y = 0;
        
        // Add checkboxes
        Checkbox cb1 = 
            Checkbox.builder(
                Component.literal("Bounce Anim"), font)
                .pos(0, 0)
                .selected(ConfigHandler.enableBounceAnimation)
                .onValueChange((cb, val) -> {
                    ConfigHandler.enableBounceAnimation = val;
                    ConfigHandler.save();
                })
                .build();
        // The second argument is the vertical offset inside the dropdown; checkboxes sit at 0, 14
        // and 28.
        dropdown.addWidget(cb1, y, "Enable bounce animation");
        y += 14;
        
        Checkbox cb2 = 
            Checkbox.builder(
                Component.literal("GUI Particles"), font)
                .pos(0, 0)
                .selected(ConfigHandler.enableGUIParticles)
                .onValueChange((cb, val) -> {
                    ConfigHandler.enableGUIParticles = val;
                    ConfigHandler.save();
                })
                .build();
        dropdown.addWidget(cb2, y, "Enable GUI particles");
        y += 14;
        
        Checkbox cb3 = 
            Checkbox.builder(
                Component.literal("Shake Anim"), font)
                .pos(0, 0)
                .selected(ConfigHandler.enableShakeAnimation)
                .onValueChange((cb, val) -> {
                    ConfigHandler.enableShakeAnimation = val;
                    ConfigHandler.save();
                })
                .build();
        // Last entry, so y is not advanced.
        dropdown.addWidget(cb3, y, "Enable shake animation");
        
        return dropdown;
    }
    
    private DropdownContainer createSettingsDropdown() {
        DropdownContainer dropdown = new DropdownContainer(0, 0, 150, "Settings");
        dropdown.withMaxHeight(120);
        
        int y = 0;
        
        AnimatedButton btn = AnimatedButton.createWithConfigTheme(
            0, 0, 140, 14,
            Component.literal("Apply Changes"),
            () -> {
                ConfigHandler.save();
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                        Component.literal("§aSaved!"), true);
                }
            }
        );
        dropdown.addWidget(btn, y, "Save all changes");
        // Rows here step by 16: button at 0, volume at 16, speed at 32.
        y += 16;
        
        // Add sliders
        ConfigSlider volumeSlider = new ConfigSlider(
            0, 0, 140, 14,
            Component.literal("Volume"),
            ConfigHandler.shakeSoundVolume, 1.0f, 100.0f,
            value -> Component.literal(String.format("Vol: %d", (int)value)),
            value -> {
                // The slider value is cast to int, truncating: 37.8 stores 37, within the 1 to 100
                // range.
                ConfigHandler.shakeSoundVolume = (int)value;
                ConfigHandler.save();
            }
        );
        dropdown.addWidget(volumeSlider, y, "Adjust sound volume");
        y += 16;
        
        ConfigSlider speedSlider = new ConfigSlider(
            0, 0, 140, 14,
            Component.literal("Speed"),
            ConfigHandler.particleSpeed, 0.5f, 2.0f,
            value -> Component.literal(String.format("Speed: %.1f", value)),
            value -> {
                // Writes the same particleSpeed field the particle settings screen edits.
                ConfigHandler.particleSpeed = value;
                ConfigHandler.save();
            }
        );
        dropdown.addWidget(speedSlider, y, "Animation speed");
        
        return dropdown;
    }
    
    private void resetSettings() {
        // Resets five fields; particle count, size and the rest of the config keep their values.
        ConfigHandler.enableBounceAnimation = true;
        ConfigHandler.enableGUIParticles = true;
        ConfigHandler.enableShakeAnimation = true;
        ConfigHandler.shakeSoundVolume = 20;
        ConfigHandler.particleSpeed = 1.0f;
        ConfigHandler.save();
        
        if (minecraft != null) {
            // A fresh instance rebuilds the sliders and checkboxes from the reset values while
            // keeping the same close target.
            minecraft.setScreen(new MenuBuilderExampleScreen(previousScreen));
        }
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the parent settings screen as background
        if (previousScreen instanceof ModSettingsScreenScrollable) {
            // Drawn only when the parent is the mod settings screen, with -1000,-1000 so it never
            // sees the real cursor.
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }
        
        // Render menu and widgets in one call
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, 
            () -> super.render(guiGraphics, mouseX, mouseY, partialTicks));
    }
    
    @Override
    public void onClose() {
        // Order: start the close animation, pop the layer, save, then switch screens.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }
    
    /**
     * Lets another screen reach this one's parent.
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running.
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Prevent default background rendering - we render parent screens manually
    }
}
