/*
 * Presents the shake-effect settings as a scrollable auto-layout menu holding a volume slider, a
 * pitch slider and an effect dropdown. Every widget callback writes its value straight into
 * ConfigHandler and saves at once, so no apply step exists. init builds the menu, registers its
 * widgets, close button and scrollbar with the screen, then pushes the screen onto
 * MenuLayerManager. render draws the previous screen underneath and then this menu. Its widgets
 * and dropdowns are drawn only when this screen is the top menu and is not itself being drawn as a
 * background.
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
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;

/**
 * Auto-Layout Shake Effects Screen
 * Uses particle effect dropdown (Sparkle, Flame, Crack)
 * Clicking an option applies: effect type, particle color, and sound all at once
 * Provides volume and pitch sliders for the shake sound
 */
public class ShakeEffectsScreenAutoLayout extends Screen {
    /**
     * Drawn behind the menu every frame and restored by onClose.
     */
    private final Screen previousScreen;
    private AutoLayoutMenuBuilder.BuiltAutoLayoutMenu menu;

    /**
     * Replaced on every init call, so it always belongs to the current menu.
     */
    private SoundDropdownWidget particleEffectDropdown;

    private static final int MENU_WIDTH = 160;
    private static final int MENU_HEIGHT = 170;

    // Shake particle effect options
    private static final List<String> SHAKE_PARTICLE_EFFECTS = Arrays.asList("Sparkle", "Flame", "Crack");


    public ShakeEffectsScreenAutoLayout(Screen previousScreen) {
        super(Component.literal("🔴 Shake Effects"));
        this.previousScreen = previousScreen;
    }

    /**
     * Each call rebuilds the whole menu from the current ConfigHandler values, so sliders and
     * dropdown show what is saved.
     */
    @Override
    protected void init() {
        super.init();

        AutoLayoutMenuBuilder builder = new AutoLayoutMenuBuilder(this, "🔴 Shake Effects", ConfigHandler.utilityMenuTheme)
                .withSize(MENU_WIDTH, MENU_HEIGHT)
                .withScrollbar(130)
                .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
                .withCloseButton(true)
                .onClose(this::onClose);

        // Volume and Pitch sliders
        SliderWidget volumeSlider = SliderWidget.intSlider(0, 0, MENU_WIDTH - 12, 16,
                "Volume", 0, 100, ConfigHandler.shakeSoundVolume,
                val -> { ConfigHandler.shakeSoundVolume = val; ConfigHandler.save(); });

        // The slider hands the callback a boxed number, which is narrowed to float for storage;
        // the range limits pitch to 0.5 through 2.0.
        SliderWidget pitchSlider = SliderWidget.floatSlider(0, 0, MENU_WIDTH - 12, 16,
                "Pitch", 0.5, 2.0, ConfigHandler.shakeSoundPitch, 1,
                val -> { ConfigHandler.shakeSoundPitch = val.floatValue(); ConfigHandler.save(); });

        // Particle effect dropdown - determines effect type, color, and sound all at once
        particleEffectDropdown = new SoundDropdownWidget(0, 0, MENU_WIDTH - 12, 16,
                SHAKE_PARTICLE_EFFECTS, ConfigHandler.shakeParticleEffect != null ? ConfigHandler.shakeParticleEffect : "Sparkle",
                effect -> {
                    // The effect name is stored first; a name other than the three listed leaves
                    // the previous color and sound as they were, but the new name is still saved.
                    ConfigHandler.shakeParticleEffect = effect;

                    // Set corresponding color and sound for each effect
                    if (effect.equals("Sparkle")) {
                        ConfigHandler.shakeParticleColor = "Yellow";
                        ConfigHandler.shakeSoundEffect = "favoriteitems:shake";
                    } else if (effect.equals("Flame")) {
                        ConfigHandler.shakeParticleColor = "Orange";
                        ConfigHandler.shakeSoundEffect = "favoriteitems:foof";
                    } else if (effect.equals("Crack")) {
                        ConfigHandler.shakeParticleColor = "Red";
                        ConfigHandler.shakeSoundEffect = "favoriteitems:crack";
                    }

                    // Saving once after all three fields change keeps effect, color and sound
                    // consistent on disk.
                    ConfigHandler.save();
                },
                effect -> effect, 2);
        particleEffectDropdown.setTooltip(Tooltip.create(Component.literal("Shake effect: Sparkle, Flame, or Crack")));

        // The column is 148 pixels wide, matching the 148-pixel widget width, so each widget fills
        // the column.
        builder.addColumn(MENU_WIDTH - 12)
                .addSpacing(2)
                .addWidget(volumeSlider)
                .addSpacing(2)
                .addWidget(pitchSlider)
                .addSpacing(6)
                .addSection("Shake Effect")
                .addSpacing(2)
                .addWidget(particleEffectDropdown);

        menu = builder.build();

        // Registering the widgets lets the screen route input to them and lets super.render draw
        // them inside the content callback.
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }
        
        // Register close button and scrollbar as widgets of this screen
        if (menu.getCloseButton() != null) {
            addRenderableWidget(menu.getCloseButton());
        }
        if (menu.getScrollbar() != null) {
            addRenderableWidget(menu.getScrollbar());
        }

        // Pushed after the widgets exist; the isTopMenu checks in render depend on this entry.
        MenuLayerManager.pushMenu(this);
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        if (previousScreen != null) {
            // Unlike the other settings screens, this one draws previousScreen directly, even when
            // it is a ConfigScreenNewAutoLayout. Off-screen mouse coordinates make it a background pass.
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        // The -1000 pair is the signal a foreground screen sends when it draws this one beneath
        // itself; in that pass only the menu frame is drawn.
        boolean isBackground = mouseX == -1000 && mouseY == -1000;

        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });

        // Render dropdowns last so they appear on top
        if (!isBackground && menu != null) {
            // Drawn after menu.render so an open dropdown list overlaps the other widgets.
            menu.renderDropdowns(guiGraphics, mouseX, mouseY);
        }
    }

    @Override
    public void onClose() {
        // The menu is popped from the layer stack and settings are saved before control returns to
        // the previous screen.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        minecraft.setScreen(previousScreen);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The menu gets the wheel event first so its scrollbar can consume it; otherwise the
        // default handling applies.
        if (menu != null && menu.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty so the default background does not cover the previous screen drawn in render.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }
}
