package root.favoriteitems.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.CustomSoundPlayer;
import root.favoriteitems.gui.widgets.MenuBuilder;
import root.favoriteitems.gui.widgets.MenuLayerManager;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;
import root.favoriteitems.gui.widgets.VerticalScrollbar;

/**
 * Sounds configuration menu with volume and pitch sliders, and dropdowns for each sound event
 */
public class SoundsConfigScreenNew extends Screen {

    private final Screen previousScreen;
    private MenuBuilder.BuiltMenu menu;

    // Dropdown widgets - must be managed to pass mouse events
    private SoundDropdownWidget lockDropdown;
    private SoundDropdownWidget unlockDropdown;
    private SoundDropdownWidget lightTagDropdown;
    private SoundDropdownWidget lightUntagDropdown;

    // Scrolling support
    private VerticalScrollbar scrollbar;
    /**
     * Order matters here: render lays these out top to bottom by list position, menu content first
     * and then the dropdowns.
     */
    private final List<AbstractWidget> scrollableWidgets = new ArrayList<>();
    private float scrollOffset = 0; // Smooth float scroll offset
    private float targetScrollOffset = 0; // Target offset for smooth scrolling
    private int totalContentHeight = 0;

    // Constants
    private static final int MENU_WIDTH = 160;
    private static final int MENU_HEIGHT = 170;
    private static final int VISIBLE_AREA_HEIGHT = 130;
    private static final int SCROLLBAR_WIDTH = 8;

    // Inheritance: Calls super constructor - Screen class from Minecraft
    public SoundsConfigScreenNew(Screen previousScreen) {
        super(Component.literal("\ud83d\udd0a Sound Settings"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        super.init();

        // Widgets from a previous init are discarded by the screen
        scrollableWidgets.clear();

        // Reload available sounds from config
        ConfigHandler.reloadSounds();

        // Build menu
        menu = new MenuBuilder(this, "\ud83d\udd0a Sound Settings", ConfigHandler.soundsMenuTheme)
            .withSize(MENU_WIDTH, MENU_HEIGHT)
            .withPosition(0, MenuBuilder.Position.CENTER_VERTICAL)
            .withCloseButton(true)
            .onClose(this::onClose)

            // Core settings (volume and pitch)
            .addSpacing(2)
            .addFloatSlider("Volume", 0.0, 1.0, ConfigHandler.soundVolume, 2, val -> {
                // Volume is clamped to [0, 1]. Pitch below is taken unclamped and relies on the
                // slider's 0.5–2.0 range.
                ConfigHandler.soundVolume = Math.max(0.0f, Math.min(1.0f, val.floatValue()));
                // Don't save here - only save when menu closes
            }, Component.literal("Sound volume (0-100%)\n\nControls the volume for:\n" +
                "\u2022 Lock/Unlock sounds\n" +
                "\u2022 Light Tag sounds\n\n" +
                "Drag to adjust, plays preview\n" +
                "Saves when you close menu"))

            .addFloatSlider("Pitch", 0.5, 2.0, ConfigHandler.soundPitch, 2, val -> {
                ConfigHandler.soundPitch = val.floatValue();
                // Don't save here - only save when menu closes
            }, Component.literal("Sound pitch (0.5-2.0)\n\nControls the pitch for:\n" +
                "\u2022 Lock/Unlock sounds\n" +
                "\u2022 Light Tag sounds\n\n" +
                "Lower = Deeper sound\n" +
                "Higher = Higher sound\n\n" +
                "Drag to adjust, plays preview\n" +
                "Saves when you close menu"))

            // Reload, reset and test buttons
            .addSpacing(6)
            .addButton(Component.literal("\ud83d\udd04 Reload Sounds"), () -> {
                ConfigHandler.reloadSounds();
                if (this.minecraft != null) {
                    // A new instance replaces this one, and its init builds the dropdowns from the
                    // reloaded lists.
                    this.minecraft.setScreen(new SoundsConfigScreenNew(previousScreen));
                }
            }, Component.literal("Reload sound list from disk"))

            .addButton(Component.literal("\u21ba Reset Defaults"), () -> {
                // Reset sound settings to defaults
                ConfigHandler.lockSound = "favoriteitems:clickon";
                ConfigHandler.unlockSound = "favoriteitems:clickoff";
                ConfigHandler.lightTagSound = "favoriteitems:pop";
                ConfigHandler.lightUntagSound = "favoriteitems:clickoff";
                ConfigHandler.soundVolume = 0.20f;
                ConfigHandler.soundPitch = 2.00f;
                ConfigHandler.save();
                // Refresh the screen to show updated values
                if (this.minecraft != null) {
                    // A new instance shows the reset values and keeps previousScreen, so closing
                    // still returns to the same place.
                    this.minecraft.setScreen(new SoundsConfigScreenNew(previousScreen));
                }
            }, Component.literal("Reset all sound settings to defaults"))

            .addButton(Component.literal("\ud83d\udd0a Test Sound"), () -> {
                // Play test sound after a short delay, scheduled from a background thread
                FavoriteItems.LOGGER.info("=== TEST SOUND BUTTON CLICKED ===");
                FavoriteItems.LOGGER.info("Current config: vol={}, pitch={}", ConfigHandler.soundVolume, ConfigHandler.soundPitch);
                FavoriteItems.LOGGER.info("Playing: {}", ConfigHandler.lockSound);

                // The worker thread only waits 150 ms, and minecraft.execute hands playback to the
                // client thread. ConfigHandler.lockSound is read when the sound plays, not at the
                // click. An interrupt ends the wait early, but the sound still plays.
                new Thread(() -> {
                    try {
                        Thread.sleep(150); // Delay to avoid button click sound
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (this.minecraft != null) {
                        this.minecraft.execute(() -> playSound(ConfigHandler.lockSound));
                    }
                }).start();
            }, Component.literal("Test current lock sound with current volume/pitch\n(Plays after short delay to avoid button click)"))

            .build();

        // Add all menu widgets
        for (var widget : menu.getContentWidgets()) {
            addRenderableWidget(widget);
            scrollableWidgets.add(widget); // Track for scrolling
        }

        // Close button
        if (menu.getCloseButton() != null) {
            addRenderableWidget(menu.getCloseButton());
        }

        // Add scrollbar widget at the far right INSIDE the menu
        int contentY = menu.getY() + 30;
        scrollbar = new VerticalScrollbar(
            menu.getX() + MENU_WIDTH - SCROLLBAR_WIDTH - 2,
            contentY,
            SCROLLBAR_WIDTH,
            VISIBLE_AREA_HEIGHT,
            0.0,
            () -> {
                // Update scroll offset when scrollbar is dragged
                if (scrollbar != null) {
                    // The scrollbar position is a fraction from 0 to 1, so 0.5 with a maximum
                    // offset of 12 targets 6 px, and render eases toward it.
                    targetScrollOffset = (float) scrollbar.getScrollPosition() * getMaxScrollOffset();
                }
            }
        );
        addRenderableWidget(scrollbar);

        // Sound dropdowns - add to scrollable widgets list
        int dropdownX = menu.getX() + 6;
        int baseDropdownY = 0; // Will be adjusted in render()
        int dropdownWidth = MENU_WIDTH - 22; // Leave space for scrollbar
        int currentY = baseDropdownY;

        // Lock Sound dropdown
        lockDropdown = new SoundDropdownWidget(
            dropdownX, currentY, dropdownWidth, 16,
            ConfigHandler.availableLockSounds,
            ConfigHandler.lockSound,
            sound -> {
                ConfigHandler.lockSound = sound;
                ConfigHandler.save();
                FavoriteItems.LOGGER.info("Dropdown: Playing lock sound preview: {} (vol: {}, pitch: {})", sound, ConfigHandler.soundVolume, ConfigHandler.soundPitch);
                playSound(sound);
            },
            this::formatSoundName,
            3
        );
        lockDropdown.setTooltip(Tooltip.create(Component.literal("Lock: Sound when favoriting items")));
        addRenderableWidget(lockDropdown);
        scrollableWidgets.add(lockDropdown);
        currentY += 18;

        // Unlock Sound dropdown
        unlockDropdown = new SoundDropdownWidget(
            menu.getX() + 6, currentY, dropdownWidth, 16,
            ConfigHandler.availableUnlockSounds,
            ConfigHandler.unlockSound,
            sound -> {
                ConfigHandler.unlockSound = sound;
                ConfigHandler.save();
                playSound(sound);
            },
            this::formatSoundName,
            3
        );
        unlockDropdown.setTooltip(Tooltip.create(Component.literal("Unlock: Sound when un-favoriting items")));
        addRenderableWidget(unlockDropdown);
        scrollableWidgets.add(unlockDropdown);
        currentY += 18;

        // Light Tag Sound dropdown (hidden when tag system is disabled)
        if (!ConfigHandler.hideTagSystem) {
            lightTagDropdown = new SoundDropdownWidget(
                menu.getX() + 6, currentY, dropdownWidth, 16,
                ConfigHandler.availableLockSounds,
                ConfigHandler.lightTagSound,
                sound -> {
                    ConfigHandler.lightTagSound = sound;
                    ConfigHandler.save();
                    playSound(sound);
                },
                this::formatSoundName,
                3
            );
            lightTagDropdown.setTooltip(Tooltip.create(Component.literal("Light Tag: Sound for CTRL+favorite (quick tag)")));
            addRenderableWidget(lightTagDropdown);
            scrollableWidgets.add(lightTagDropdown);
            currentY += 18;

            // Light Untag Sound dropdown
            lightUntagDropdown = new SoundDropdownWidget(
                menu.getX() + 6, currentY, dropdownWidth, 16,
                ConfigHandler.availableUnlockSounds,
                ConfigHandler.lightUntagSound,
                sound -> {
                    ConfigHandler.lightUntagSound = sound;
                    ConfigHandler.save();
                    playSound(sound);
                },
                this::formatSoundName,
                3
            );
            lightUntagDropdown.setTooltip(Tooltip.create(Component.literal("Light Untag: Sound for quick un-tag action")));
            addRenderableWidget(lightUntagDropdown);
            scrollableWidgets.add(lightUntagDropdown);
        }

        // Content height as render lays it out: one 18px row per scrollable widget
        totalContentHeight = scrollableWidgets.size() * 18;

        // Push onto layer stack for proper input handling
        MenuLayerManager.pushMenu(this);
    }

    /**
     * Get maximum scroll offset
     */
    private int getMaxScrollOffset() {
        // With the tag dropdowns shown there are 9 rows (162 px), so the maximum offset is 32.
        // With them hidden there are 7 (126 px), and nothing scrolls.
        return Math.max(0, totalContentHeight - VISIBLE_AREA_HEIGHT);
    }

    /**
     * Play a sound event
     */
    private void playSound(String soundId) {
        FavoriteItems.LOGGER.info("SoundsConfigScreenNew.playSound() calling CustomSoundPlayer with: soundId={}, volume={}, pitch={}",
            soundId, ConfigHandler.soundVolume, ConfigHandler.soundPitch);
        CustomSoundPlayer.playSound(soundId, ConfigHandler.soundVolume, ConfigHandler.soundPitch);
    }

    /**
     * Format sound name for display
     */
    private String formatSoundName(String soundId) {
        // Handle favoriteitems: sounds
        if (soundId.startsWith("favoriteitems:")) {
            // 14 is the length of "favoriteitems:", so "favoriteitems:pop" becomes "Pop". These
            // names are never shortened.
            String name = soundId.substring(14).replace("_", " ");
            if (name.length() > 0) {
                return Character.toUpperCase(name.charAt(0)) + name.substring(1);
            }
            return name;
        }

        // Handle vanilla/minecraft sounds: take last two parts
        // e.g., "block.bell.resonate" -> "Bell: Resonate"
        String[] parts = soundId.split("\\.");
        if (parts.length >= 2) {
            String category = parts[parts.length - 2].replace("_", " ");
            String action = parts[parts.length - 1].replace("_", " ");

            // Capitalize
            if (category.length() > 0) {
                category = Character.toUpperCase(category.charAt(0)) + category.substring(1);
            }
            if (action.length() > 0) {
                action = Character.toUpperCase(action.charAt(0)) + action.substring(1);
            }

            String result = category + ": " + action;
            // Labels over 15 characters are cut to 12 plus "...", for 15 in total. For example,
            // "item.armor.equip_iron" gives "Armor: Equip iron" (17), which becomes "Armor:
            // Equip...". Ids without a dot use the same cut below.
            if (result.length() > 15) {
                result = result.substring(0, 12) + "...";
            }
            return result;
        }

        // Fallback
        return soundId.length() > 15 ? soundId.substring(0, 12) + "..." : soundId;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Always render previous screen to maintain background
        Screen renderScreen = previousScreen;
        // The background skips up to two menu layers. A ModSettingsScreenScrollable parent is
        // replaced by its previous screen, and then a ConfigScreenNewAutoLayout by its previous
        // screen.
        if (renderScreen instanceof ModSettingsScreenScrollable modSettings) {
            renderScreen = modSettings.getPreviousScreen();
        }
        if (renderScreen instanceof ConfigScreenNewAutoLayout configScreen) {
            renderScreen = configScreen.getPreviousScreen();
        }
        if (renderScreen != null) {
            renderScreen.render(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // Mark as background if mouse is off-screen
        boolean isBackground = (mouseX == -1000 && mouseY == -1000);

        // Smooth scrolling animation
        float scrollSpeed = 12.0f; // Smooth scroll speed
        float delta = partialTicks * scrollSpeed;
        if (Math.abs(targetScrollOffset - scrollOffset) > 0.1f) {
            float diff = targetScrollOffset - scrollOffset;
            // Each frame closes min(1, partialTicks × 12 × 0.15) of the gap, so partialTicks 0.5
            // closes 90%. Within 0.1 px the offset snaps to the target so it settles exactly.
            scrollOffset += diff * Math.min(1.0f, delta * 0.15f);
        } else {
            scrollOffset = targetScrollOffset;
        }

        // Update positions of scrollable widgets based on scroll offset
        int contentY = menu.getY() + 30;
        int currentIndex = 0;

        for (var widget : scrollableWidgets) {
            // Calculate the widget's intended position
            int widgetY = contentY + currentIndex * 18 - Math.round(scrollOffset);
            // Each scrollable widget is placed by its index at 18 px per row, so the order they
            // were added is the order shown, and any Y given at creation is replaced here.
            widget.setY(widgetY);

            // Only render widgets that are within the visible area
            boolean inView = widgetY >= contentY && widgetY + 18 <= contentY + VISIBLE_AREA_HEIGHT;
            // Widgets show only when the mouse is not at (-1000, -1000) and this screen is the top
            // layer with content rendering allowed.
            boolean shouldShow = !isBackground && MenuLayerManager.isTopMenu(this) && MenuLayerManager.shouldRenderContent(this);
            // A row is in view only if all 18 px fit in the 130 px area. At offset 0, rows 0 to 6
            // show (row 6 ends at 126), and row 7 would end at 144. Hidden rows are also made
            // inactive so they cannot take clicks.
            widget.visible = inView && shouldShow;
            widget.active = inView && shouldShow; // Also disable interaction for off-screen widgets
            currentIndex++;
        }

        // Render menu background and close button using render callback
        menu.render(guiGraphics, mouseX, mouseY, partialTicks, this.font, () -> {
            // Only render widgets if mouse is on the screen AND we are top menu
            if (!isBackground && MenuLayerManager.isTopMenu(this)) {
                // Enable scissor AFTER background is drawn
                guiGraphics.enableScissor(menu.getX(), contentY, menu.getX() + MENU_WIDTH, contentY + VISIBLE_AREA_HEIGHT);
                // Drawn inside the menu callback so widgets land on the menu background, and the
                // scissor clips them to the visible content area.
                super.render(guiGraphics, mouseX, mouseY, partialTicks);
                guiGraphics.disableScissor();
            }
        });

        // CRITICAL: Render expanded dropdown lists on top of everything (after scissor disabled)
        if (!isBackground && MenuLayerManager.isTopMenu(this)) {
            // Expanded lists are drawn after the scissor is lifted and 400 higher in Z, so they
            // can reach past the visible area and cover other rows. pushPose/popPose keeps the
            // shift out of later drawing.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(0, 0, 400); // Higher Z to ensure it's on top of menu widgets

            if (lockDropdown != null) {
                lockDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            if (unlockDropdown != null) {
                unlockDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            if (lightTagDropdown != null) {
                lightTagDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            if (lightUntagDropdown != null) {
                lightUntagDropdown.renderExpandedList(guiGraphics, mouseX, mouseY);
            }
            guiGraphics.pose().popPose();
        }
    }

    @Override
    public void onClose() {
        // Pops the layer pushed in init. Slider changes are saved only here, while dropdown
        // choices were already saved on selection.
        menu.startCloseAnimation();
        MenuLayerManager.popMenu(this);
        // SAVE ONLY WHEN MENU CLOSES (not on every slider change)
        ConfigHandler.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(previousScreen);
        }
    }

    /**
     * Get the previous screen in the navigation chain
     */
    public Screen getPreviousScreen() {
        return previousScreen;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    // Overrides the renderBackground method from Screen class - changes GUI appearance/rendering
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Don't render background - we're rendering over the previous screen
    }

    @Override
    // Overrides the mouseClicked method from Screen class
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Handle dropdown clicks FIRST (they're rendered on top with high Z)
        if (lockDropdown != null && lockDropdown.isExpanded() && lockDropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (unlockDropdown != null && unlockDropdown.isExpanded() && unlockDropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (lightTagDropdown != null && lightTagDropdown.isExpanded() && lightTagDropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (lightUntagDropdown != null && lightUntagDropdown.isExpanded() && lightUntagDropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Then try menu widgets
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    // Overrides the mouseDragged method from Screen class
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Handle dropdown drags FIRST
        if (lockDropdown != null && lockDropdown.isExpanded() && lockDropdown.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
            return true;
        }
        if (unlockDropdown != null && unlockDropdown.isExpanded() && unlockDropdown.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
            return true;
        }
        if (lightTagDropdown != null && lightTagDropdown.isExpanded() && lightTagDropdown.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
            return true;
        }
        if (lightUntagDropdown != null && lightUntagDropdown.isExpanded() && lightUntagDropdown.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
            return true;
        }
        // Then try menu widgets
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    // Overrides the mouseScrolled method from Screen class
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Check if mouse is within menu bounds before handling scroll
        int menuX = menu.getX();
        int menuY = menu.getY();

        // Scrolling outside the menu rectangle leaves the offset unchanged.
        if (mouseX < menuX || mouseX > menuX + MENU_WIDTH ||
            mouseY < menuY || mouseY > menuY + MENU_HEIGHT) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Check if mouse is over an expanded dropdown list
        if (lockDropdown != null && lockDropdown.isExpanded() &&
            lockDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (unlockDropdown != null && unlockDropdown.isExpanded() &&
            unlockDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (lightTagDropdown != null && lightTagDropdown.isExpanded() &&
            lightTagDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        if (lightUntagDropdown != null && lightUntagDropdown.isExpanded() &&
            lightUntagDropdown.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }

        // Handle scrolling for the whole menu if not over a dropdown
        float scrollAmount = (float)scrollY * 20.0f; // Smooth scroll increment
        // Each notch moves 20 px. Scrolling down (negative scrollY) raises the offset, which stays
        // clamped to [0, max offset].
        targetScrollOffset = Math.max(0, Math.min(getMaxScrollOffset(), targetScrollOffset - scrollAmount));

        // Update scrollbar position
        if (scrollbar != null) {
            // Maps the target back to 0–1. The 0.01 floor avoids dividing by zero when nothing
            // scrolls, and the target is then 0.
            scrollbar.setScrollPosition(targetScrollOffset / Math.max(0.01f, getMaxScrollOffset()));
        }
        return true;
    }
}
