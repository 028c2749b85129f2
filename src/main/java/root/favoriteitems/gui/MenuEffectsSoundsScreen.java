/*
 * Edits the menu open and close sounds, their volume and pitch, and the open and close particle
 * effects, drawn on top of the screen it was opened from. init builds a themed frame with
 * MenuBuilder from the utility menu theme, then stacks four dropdowns and two sliders at fixed
 * offsets inside it. Each widget's callback writes its value straight into the static
 * ConfigHandler fields and saves at once. render paints the previous screen with the mouse parked
 * at -1000,-1000, then this frame, and only the top layer in MenuLayerManager draws widgets,
 * labels and open lists.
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
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SliderWidget;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;

/**
 * Effects & Sounds menu screen.
 * Sound and particle effect settings for menu interactions.
 */
public class MenuEffectsSoundsScreen extends Screen {
    /**
     * Drawn beneath this menu on every frame and restored on close; when null, nothing is drawn
     * underneath.
     */
    private final Screen previousScreen;
    private MenuBuilder.BuiltMenu menu;
    private boolean isClosing = false;

    // Sound dropdowns
    private SoundDropdownWidget openSoundDropdown;
    private SoundDropdownWidget closeSoundDropdown;

    // Effect dropdowns
    private SoundDropdownWidget openEffectDropdown;
    private SoundDropdownWidget closeEffectDropdown;

    // Sliders
    private SliderWidget volumeSlider;
    private SliderWidget pitchSlider;

    // Common sounds
    private static final List<String> SOUND_OPTIONS = Arrays.asList(
        "entity.experience_orb.pickup",
        "block.note_block.bell",
        "block.note_block.chime",
        "entity.player.levelup",
        "ui.button.click",
        "block.enchantment_table.use",
        "entity.arrow.hit_player",
        "block.amethyst_block.hit"
    );

    // Particle effects
    private static final List<String> EFFECT_OPTIONS = Arrays.asList(
        "None",
        "Sparkle",
        "Poof",
        "Destroy",
        "Fade"
    );

    public MenuEffectsSoundsScreen(Screen previousScreen) {
        super(Component.literal("🎵 Effects & Sounds"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        menu = new MenuBuilder(this, "🎵 Effects & Sounds", ConfigHandler.utilityMenuTheme)
            .withSize(160, 170)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose)
            .addSpacing(4)
            .build();

        // The builder's own widgets have to be registered here, or they would neither render in
        // super.render nor receive input.
        for (AbstractWidget widget : menu.getWidgets()) {
            addRenderableWidget(widget);
        }

        int menuX = menu.getX();
        int menuY = menu.getY();

        // A 148-wide column starting 6 in leaves 6 spare on the right of the 160-wide frame; rows
        // begin 30 below the top, under the first label at 20.
        int dropdownX = menuX + 6;
        int dropdownWidth = 148;
        int dropdownHeight = 14;
        int currentY = menuY + 30;

        // Open Sound
        openSoundDropdown = new SoundDropdownWidget(dropdownX, currentY, dropdownWidth, dropdownHeight,
            SOUND_OPTIONS, ConfigHandler.menuOpenSound,
            sound -> { ConfigHandler.menuOpenSound = sound; ConfigHandler.save(); },
            sound -> sound.contains(".") ? sound.substring(sound.lastIndexOf('.') + 1) : sound, 4);
        // The dropdown above saves each pick immediately and labels options by the text after the
        // last dot, so "block.note_block.bell" shows as "bell"; a name without a dot shows whole.
        openSoundDropdown.setTooltip(Tooltip.create(Component.literal("Sound when opening menus")));
        addRenderableWidget(openSoundDropdown);
        // Dropdowns are 14 tall, so a 16 step leaves a 2 pixel gap; the 18 step below leaves 4
        // before the volume slider.
        currentY += 16;

        // Close Sound
        closeSoundDropdown = new SoundDropdownWidget(dropdownX, currentY, dropdownWidth, dropdownHeight,
            SOUND_OPTIONS, ConfigHandler.menuCloseSound,
            sound -> { ConfigHandler.menuCloseSound = sound; ConfigHandler.save(); },
            sound -> sound.contains(".") ? sound.substring(sound.lastIndexOf('.') + 1) : sound, 4);
        closeSoundDropdown.setTooltip(Tooltip.create(Component.literal("Sound when closing menus")));
        addRenderableWidget(closeSoundDropdown);
        currentY += 18;

        // Volume Slider
        volumeSlider = SliderWidget.percentage(dropdownX, currentY, dropdownWidth, 12,
            "Volume", ConfigHandler.menuSoundVolume * 100f, val -> {
                // The slider works in percent and is seeded with the stored volume times 100, so
                // its value is divided back: 75 is stored as 0.75.
                ConfigHandler.menuSoundVolume = (float)(val / 100.0);
                ConfigHandler.save();
            });
        addRenderableWidget(volumeSlider);
        currentY += 14;

        // Pitch Slider
        pitchSlider = SliderWidget.floatSlider(dropdownX, currentY, dropdownWidth, 12,
            "Pitch", 0.5, 2.0, ConfigHandler.menuSoundPitch, 1, val -> {
                // Pitch is limited to 0.5 through 2.0 and stored as a float.
                ConfigHandler.menuSoundPitch = val.floatValue();
                ConfigHandler.save();
            });
        addRenderableWidget(pitchSlider);
        currentY += 18;

        // Open Effect
        openEffectDropdown = new SoundDropdownWidget(dropdownX, currentY, dropdownWidth, dropdownHeight,
            EFFECT_OPTIONS, ConfigHandler.menuOpenEffect,
            effect -> { ConfigHandler.menuOpenEffect = effect; ConfigHandler.save(); },
            effect -> effect, 4);
        // Effect names are shown exactly as stored.
        openEffectDropdown.setTooltip(Tooltip.create(Component.literal("Particle effect when opening")));
        addRenderableWidget(openEffectDropdown);
        currentY += 16;

        // Close Effect
        closeEffectDropdown = new SoundDropdownWidget(dropdownX, currentY, dropdownWidth, dropdownHeight,
            EFFECT_OPTIONS, ConfigHandler.menuCloseEffect,
            effect -> { ConfigHandler.menuCloseEffect = effect; ConfigHandler.save(); },
            effect -> effect, 4);
        closeEffectDropdown.setTooltip(Tooltip.create(Component.literal("Particle effect when closing")));
        addRenderableWidget(closeEffectDropdown);

        // Registering this screen as the top layer is what lets render draw its widgets; the check
        // in render fails for a screen that was never pushed.
        MenuLayerManager.pushMenu(this);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The -1000,-1000 mouse position is the sentinel a nested menu reads as background mode,
        // so the screen beneath shows no hover state or live widgets.
        if (previousScreen != null) {
            previousScreen.render(guiGraphics, -1000, -1000, partialTicks);
        }

        boolean isBackground = (mouseX == -1000 && mouseY == -1000);

        // super.render, which draws the registered widgets, runs inside the frame's callback only
        // for the foreground top layer, so a covered menu shows just its frame.
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, font, () -> {
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
            }
        });

        if (!isBackground && MenuLayerManager.isTopMenu(this)) {
            int menuX = menu.getX();
            int menuY = menu.getY();

            // Each label sits 10 above its widget: 20 over 30, 36 over 46, 86 over 96 and 102 over
            // 112, so moving a widget row means moving its label too.
            int labelY = menuY + 20;
            guiGraphics.drawString(font, Component.literal("§7Open Sound:"), menuX + 8, labelY, 0xFFAAAAAA);
            labelY += 16;
            guiGraphics.drawString(font, Component.literal("§7Close Sound:"), menuX + 8, labelY, 0xFFAAAAAA);
            labelY += 50; // Past the volume and pitch sliders: 10 above the Open Effect dropdown
            guiGraphics.drawString(font, Component.literal("§7Open Effect:"), menuX + 8, labelY, 0xFFAAAAAA);
            labelY += 16;
            guiGraphics.drawString(font, Component.literal("§7Close Effect:"), menuX + 8, labelY, 0xFFAAAAAA);

            // Draw expanded dropdown lists above the other widgets
            guiGraphics.pose().pushPose();
            // The depth offset puts an open list in front of the sliders and dropdowns drawn
            // earlier; the matching pop restores the transform for anything drawn later.
            guiGraphics.pose().translate(0, 0, 400);

            if (openSoundDropdown != null) openSoundDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            if (closeSoundDropdown != null) closeSoundDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            if (openEffectDropdown != null) openEffectDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            if (closeEffectDropdown != null) closeEffectDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);

            guiGraphics.pose().popPose();
        }
    }

    @Override
    public void onClose() {
        // The layer is popped before switching screens so the previous menu is the top layer again
        // when it next renders.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        ConfigHandler.save();
        if (minecraft != null) minecraft.setScreen(previousScreen);
    }

    /**
     * Returning false keeps the game running while this menu is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    /**
     * Left empty so the default background is not drawn over the previous screen, which stays
     * visible behind the frame.
     */
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll is offered to each dropdown in turn and stops at the first that reports handling
        // it, so an open list scrolls on its own; otherwise default screen handling applies.
        if (openSoundDropdown != null && openSoundDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (closeSoundDropdown != null && closeSoundDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (openEffectDropdown != null && openEffectDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (closeEffectDropdown != null && closeEffectDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
