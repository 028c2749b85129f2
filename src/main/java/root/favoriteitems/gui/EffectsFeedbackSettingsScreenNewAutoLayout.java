/*
 * Builds the settings menu for the item bounce effect. It has three sliders, an on/off toggle and
 * a style dropdown, and each one writes its ConfigHandler field and saves as soon as its value
 * changes. init places the widgets in one auto-laid-out column, registers them on the screen and
 * pushes this screen onto MenuLayerManager; onClose pops it and returns to the previous screen.
 * render draws an ancestor screen behind the menu. It draws the widgets only when this screen is
 * the top menu and the mouse coordinates are not the -1000 sentinel.
 */
package root.favoriteitems.gui;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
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
 * Visual Effects Settings Screen - AutoLayoutMenuBuilder Version
 * Demonstrates auto-layout menu with bouncing effects configuration
 */
public class EffectsFeedbackSettingsScreenNewAutoLayout extends Screen {
    /**
     * The screen that onClose returns to, and the starting point render uses to pick which
     * ancestor screen to draw behind the menu.
     */
    private final Screen previousScreen;
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    private SoundDropdownWidget styleDropdown;

    // Constants for widget sizes
    private static final int MENU_WIDTH = 160;
    /**
     * MENU_WIDTH minus 12 gives the 148-pixel column used in init, which matches the 148-pixel
     * width of the sliders and the dropdown.
     */
    private static final int MENU_HEIGHT = 170;

    // Available bounce styles
    private static final List<String> BOUNCE_STYLES = Arrays.asList(
        "Smooth", "Elastic", "Bounce", "Spring"
    );

    public EffectsFeedbackSettingsScreenNewAutoLayout(Screen previousScreen) {
        super(Component.literal("⭐ Favorite Effects"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Create auto-layout menu using AutoLayoutMenuBuilder
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "⭐ Favorite Effects", ConfigHandler.utilityMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose);

        // Intensity Slider
        SliderWidget intensitySlider = SliderWidget.floatSlider(
            0, 0, 148, 16,
            "Intensity",
            0.5, 2.0,
            ConfigHandler.bounceIntensity,
            1,
            val -> {
                // Every slider movement writes the field and saves at once, so the value is kept
                // even before onClose saves again.
                ConfigHandler.bounceIntensity = val.floatValue();
                ConfigHandler.save();
            }
        );
        intensitySlider.setTooltip(Tooltip.create(Component.literal("Intensity: Controls how strong the bounce effect is")));

        // Speed Slider
        SliderWidget speedSlider = SliderWidget.floatSlider(
            0, 0, 148, 16,
            "Speed",
            0.5, 2.0,
            ConfigHandler.bounceSpeed,
            1,
            val -> {
                ConfigHandler.bounceSpeed = val.floatValue();
                ConfigHandler.save();
            }
        );
        speedSlider.setTooltip(Tooltip.create(Component.literal("Speed: Controls how fast the bounce animation plays")));

        // Height Slider
        SliderWidget heightSlider = SliderWidget.floatSlider(
            0, 0, 148, 16,
            "Height",
            0.5, 2.0,
            ConfigHandler.bounceHeight,
            1,
            val -> {
                ConfigHandler.bounceHeight = val.floatValue();
                ConfigHandler.save();
            }
        );
        heightSlider.setTooltip(Tooltip.create(Component.literal("Height: Controls how high items bounce up")));

        // Enable Bounce Animation Checkbox
        AnimatedCheckbox bounceCheckbox = AnimatedCheckbox.createWithTheme(
            0, 0, Component.literal("Bounce Animation"),
            ConfigHandler.enableBounceAnimation,
            checked -> {
                // The toggle follows the same pattern: the checked state is stored and saved on
                // each click.
                ConfigHandler.enableBounceAnimation = checked;
                ConfigHandler.save();
            }
        ).withStyle(AnimatedCheckbox.CheckboxStyle.TOGGLE);
        bounceCheckbox.setTooltip(Tooltip.create(Component.literal("Enable bouncing animation when favoriting items")));

        // Style Dropdown
        styleDropdown = new SoundDropdownWidget(
            0, 0, 148, 16,
            BOUNCE_STYLES,
            ConfigHandler.bounceStyle,
            style -> {
                // The chosen string is stored exactly as listed in BOUNCE_STYLES, and the identity
                // mapping below shows that same string as the label.
                ConfigHandler.bounceStyle = style;
                ConfigHandler.save();
            },
            style -> style, // Use style as display name
            3
        );
        styleDropdown.setTooltip(Tooltip.create(Component.literal("Style: Bounce animation style")));

        // Build column with widgets (with spacing between items)
        builder.addColumn(MENU_WIDTH - 12)
            .addSpacing(2)
            .addWidget(intensitySlider)
            .addSpacing(2)
            .addWidget(speedSlider)
            .addSpacing(2)
            .addWidget(heightSlider)
            .addSpacing(6)
            .addWidget(bounceCheckbox)
            .addSpacing(4)
            .addWidget(styleDropdown);

        // The built menu, not the builder, supplies the widgets, the optional close button and the
        // render calls used from here on.
        menu = builder.build();

        // Add all widgets from the menu to the screen
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }

        // Add close button
        if (menu.getCloseButton() != null) {
            // getCloseButton can return null, so the button is registered only when the menu
            // actually made one.
            addRenderableWidget(menu.getCloseButton());
        }

        // Paired with popMenu in onClose; the isTopMenu check in render depends on this screen
        // being on the layer stack.
        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the root screen (main menu) first to use as background
        Screen renderScreen = previousScreen;
        // Skips one or two levels to find the backdrop. With the stack root,
        // ConfigScreenNewAutoLayout, ModSettingsScreenScrollable, this screen, the root is drawn.
        // If the previous screen is any other type, it is drawn directly.
        if (renderScreen instanceof ModSettingsScreenScrollable) {
            renderScreen = ((ModSettingsScreenScrollable) renderScreen).getPreviousScreen();
            // If we got back to ConfigScreenNewAutoLayout, continue to root
            if (renderScreen instanceof ConfigScreenNewAutoLayout) {
                renderScreen = ((ConfigScreenNewAutoLayout) renderScreen).getPreviousScreen();
            }
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Check if this is a background call (invalid coordinates from a screen rendered on top)
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);

        // A screen drawn on top of this one calls render with (-1000, -1000). In that case the
        // widget callback is empty, so only the menu frame appears.
        if (isBackground) {
            // Render menu background only, suppress all widget rendering
            menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {});
        } else {
            // Render the menu with all its widgets
            menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {
                // Only render widgets if this menu is the top active menu
                if (MenuLayerManager.isTopMenu(this)) {
                    // super.render draws the widgets registered in init. It is skipped while
                    // another menu sits above this one in MenuLayerManager.
                    super.render(guiGraphics, mouseX, mouseY, partialTicks);
                }
            });
            // Render dropdowns on top of everything
            if (menu != null) {
                // Drawn after the menu and its widgets so that open dropdown lists overlay
                // everything else.
                menu.renderDropdowns(guiGraphics, mouseX, mouseY);
            }
        }
    }

    @Override
    public void onClose() {
        // Order on close: start the close animation, leave the layer stack, save the config, then
        // switch back to previousScreen.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(previousScreen);
        }
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind this screen instead of pausing it.
        return false;
    }

    /**
     * Left empty so that no dimming covers the ancestor screen that render draws as the backdrop.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Transparent - don't render the black background
    }
}
