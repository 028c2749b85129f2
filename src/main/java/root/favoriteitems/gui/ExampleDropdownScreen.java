package root.favoriteitems.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.ConfigSlider;
import root.favoriteitems.gui.widgets.DropdownContainer;
import root.favoriteitems.gui.widgets.DropdownManager;
import root.favoriteitems.gui.widgets.MenuLayerManager;

/**
 * Example screen showing how to use DropdownContainer
 * Demonstrates various dropdown configurations
 */
public class ExampleDropdownScreen extends Screen {
    private final Screen previousScreen;

    // Panel dimensions
    private int panelX = 0;
    private int panelY = 0;
    private final int panelWidth = 150;
    /**
     * The close button sits at panelX + 130 (150 - 20). It is 16 wide, so it ends 4 px inside the
     * right edge, which matches its 4 px top offset.
     */
    private final int panelHeight = 95;

    // Dropdown manager
    private DropdownManager dropdownManager;

    public ExampleDropdownScreen(Screen previousScreen) {
        super(Component.literal("🎨 Dropdown Example"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Sync fancy rendering with config
        DropdownContainer.setFancyRendering(ConfigHandler.fancyDropdowns);

        // Calculate panel position (left side, centered vertically)
        this.panelX = 10;
        // Integer division centers the panel vertically. With height 240: (240 - 95) / 2 = 72. On
        // a screen shorter than 95 the result goes negative.
        this.panelY = (this.height - panelHeight) / 2;

        // Initialize dropdown manager
        dropdownManager = new DropdownManager();

        // Close button - top right corner of panel
        this.addRenderableWidget(AnimatedButton.createWithConfigTheme(
            panelX + panelWidth - 20, panelY + 4,
            16, 16,
            Component.literal("✕"),
            this::onClose
        ).withTooltip(Component.literal("Close")));

        // Starting position for dropdowns
        int dropdownY = panelY + 24; // Below title + spacing
        // Dropdown headers stack 16 px apart at panelY + 24, + 40 and + 56.
        int dropdownSpacing = 16;

        // Dropdown 1: Features (with multiple checkboxes)
        DropdownContainer featuresDropdown = new DropdownContainer(
            panelX + 5,
            dropdownY,
            panelWidth - 10,
            "Features"
        ).withMaxHeight(100);

        // yPos is an offset inside the dropdown content, not a screen coordinate. Checkbox rows
        // step 14 and the 14-tall buttons and sliders step 16, leaving a 2 px gap.
        int yPos = 0;

        // Add checkboxes to Features dropdown
        Checkbox checkbox1 = Checkbox.builder(Component.literal("Enable Feature 1"), font)
            .pos(0, 0)
            .selected(ConfigHandler.enableBounceAnimation)
            .onValueChange((cb, value) -> {
                // This is the same enableBounceAnimation flag as the bounce toggle in the effects
                // screen, so the two controls change one setting.
                ConfigHandler.enableBounceAnimation = value;
                ConfigHandler.save();
            }).build();
        featuresDropdown.addWidget(checkbox1, yPos, "Toggle feature 1");
        yPos += 14;

        Checkbox checkbox2 = Checkbox.builder(Component.literal("Enable Feature 2"), font)
            .pos(0, 0)
            .selected(ConfigHandler.enableGUIParticles)
            .onValueChange((cb, value) -> {
                ConfigHandler.enableGUIParticles = value;
                ConfigHandler.save();
            }).build();
        featuresDropdown.addWidget(checkbox2, yPos, "Toggle feature 2");
        yPos += 14;

        Checkbox checkbox3 = Checkbox.builder(Component.literal("Enable Feature 3"), font)
            .pos(0, 0)
            .selected(ConfigHandler.enableShakeAnimation)
            .onValueChange((cb, value) -> {
                ConfigHandler.enableShakeAnimation = value;
                ConfigHandler.save();
            }).build();
        // This is the last row, so yPos is not advanced after it.
        featuresDropdown.addWidget(checkbox3, yPos, "Toggle feature 3");

        // Add dropdown to manager and register for rendering/widget management
        dropdownY += dropdownSpacing;
        // Adding the registered dropdown to the screen is what gives it input events and a place
        // in super.render.
        this.addRenderableWidget(dropdownManager.registerDropdown(featuresDropdown));

        // Dropdown 2: Settings (with buttons and slider)
        DropdownContainer settingsDropdown = new DropdownContainer(
            panelX + 5,
            dropdownY,
            panelWidth - 10,
            "Settings"
        ).withMaxHeight(120);

        yPos = 0;

        // Add button 1
        AnimatedButton button1 = AnimatedButton.createWithConfigTheme(
            0, 0, 140, 14,
            Component.literal("Reset All"),
            () -> {
                // The message appears only while a player exists, so nothing is shown outside a
                // world.
                if (this.minecraft != null && this.minecraft.player != null) {
                    // true puts the message on the action bar instead of in chat.
                    this.minecraft.player.displayClientMessage(
                        Component.literal("§aReset complete!"), true
                    );
                }
            }
        );
        settingsDropdown.addWidget(button1, yPos, "Reset all settings");
        yPos += 16;

        // Add slider
        ConfigSlider volumeSlider = new ConfigSlider(
            0, 0, 140, 14,
            Component.literal("Volume"),
            ConfigHandler.shakeSoundVolume,
            1f, 100f,
            val -> Component.literal(String.format("Vol: %d", (int) val)),
            val -> {
                // The cast truncates, for example 57.9 becomes 57. The label uses the same cast,
                // so label and stored value agree.
                ConfigHandler.shakeSoundVolume = (int) val;
                ConfigHandler.save();
            }
        );
        settingsDropdown.addWidget(volumeSlider, yPos, "Adjust volume");
        yPos += 16;

        // Add button 2
        AnimatedButton button2 = AnimatedButton.createWithConfigTheme(
            0, 0, 140, 14,
            Component.literal("Test Sound"),
            () -> {
                if (this.minecraft != null && this.minecraft.player != null) {
                    this.minecraft.player.displayClientMessage(
                        Component.literal("§e🔊 Playing sound..."), true
                    );
                }
            }
        );
        settingsDropdown.addWidget(button2, yPos, "Test the current sound");

        // Add dropdown to manager and register for rendering/widget management
        dropdownY += dropdownSpacing;
        this.addRenderableWidget(dropdownManager.registerDropdown(settingsDropdown));

        // Dropdown 3: Advanced (checkbox and sliders)
        DropdownContainer advancedDropdown = new DropdownContainer(
            panelX + 5,
            dropdownY,
            panelWidth - 10,
            "Advanced"
        ).withMaxHeight(150);

        yPos = 0;

        // Add checkbox
        Checkbox advCheck = Checkbox.builder(Component.literal("Expert Mode"), font)
            .pos(0, 0)
            .selected(false)
            .onValueChange((cb, value) -> {}).build();
        advancedDropdown.addWidget(advCheck, yPos, "Enable expert mode");
        yPos += 14;

        // Add slider 1
        ConfigSlider speedSlider = new ConfigSlider(
            0, 0, 140, 14,
            Component.literal("Speed"),
            ConfigHandler.particleSpeed,
            0.5f, 2.0f,
            val -> Component.literal(String.format("Speed: %.1f", val)),
            val -> {
                ConfigHandler.particleSpeed = val;
                ConfigHandler.save();
            }
        );
        advancedDropdown.addWidget(speedSlider, yPos, "Animation speed");
        yPos += 16;

        // Add slider 2
        ConfigSlider sizeSlider = new ConfigSlider(
            0, 0, 140, 14,
            Component.literal("Size"),
            ConfigHandler.particleSize,
            0.5f, 2.0f,
            val -> Component.literal(String.format("Size: %.1f", val)),
            val -> {
                ConfigHandler.particleSize = val;
                ConfigHandler.save();
            }
        );
        advancedDropdown.addWidget(sizeSlider, yPos, "Particle size");

        // Add dropdown to manager and register for rendering/widget management
        this.addRenderableWidget(dropdownManager.registerDropdown(advancedDropdown));

        MenuLayerManager.pushMenu(this);
    }

    /**
     * Get the previous screen (used to traverse the screen hierarchy)
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render previous screen as background
        if (previousScreen instanceof ModSettingsScreenScrollable) {
            // The -1000 marker makes the previous screen draw its frame only. Previous screens of
            // any other type are not drawn at all.
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        // Draw outer shadow (behind panel, matching MenuBuilder pattern)
        int shadowOffset = 5;
        int shadowColor = 0xFF000000; // Full black shadow

        // Draw shadow for all 4 sides
        for (int i = shadowOffset; i > 0; i--) {
            // Rectangles grow from 5 px down to 1 px beyond every side. Being opaque black, they
            // form one solid 5 px band around the panel.
            guiGraphics.fill(panelX - i, panelY - i,
                          panelX + panelWidth + i, panelY + panelHeight + i,
                          shadowColor);
        }

        // Draw main panel (solid black background for all sides)
        // Fill the entire panel area to ensure no dither/transparency (matching MenuBuilder pattern)
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF000000);
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF000000);
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF000000);

        // Theme colors from config
        int[] colors = MenuColorScheme.getColors(ConfigHandler.utilityMenuTheme);

        // Fill the whole panel with the border color
        guiGraphics.fill(panelX, panelY,
                       panelX + panelWidth, panelY + panelHeight,
                       colors[0]); // Full border color

        // Draw inner panel area (2px inset from border)
        guiGraphics.fill(panelX + 2, panelY + 2,
                       panelX + panelWidth - 2, panelY + panelHeight - 2,
                       colors[1]); // Full panel BG color

        // Fill top edge with highlight (for top accent color strip) - 1 pixel tall like MenuBuilder
        guiGraphics.fill(panelX, panelY,
                       panelX + panelWidth, panelY + 1,
                       colors[3]); // Full highlight color

        // Draw gradient highlights on borders (matching MenuBuilder pattern)
        // Fill left, bottom, right edges using 1px fills
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, colors[4]); // Left (colors[4])
        // Edges are drawn left, bottom, right, so later edges win at shared corners, and both top
        // corners cover the colors[3] strip. Reading colors[6] requires the scheme array to hold
        // at least seven entries.
        guiGraphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, colors[5]); // Bottom (colors[5])
        guiGraphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, colors[6]); // Right (colors[6])

        // Draw title
        guiGraphics.drawCenteredString(font,
            "🎨 Dropdown Example",
            panelX + panelWidth / 2,
            panelY + 10,
            0xFFFFFF);

        // Render all dropdowns using manager
        dropdownManager.handleRender(
            guiGraphics,
            mouseX,
            mouseY,
            partialTicks,
            () -> super.render(guiGraphics, mouseX, mouseY, partialTicks),
            panelX,
            panelY,
            panelWidth,
            panelHeight
        );
    }

    @Override
    public void onClose() {
        // Pop before switching screens so the previous menu is the top menu again.
        MenuLayerManager.popMenu(this);
        this.minecraft.setScreen(previousScreen);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Keep transparent - we render the menu backdrop manually
    }
}
