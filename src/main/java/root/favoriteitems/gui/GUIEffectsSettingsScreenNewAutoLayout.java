/*
 * Builds a non-pausing particle-settings overlay as a scrollable auto-layout menu whose sliders,
 * dropdowns, checkbox and reset button write straight into ConfigHandler fields and save on each
 * change. init creates every widget, stacks them in one 138-pixel column (dropping the lock/tag
 * section when the tag system is hidden), builds the menu, registers its widgets, close button and
 * scrollbar, and pushes the screen onto MenuLayerManager. render draws a screen from the parent
 * chain as backdrop, then the menu, then the expanded dropdown lists last so they cover other
 * widgets, with the most recently clicked list on top. onClose pops the layer and returns to the
 * previous screen.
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
import root.favoriteitems.gui.widgets.AnimatedButton;
import root.favoriteitems.gui.widgets.AnimatedCheckbox;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;

/**
 * GUI Particle Effects Settings Screen - Uses AutoLayoutMenuBuilder
 * Contains all particle-related settings
 */
public class GUIEffectsSettingsScreenNewAutoLayout extends Screen {
    /**
     * Screen restored on close, and the start of the chain render walks to pick its backdrop.
     */
    private final Screen previousScreen;
    /**
     * Assigned in init; render, onClose and mouseScrolled all read it.
     */
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;
    
    /**
     * Outer menu size handed to withSize; the 138-wide widgets and column fit inside the 160
     * width.
     */
    private static final int MENU_WIDTH = 160;
    private static final int MENU_HEIGHT = 170;
    
    // Particle systems dropdowns (Sparkle, Star, Glow, Flame, Circle)
    private SoundDropdownWidget guiParticleEffectDropdown;
    /**
     * Kept as fields so render and mouseScrolled can still reach the dropdowns after init.
     */
    private SoundDropdownWidget guiParticleColorDropdown;
    private SoundDropdownWidget splashEffectDropdown;
    private SoundDropdownWidget splashColorDropdown;
    
    // Track which dropdown was last clicked for proper z-ordering
    private SoundDropdownWidget lastClickedDropdown = null;

    
    // Particle effect types
    private static final List<String> GUI_PARTICLE_EFFECT_TYPES = Arrays.asList("Sparkle", "Star", "Glow", "Flame", "Circle");
    /**
     * Entries are shown and stored as-is, because each dropdown's label function returns its input
     * unchanged.
     */
    private static final List<String> GUI_PARTICLE_COLOR_OPTIONS = Arrays.asList("Rainbow", "Theme", "Gold", "Blue", "Red");
    private static final List<String> SPLASH_EFFECT_TYPES = Arrays.asList("Sparkle", "Star", "Glow", "Flame", "Circle");
    private static final List<String> SPLASH_COLOR_OPTIONS = Arrays.asList("Rainbow", "Theme", "Gold", "Blue", "Red");
    
    public GUIEffectsSettingsScreenNewAutoLayout(Screen previousScreen) {
        super(Component.literal("✨ GUI Particle Effects"));
        this.previousScreen = previousScreen;
    }
    
    @Override
    protected void init() {
        super.init();

        
        // Create AutoLayout menu with scrollable content
        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "✨ GUI Particle Effects", ConfigHandler.utilityMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withScrollbar(130)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL) // No X offset
            .withCloseButton(true)
            .onClose(this::onClose);
        
        // Settings Sliders
        SliderWidget particleSlider = SliderWidget.intSlider(
            0, 0, 138, 16,
            "Particles", 4, 20, ConfigHandler.particleCount,
            val -> {
                // Writes the field and saves on every slider callback.
                ConfigHandler.particleCount = val;
                ConfigHandler.save();
            }
        );
        
        SliderWidget speedSlider = SliderWidget.floatSlider(
            0, 0, 138, 16,
            "Speed", 0.5, 2.0, ConfigHandler.particleSpeed, 1,
            val -> {
                // The slider reports a numeric object; floatValue narrows it for the float config
                // field.
                ConfigHandler.particleSpeed = val.floatValue();
                ConfigHandler.save();
            }
        );
        
        SliderWidget sizeSlider = SliderWidget.floatSlider(
            0, 0, 138, 16,
            "Size", 0.5, 2.0, ConfigHandler.particleSize, 1,
            val -> {
                ConfigHandler.particleSize = val.floatValue();
                ConfigHandler.save();
            }
        );
        
        AnimatedButton resetButton = AnimatedButton.createWithConfigTheme(
            0, 0, 138, 14,
            Component.literal("🔄 Reset to Defaults"),
            () -> {
                // Resets only count, speed and size; effect, color and the enable flag keep their
                // values.
                ConfigHandler.particleCount = 8;
                ConfigHandler.particleSpeed = 1.0f;
                ConfigHandler.particleSize = 1.0f;
                ConfigHandler.save();
                if (minecraft != null) {
                    // Opening a fresh instance rebuilds every widget from the reset values;
                    // passing previousScreen keeps the close target unchanged.
                    minecraft.setScreen(new GUIEffectsSettingsScreenNewAutoLayout(previousScreen));
                    if (minecraft.player != null) {
                        // The true flag shows the message above the hotbar instead of in chat.
                        minecraft.player.displayClientMessage(Component.literal("§aReset to default settings!"), true);
                    }
                }
            }
        ).withTooltip(Component.literal("Reset all to defaults"));
        
        // Particle System Dropdowns
        guiParticleEffectDropdown = new SoundDropdownWidget(0, 0, 138, 16, GUI_PARTICLE_EFFECT_TYPES,
            ConfigHandler.particleEffect != null ? ConfigHandler.particleEffect : "Sparkle",
            effect -> {
                // A null config value is shown as Sparkle but is only written once the user picks
                // an entry.
                ConfigHandler.particleEffect = effect;
                ConfigHandler.save();
            }, effect -> effect, 5) {
            // Recording this dropdown as last clicked is what lets render draw its expanded list
            // above the others.
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    lastClickedDropdown = this;
                    return true;
                }
                return false;
            }
        };
        guiParticleEffectDropdown.setTooltip(Tooltip.create(Component.literal("Particle effect when locking/tagging items")));
        
        guiParticleColorDropdown = new SoundDropdownWidget(0, 0, 138, 16, GUI_PARTICLE_COLOR_OPTIONS,
            ConfigHandler.particleColor != null ? ConfigHandler.particleColor : "Rainbow",
            color -> {
                // A null color is shown as Rainbow, but nothing is written until a pick.
                ConfigHandler.particleColor = color;
                ConfigHandler.save();
            }, color -> color, 5) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    lastClickedDropdown = this;
                    return true;
                }
                return false;
            }
        };
        guiParticleColorDropdown.setTooltip(Tooltip.create(Component.literal("Particle color for lock/tag effects")));
        
        splashEffectDropdown = new SoundDropdownWidget(0, 0, 138, 16, SPLASH_EFFECT_TYPES,
            ConfigHandler.splashParticleEffect != null ? ConfigHandler.splashParticleEffect : "Sparkle",
            effect -> {
                // Splash settings use separate config fields from the lock/tag dropdowns above.
                ConfigHandler.splashParticleEffect = effect;
                ConfigHandler.save();
            }, effect -> effect, 5) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    lastClickedDropdown = this;
                    return true;
                }
                return false;
            }
        };
        splashEffectDropdown.setTooltip(Tooltip.create(Component.literal("Splash particle effect when favoriting items")));
        
        splashColorDropdown = new SoundDropdownWidget(0, 0, 138, 16, SPLASH_COLOR_OPTIONS,
            ConfigHandler.splashParticleColor != null ? ConfigHandler.splashParticleColor : "Rainbow",
            color -> {
                ConfigHandler.splashParticleColor = color;
                ConfigHandler.save();
            }, color -> color, 5) {
            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                if (super.mouseClicked(mouseX, mouseY, button)) {
                    lastClickedDropdown = this;
                    return true;
                }
                return false;
            }
        };
        splashColorDropdown.setTooltip(Tooltip.create(Component.literal("Splash particle color for favorited items")));
        
        // Checkbox
        AnimatedCheckbox guiParticlesCheckbox = AnimatedCheckbox.createWithTheme(0, 0,
            Component.literal("Enable GUI Particles"),
            ConfigHandler.enableGUIParticles,
            selected -> {
                // Toggling writes and saves immediately, like the other controls.
                ConfigHandler.enableGUIParticles = selected;
                ConfigHandler.save();
            }
        );
        guiParticlesCheckbox.setTooltip(Tooltip.create(Component.literal("Enable/disable particle effects when locking/tagging")));
        
        // Build menu layout
        builder
            .addColumn(138) // Fixed column width: 138 pixels
                // Particle Settings (no section header for first items)
                .addSpacing(2)
                .addWidget(particleSlider)
                .addSpacing(2)
                .addWidget(speedSlider)
                .addSpacing(2)
                .addWidget(sizeSlider)
                .addSpacing(3);
        
        // Add "Lock/Tag Particles" section only if tag system is not hidden
        if (!ConfigHandler.hideTagSystem) {
            // When the tag system is hidden these widgets are never added, yet their fields stay
            // non-null, so render and mouseScrolled still call them.
            builder
                .addSection("Lock/Tag Particles")
                .addSpacing(1)
                .addWidget(guiParticleEffectDropdown)
                .addSpacing(1)
                .addWidget(guiParticleColorDropdown)
                .addSpacing(1)
                .addWidget(guiParticlesCheckbox)
                .addSpacing(1);
        }
        
        // Favorite Splash Effect
        builder
            .addSection("Favorite Splash")
            .addSpacing(2)
            .addWidget(splashEffectDropdown)
            .addSpacing(1)
            .addWidget(splashColorDropdown)
            
            // Spacing before reset button
            .addSpacing(3)
            .addWidget(resetButton);
        
        // build produces the menu whose widget list, close button and scrollbar are registered
        // below.
        menu = builder.build();
        
        // Add all widgets to screen
        for (AbstractWidget widget : menu.getWidgets()) {
            // Registering makes super.render draw them and lets the screen route input to them.
            addRenderableWidget(widget);
        }
        
        // Add close button if present
        if (menu.getCloseButton() != null) {
            // The close button and scrollbar can be absent from the built menu, hence the null
            // checks.
            addRenderableWidget(menu.getCloseButton());
        }
        
        // Add scrollbar if present
        if (menu.getScrollbar() != null) {
            addRenderableWidget(menu.getScrollbar());
        }
        
        // Makes this the top layer; render checks isTopMenu before drawing widgets, and onClose
        // pops it.
        MenuLayerManager.pushMenu(this);
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render the screen beneath the ModSettings/Config parent chain
        Screen renderScreen = previousScreen;
        // Walks up at most two levels: when the parent is the mod settings screen, use its parent,
        // and when that is the config screen, use its parent in turn; so for Config then
        // ModSettings then this screen, the screen below Config is drawn and neither settings
        // screen is.
        if (renderScreen instanceof ModSettingsScreenScrollable modSettings) {
            renderScreen = modSettings.getPreviousScreen();
            if (renderScreen instanceof ConfigScreenNewAutoLayout configScreen) {
                renderScreen = configScreen.getPreviousScreen();
            }
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }
        
        // Coordinates of -1000,-1000 mark a background pass, in which widgets and dropdown lists
        // are skipped and only the menu itself draws.
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);
        
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, 
            () -> {
                // Widgets draw only when this screen is the top MenuLayerManager layer and the
                // pass is not a background one.
                if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                    super.render(guiGraphics, mouseX, mouseY, partialTicks);
                }
            });
        
        // Re-render expanded dropdown lists on top for z-ordering
        if (!isBackground) {
            if (menu != null) {
                // The menu's own dropdowns go first, then the four dropdown fields below.
                menu.renderDropdowns(guiGraphics, mouseX, mouseY);
            }
            
            // Z-order: render the other dropdowns first, then the last clicked one
            SoundDropdownWidget[] allDropdowns = {
                guiParticleEffectDropdown, guiParticleColorDropdown,
                splashEffectDropdown, splashColorDropdown
            };
            
            // Render all dropdowns except the last clicked one
            for (SoundDropdownWidget dropdown : allDropdowns) {
                // Lists are drawn in array order minus the last-clicked one, which is drawn after
                // so its list overlaps the rest.
                if (dropdown != null && dropdown != lastClickedDropdown) {
                    dropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
                }
            }
            
            // Render the last clicked dropdown on top
            if (lastClickedDropdown != null) {
                lastClickedDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
        }
    }
    
    @Override
    public void onClose() {
        // Order: start the close animation, pop the layer, save once more although every control
        // already saved, then switch screens.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (minecraft != null) {
            minecraft.setScreen(previousScreen);
        }
    }
    
    /**
     * Lets another screen step past this one to reach its parent, as render here does with the
     * settings screens.
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check dropdowns first
        if (guiParticleEffectDropdown != null && guiParticleEffectDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            // Dropdowns get the scroll before the menu, so scrolling over an open list scrolls the
            // list; the first dropdown that returns true wins.
            return true;
        }
        if (guiParticleColorDropdown != null && guiParticleColorDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (splashEffectDropdown != null && splashEffectDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (splashColorDropdown != null && splashColorDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // Then check main menu
        if (menu != null && menu.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        // Reached only when no dropdown and not the menu consumed the scroll.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
    
    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
    
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Prevent default background rendering - we render parent screens manually
    }
}
