/*
 * Opens each settings screen through the path a player uses: Left Alt, the main screen's buttons,
 * or the mods list's config factory. It changes settings with clicks, scrolls and keys sent to
 * Host, then checks both the ConfigHandler fields and, through assertSaved, that they survive a
 * reload. Every public static non-final ConfigHandler field is captured before each test and
 * written back and saved after it, so a test can change settings without leaking them into the
 * next one. The lookup and click helpers render a frame first, so widget positions and visibility
 * are read as drawn. played and clientTexts read and then clear the recorded sounds and chat
 * lines, so each call returns only what happened since the previous call.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import root.favoriteitems.gui.*;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;
import standin.Host;
import standin.Loader;

/** J26-J37: the settings screens, each opened from its real opener, changed by clicks, closed, saved. */
class ScreensTest extends HostTest {
    /**
     * Field-to-value snapshot. The keys are the same Field objects every time, so each
     * keepSettings run overwrites the previous test's values.
     */
    private final Map<Field, Object> settings = new HashMap<>();

    @BeforeEach
    void keepSettings() throws IllegalAccessException {
        // getFields returns public fields only, so non-public settings are neither snapshotted nor
        // restored.
        for (Field f : ConfigHandler.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                settings.put(f, f.get(null));
            }
        }
    }

    @AfterEach
    void restoreSettings() throws IllegalAccessException {
        // The screen is closed first, so a screen that writes settings as it closes does so before
        // the snapshot is written back and saved.
        Minecraft.getInstance().setScreen(null);
        for (Map.Entry<Field, Object> e : settings.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        ConfigHandler.save();
    }

    static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** Left Alt in game, as the player presses it (the key mapping is polled on the client tick). */
    static void pressConfigKey() {
        // Each key change is followed by a tick because the key mapping is polled on the client
        // tick; a press released before any tick would not be seen.
        Host.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
        Host.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
    }

    /** The widget of the open screen whose text contains the given text (as drawn after one frame). */
    static AbstractWidget widget(String text) {
        Host.render(0, 0);
        for (GuiEventListener l : screen().children()) {
            if (l instanceof AbstractWidget w && w.getMessage().getString().contains(text)) {
                return w;
            }
        }
        // Matching is by substring and the first child in order wins, so a short text can hit an
        // earlier widget that merely contains it.
        throw new AssertionError("No widget '" + text + "' on " + screen());
    }

    static <T> List<T> widgets(Class<T> type) {
        Host.render(0, 0);
        return screen().children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static void click(AbstractWidget w, double fx) {
        Host.render(0, 0);
        // fx is the fraction across the widget's width, clicked at its vertical middle; for
        // example, fx 0.25 on a 200 px slider at x 100 clicks x 150. The frame after the click
        // shows the changed state.
        Host.click(w.getX() + w.getWidth() * fx, w.getY() + w.getHeight() / 2.0, 0);
        Host.render(0, 0);
    }

    static void click(String text) {
        click(widget(text), 0.5);
    }

    /** Opens a dropdown and clicks its option at the given visible row. */
    static void pick(AbstractWidget dropdown, int row) {
        click(dropdown, 0.5);
        // The option list starts 4 px below the dropdown, with 14 px rows, and +7 hits a row's
        // middle. For a dropdown at y 40 and 20 px high, row 1 is clicked at 40 + 20 + 4 + 14 + 7
        // = 85.
        Host.click(dropdown.getX() + 10, dropdown.getY() + dropdown.getHeight() + 4 + row * 14 + 7, 0);
        Host.render(0, 0);
    }

    /** The value survives ConfigHandler.load(): the screen saved it. */
    static void assertSaved(Supplier<Object> setting) {
        // The in-memory value is read first and then the file is reloaded, so a change made only
        // in memory would revert and fail the comparison.
        Object value = setting.get();
        ConfigHandler.load();
        assertEquals(value, setting.get());
    }

    /** Left Alt, then the main screen's "⚙ Settings" button. */
    static Screen openModSettings() {
        pressConfigKey();
        Screen main = screen();
        // Substring match: "Settings" finds the "⚙ Settings" button.
        click("Settings");
        assertInstanceOf(ModSettingsScreenScrollable.class, screen());
        // The main screen is returned so callers can assert that Esc leads back to it.
        return main;
    }

    static Screen openSubScreen(String button, Class<? extends Screen> type) {
        openModSettings();
        Screen modSettings = screen();
        click(button);
        assertInstanceOf(type, screen());
        // The mod settings screen is returned as the parent that closing a sub-screen must lead
        // back to.
        return modSettings;
    }

    @Test
    void mainScreenOpensFromLeftAltAndModsListAndSavesOnClose() {
        pressConfigKey();
        assertInstanceOf(ConfigScreenNewAutoLayout.class, screen());
        click("📋");
        int orange = ConfigHandler.availableIcons.indexOf("orangelock.png"); // its cell in the grid, then ▶
        // The icon grid has 5 columns of 48 px, centred on the screen width and starting 50 px
        // down; +20 lands inside a cell. For index 7, that is column 2, row 1, so x = (width -
        // 240) / 2 + 96 + 20 and y = 50 + 48 + 20 = 118.
        Host.click((screen().width - 5 * 48) / 2 + orange % 5 * 48 + 20, 50 + orange / 5 * 48 + 20, 0);
        click("▶");
        // ▶ steps from the clicked icon to the next one in availableIcons.
        assertEquals(ConfigHandler.availableIcons.get(orange + 1), ConfigHandler.currentIcon);
        click("↻");
        // The position button labelled "Top Left" advances to TOP_RIGHT with one click; the ↻
        // click before it sets the rotation to 90.
        click("Top Left");
        assertEquals(90, ConfigHandler.iconRotation);
        assertEquals(IconPosition.TOP_RIGHT, ConfigHandler.iconPosition);
        click("✕");
        assertNull(screen());
        assertSaved(() -> ConfigHandler.iconRotation);
        assertSaved(() -> ConfigHandler.iconPosition);

        // A bare screen plays the role of the mods list, so Esc can be checked to return to it.
        Screen modsList = new Screen(Component.literal("Mods")) {
        };
        Minecraft.getInstance().setScreen(modsList);
        // The config screen is opened through the mod container's IConfigScreenFactory, the same
        // way the mods list opens it, with the bare screen as parent.
        Minecraft.getInstance().setScreen(Loader.mod().container().getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(Loader.mod().container(), modsList));
        assertInstanceOf(ConfigScreenNewAutoLayout.class, screen());
        // A click a quarter of the way across the Opacity slider is expected to give an opacity
        // between 0.1 and 0.4.
        click(widget("Opacity"), 0.25);
        float opacity = ConfigHandler.bookmarkOpacity;
        assertTrue(opacity > 0.1f && opacity < 0.4f, "opacity " + opacity);
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(modsList, screen());
        assertSaved(() -> ConfigHandler.bookmarkOpacity);
    }

    /** The line between the main screen's columns runs down past its second column's last widget (Show Icons). */
    @Test
    void mainScreenSeparatorReachesTheEndOfItsColumn() throws InterruptedException {
        pressConfigKey();
        Thread.sleep(250); // the screen's 200 ms grow-in is over
        AbstractWidget showIcons = widgets(root.favoriteitems.gui.widgets.AnimatedCheckbox.class).get(0);
        // The separator is found as the 1 px wide fill in colour 0x44FFFFFF among the fills
        // recorded for one frame.
        var separator = Host.render(0, 0).hostFills().stream()
                .filter(f -> f.color() == 0x44FFFFFF && f.x2() - f.x1() == 1).findFirst().orElseThrow();
        // The line's bottom must reach at least the bottom edge of the Show Icons checkbox.
        assertTrue(separator.y2() >= showIcons.getY() + showIcons.getHeight(), separator + " above " + showIcons.getY());
    }

    @Test
    void modSettingsOpensEachSubScreenAndEscReturns() {
        Screen main = openModSettings();
        Screen modSettings = screen();
        // Map.of gives no iteration order, so each check must leave the mod settings screen open
        // again; that makes the order irrelevant.
        Map<String, Class<?>> buttons = Map.of("Sounds", SoundsConfigScreenNew.class, "Colors", ColorConfigScreenNew.class,
                "Button Effects", ButtonCosmeticScreenNew.class, "GUI Particle", GUIEffectsSettingsScreenNewAutoLayout.class,
                "Favorite Effects", EffectsFeedbackSettingsScreenNewAutoLayout.class, "Shake", ShakeEffectsScreenAutoLayout.class,
                "Config Settings", ConfigSettingsScreenAutoLayout.class);
        buttons.forEach((text, type) -> {
            click(text);
            assertInstanceOf(type, screen(), text);
            Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
            assertSame(modSettings, screen(), text);
        });
        // With the snapshot's admin settings, the Test Features button must not be on the screen.
        assertFalse(screen().children().stream().anyMatch(
                l -> l instanceof AbstractWidget w && w.getMessage().getString().contains("Test Features")));
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(main, screen());
    }
    @Test
    void soundsSlidersSaveOnCloseButtonAndEveryDropdownScrollsIntoView() {
        // With the tag system shown, the screen has four sound dropdowns, and the fourth starts
        // out scrolled out of view.
        ConfigHandler.hideTagSystem = false;
        Screen modSettings = openSubScreen("Sounds", SoundsConfigScreenNew.class);
        click(widget("Volume"), 0.75);
        float volume = ConfigHandler.soundVolume;
        assertTrue(volume > 0.6f && volume < 0.9f, "volume " + volume);
        List<SoundDropdownWidget> dropdowns = widgets(SoundDropdownWidget.class);
        assertEquals(4, dropdowns.size());
        AbstractWidget lightUntag = dropdowns.get(3);
        assertFalse(lightUntag.visible);
        // Scrolling down three notches over the list, followed by a render, is what must bring the
        // light-untag dropdown into view.
        Host.scroll(80, 120, -3);
        Host.render(0, 0);
        assertTrue(lightUntag.visible);
        pick(lightUntag, 1);
        // Row 1 of the list is the second entry of availableUnlockSounds.
        assertEquals(ConfigHandler.availableUnlockSounds.get(1), ConfigHandler.lightUntagSound);
        click("✕");
        assertSame(modSettings, screen());
        assertSaved(() -> ConfigHandler.soundVolume);
        assertSaved(() -> ConfigHandler.lightUntagSound);
    }

    @Test
    void colorsThemeAndCustomPresetsSaveLoadOverwriteDelete() {
        Screen modSettings = openSubScreen("Colors", ColorConfigScreenNew.class);
        // Resizing runs the screen's init again with 40 px more height; the first dropdown must
        // still be visible afterwards.
        screen().resize(Minecraft.getInstance(), screen().width, screen().height + 40); // the window grows: init again
        assertTrue(widgets(SoundDropdownWidget.class).get(0).visible);
        pick(widgets(SoundDropdownWidget.class).get(1), 1); // Button colour theme, second choice
        String buttonTheme = ConfigHandler.buttonColorTheme;
        // Compared against the value captured before the test, so the pick must actually have
        // changed the theme.
        assertNotEquals(settings.entrySet().stream().filter(e -> e.getKey().getName().equals("buttonColorTheme"))
                .findFirst().orElseThrow().getValue(), buttonTheme);
        Host.scroll(80, 120, -10);
        AbstractWidget save = widget("Save");
        AbstractWidget overwrite = widget("Overwrite");
        assertTrue(widget("Back").visible && save.visible && overwrite.visible);
        // Save and Overwrite must sit on the same row.
        assertEquals(save.getY(), overwrite.getY());
        click(save, 0.5);
        assertEquals(List.of("Theme saved as 'Custom1'!"), clientTexts());
        Host.scroll(80, 120, -10);
        click("Overwrite"); // the suggested Custom2 names no preset: the first one is overwritten
        assertEquals(List.of("Overwritten 'Custom1'!"), clientTexts());
        assertEquals(1, ConfigHandler.customThemePresets.size());
        Host.scroll(80, 120, -10);
        // Clicking at 90% of the field's width puts the cursor near the end of the text. Backspace
        // then removes the trailing "2" and typing "1" makes the name Custom1.
        click(widget("Preset Name"), 0.9); // the suggested name is now Custom2: type the one to overwrite
        Host.typeKey(GLFW.GLFW_KEY_BACKSPACE);
        Host.typeText("1");
        click("Overwrite");
        assertEquals(List.of("Overwritten 'Custom1'!"), clientTexts());
        // The theme is changed here so that loading the preset visibly restores the saved value.
        ConfigHandler.buttonColorTheme = "Blue";
        pick(widgets(SoundDropdownWidget.class).get(1), 0); // the custom presets list: load Custom1
        assertEquals(List.of("Loaded preset 'Custom1'!"), clientTexts());
        assertEquals(buttonTheme, ConfigHandler.buttonColorTheme);
        AbstractWidget presets = widgets(SoundDropdownWidget.class).get(1);
        click(presets, 0.5);
        // The delete control sits 8 px in from the right edge of the first list row (4 px gap plus
        // 7 px to the row's middle).
        Host.click(presets.getX() + presets.getWidth() - 8, presets.getY() + presets.getHeight() + 4 + 7, 0);
        assertEquals(List.of("Deleted preset 'Custom1'"), clientTexts());
        assertTrue(ConfigHandler.customThemePresets.isEmpty());
        Host.scroll(80, 120, -10);
        click("Back");
        assertSame(modSettings, screen());
        assertSaved(() -> ConfigHandler.buttonColorTheme);
    }

    @Test
    void buttonEffectsSaveOnCloseButton() {
        Screen modSettings = openSubScreen("Button Effects", ButtonCosmeticScreenNew.class);
        // Called only to discard sounds recorded before this point.
        played();
        click("Button Sounds");
        // With button sounds still on, toggling them plays one click; once they are off, the next
        // toggle plays nothing.
        assertEquals(List.of("ui.button.click"), played());
        click("Particle Effects");
        assertEquals(List.of(), played());
        // A click at 25% of the Vol slider is expected to give a volume between 0.1 and 0.5.
        click(widget("Vol"), 0.25);
        assertFalse(ConfigHandler.enableButtonSounds);
        float volume = ConfigHandler.buttonSoundVolume;
        assertTrue(volume > 0.1f && volume < 0.5f, "volume " + volume);
        click("✕");
        assertSame(modSettings, screen());
        assertSaved(() -> ConfigHandler.enableButtonSounds);
        assertSaved(() -> ConfigHandler.buttonSoundVolume);
    }

    @Test
    void guiParticleAndFavoriteEffectsSave() {
        Screen modSettings = openSubScreen("GUI Particle", GUIEffectsSettingsScreenNewAutoLayout.class);
        click(widget("Particles"), 0.95);
        // A click at 95% of the Particles slider is expected to land on 20.
        assertEquals(20, ConfigHandler.particleCount);
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(modSettings, screen());
        click("Favorite Effects");
        boolean bounce = ConfigHandler.enableBounceAnimation;
        click("Bounce Animation");
        assertEquals(!bounce, ConfigHandler.enableBounceAnimation);
        click("✕");
        assertSame(modSettings, screen());
        assertSaved(() -> ConfigHandler.particleCount);
        assertSaved(() -> ConfigHandler.enableBounceAnimation);
    }

    @Test
    void configSettingsEscSavesAndReturns() {
        played();
        Screen modSettings = openSubScreen("Config Settings", ConfigSettingsScreenAutoLayout.class);
        // Opening the sub-screen must have played the configured menu-open sound.
        assertTrue(played().contains(ConfigHandler.menuOpenSound));
        for (String box : List.of("Fancy Dropdowns", "3D Buttons", "Menu Sounds", "Particle Effects", "Menu Borders")) {
            click(box);
        }
        click(widget("Opacity"), 0.5);
        click(widget("Thickness"), 0.95);
        // Each scroll brings lower controls into view before they are looked up; Max Size needs 5
        // notches and the slot-pop controls 13 more.
        Host.scroll(80, 120, -5);
        click(widget("Max Size"), 0.5);
        Host.scroll(80, 120, -13);
        click("Slot Pop Effect");
        click(widget("Volume"), 0.95);
        click(widget("Pitch"), 0.95);
        assertFalse(ConfigHandler.fancyDropdowns || ConfigHandler.enable3DButtons || ConfigHandler.enableMenuSounds
                || ConfigHandler.enableParticleEffects || ConfigHandler.enableMenuBorders || ConfigHandler.epaSlotPopEnabled);
        assertTrue(ConfigHandler.menuBorderOpacity > 40 && ConfigHandler.menuBorderThickness == 4);
        assertTrue(ConfigHandler.epaMaxSize > 1.9f && ConfigHandler.epaSlotPopVolume > 0.9f, "" + ConfigHandler.epaMaxSize);
        float maxSize = ConfigHandler.epaMaxSize;
        played();
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(modSettings, screen());
        assertEquals(List.of(), played()); // Menu Sounds off: no close sound, no open sound
        // Reloaded directly so that every changed value, not just one, is checked as read back
        // from the file.
        ConfigHandler.load();
        assertEquals(maxSize, ConfigHandler.epaMaxSize);
        assertFalse(ConfigHandler.fancyDropdowns || ConfigHandler.enable3DButtons || ConfigHandler.enableMenuSounds
                || ConfigHandler.enableParticleEffects || ConfigHandler.enableMenuBorders || ConfigHandler.epaSlotPopEnabled);
        assertTrue(ConfigHandler.menuBorderOpacity > 40 && ConfigHandler.menuBorderThickness == 4);
        assertTrue(ConfigHandler.epaSlotPopVolume > 0.9f && ConfigHandler.epaSlotPopPitch > 1.0f);
    }

    @Test
    void preventionSavesAndReturnsToMainScreen() {
        pressConfigKey();
        Screen main = screen();
        click("Prevention");
        assertInstanceOf(ProtectionSettingsScreenAutoLayout.class, screen());
        click("Prevent Crafting");
        assertFalse(ConfigHandler.preventCrafting);
        click("✕");
        assertSame(main, screen());
        assertSaved(() -> ConfigHandler.preventCrafting);
    }

    @Test
    void shakeEffectsCrackIsSavedAndPlaysTheCrackSoundOnARefusedClick() {
        Screen modSettings = openSubScreen("Shake", ShakeEffectsScreenAutoLayout.class);
        AbstractWidget effect = widgets(SoundDropdownWidget.class).get(0);
        click(effect, 0.5);
        int listY = effect.getY() + effect.getHeight() + 2; // two rows show: the list's scrollbar brings up Crack
        // Clicks near the right edge at the bottom of the two visible rows to scroll the list; the
        // next click then hits row 1, which is now Crack.
        Host.click(effect.getX() + effect.getWidth() - 5, listY + 2 + 2 * 14 - 1, 0);
        Host.click(effect.getX() + 10, effect.getY() + effect.getHeight() + 4 + 14 + 7, 0);
        assertEquals("Crack", ConfigHandler.shakeParticleEffect);
        assertEquals("favoriteitems:crack", ConfigHandler.shakeSoundEffect);
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(modSettings, screen());
        assertSaved(() -> ConfigHandler.shakeSoundEffect);

        Minecraft.getInstance().setScreen(null);
        var locked = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND);
        locked.set(FavoriteItems.FAVORITE_COMPONENT.get(), true); // a locked item, as FavoritePacket leaves it
        locked.set(FavoriteItems.FAVORITE_OWNER_UUID.get(), player().getUUID());
        player().getInventory().setItem(0, locked);
        // The locked stack is sent to the client so the inventory screen sees it.
        Host.syncToClient();
        var inventory = new net.minecraft.client.gui.screens.inventory.InventoryScreen(Host.clientPlayer());
        Minecraft.getInstance().setScreen(inventory);
        var sounds = Minecraft.getInstance().getSoundManager().hostPlayed();
        sounds.clear();
        // Slot 36 of the inventory menu is the first hotbar slot, which shows inventory slot 0; +8
        // is the middle of a 16 px slot.
        var slot = inventory.getMenu().slots.get(36);
        Host.click(inventory.getGuiLeft() + slot.x + 8, inventory.getGuiTop() + slot.y + 8, 0);
        assertTrue(sounds.stream().anyMatch(sound -> sound.getLocation().equals(FavoriteItems.CRACK_SOUND.getId())),
                sounds.stream().map(sound -> sound.getLocation().toString()).toList().toString());
    }

    /** Clicks a row of an Admin checkbox group (its 14px header first opens it, and closes it after). */
    static void adminCheckbox(String group, int row) {
        AbstractWidget header = widget(group);
        click(header, 0.5);
        // The header is 14 px tall and is followed by 2 + 2 px of padding; rows are 12 px and +6
        // hits a row's middle. For row 2 that is y + 14 + 4 + 24 + 6 = y + 48.
        Host.click(header.getX() + 20, header.getY() + 14 + 2 + 2 + row * 12 + 6, 0);
        click(header, 0.5);
    }

    @Test
    void adminAndDebugSaveAndTheirCloseButtonsReturn() {
        pressConfigKey();
        Screen main = screen();
        click("Admin");
        Screen admin = screen();
        assertInstanceOf(AdminSettingsScreen.class, admin);
        // The button reads 25 before the click, and one click must move the limit to 50.
        click("Max Favorites: 25");
        assertEquals(50, ConfigHandler.maxFavoritedItems);
        // Row 2 of the Permissions group turns on the Quick World button.
        adminCheckbox("Permissions", 2);
        assertTrue(ConfigHandler.enableQuickWorldButton);
        click("Debug Settings");
        assertInstanceOf(DebugSettingsScreen.class, screen());
        click("Container Debug");
        assertTrue(ConfigHandler.debugContainerOperations);
        click("✕");
        assertSame(admin, screen());
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        assertSame(main, screen());
        assertSaved(() -> ConfigHandler.maxFavoritedItems);
        assertSaved(() -> ConfigHandler.enableQuickWorldButton);
        assertSaved(() -> ConfigHandler.debugContainerOperations);
    }

    @Test
    void testFeaturesShowOnlyWhenTheAdminTurnsThemOn() {
        openModSettings();
        assertTrue(screen().children().stream().noneMatch(
                l -> l instanceof AbstractWidget w && w.getMessage().getString().contains("Test Features")));
        Minecraft.getInstance().setScreen(null);
        pressConfigKey();
        click("Admin");
        adminCheckbox("Permissions", 3);
        assertTrue(ConfigHandler.adminShowTestFeatures);
        Host.typeKey(GLFW.GLFW_KEY_ESCAPE);
        click("Settings");
        Screen modSettings = screen();
        // The scroll is followed by two frames before the Test Features button is looked up and
        // clicked.
        Host.scroll(80, 120, -1);
        Host.render(0, 0);
        Host.render(0, 0);
        click("Test Features");
        assertInstanceOf(TestFeaturesScreen.class, screen());
        click("Test 1");
        assertEquals(List.of("Test 1 executed!"), clientTexts());
        click("✕");
        assertSame(modSettings, screen());
    }

    /** J40: the Taskable screen from the main screen; Make Taskable (clicked at its top-left) marks the item on the server. */
    @Test
    void taskableScreenMakesTheSelectedToolTaskable() {
        ConfigHandler.enableRitualSystem = true;
        player().getInventory().setItem(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND_PICKAXE));
        Host.syncToClient();
        ToolEffectManager.ToolEffectData data = ToolEffectManager.getEffectData(Host.clientPlayer());
        boolean effects = data.effectsEnabled;
        pressConfigKey();
        Screen main = screen();
        click("Taskable");
        Screen taskable = screen();
        assertInstanceOf(ToolEffectMenuScreen.class, taskable);
        // The hotbar is centred 75 px right of the screen's middle and spans 162 px (9 slots of 18
        // px), hence the -81. The +9 offsets used in the clicks hit the middle of slot 0.
        int hotbarX = (taskable.width + 150) / 2 - 81; // the screen's hotbar: slot 0 first
        int hotbarY = taskable.height / 2 - 80 + 58;
        Host.click(hotbarX + 9, hotbarY + 9, 0); // locked: the slots are not drawn and select nothing
        AbstractWidget make = widget("Make Taskable");
        assertFalse(make.active);
        // The unlock flag is put back to false even when the clicks or the assertion fail.
        try {
            data.ritualSystemUnlocked = true;
            Host.click(hotbarX + 9, hotbarY + 9, 0);
            assertTrue(make.active);
            Host.click(make.getX() + 5, make.getY() + 2, 0);
        } finally {
            data.ritualSystemUnlocked = false;
        }
        // The flag must be set on the server-side stack, while the client's effectsEnabled stays
        // unchanged.
        assertTrue(player().getInventory().getItem(0).getOrDefault(FavoriteItems.IS_TASKABLE.get(), false));
        assertEquals(effects, data.effectsEnabled);
        assertSame(main, screen());
    }

    /** Opens the "Features" dropdown and clicks its first checkbox (Bounce). */
    static void firstFeature() {
        AbstractWidget features = widget("Features");
        click(features, 0.5);
        // The first checkbox sits 9 px in from the dropdown's left edge and 25 px below its top.
        Host.click(features.getX() + 9, features.getY() + 25, 0);
    }

    /** J39: the screens a caller opens; their controls do what they write, and closing returns. */
    @Test
    void screensACallerCanOpen() {
        Minecraft mc = Minecraft.getInstance();
        pressConfigKey();
        Screen parent = screen();

        mc.setScreen(new SoundSelectorScreen(parent, true));
        // Takes the first sound entry: it skips the "✓"-marked current choice, anything above y
        // 50, and widgets 30 px wide or narrower.
        AbstractWidget sound = screen().children().stream().map(l -> (AbstractWidget) l)
                .filter(w -> !w.getMessage().getString().startsWith("✓") && w.getY() >= 50 && w.getWidth() > 30)
                .findFirst().orElseThrow();
        String lockSound = ConfigHandler.lockSound;
        // Choosing a sound sets it and returns to the parent screen.
        click(sound, 0.5);
        assertNotEquals(lockSound, ConfigHandler.lockSound);
        assertSame(parent, screen());
        assertSaved(() -> ConfigHandler.lockSound);

        mc.setScreen(new MenuEffectsSoundsScreen(parent));
        List<Integer> labelsAt = Host.render(0, 0).hostTexts().stream() // each label 10 above its dropdown
                .filter(t -> t.plain().matches("(Open|Close) (Sound|Effect):")).map(t -> t.y() + 10).toList();
        assertEquals(widgets(SoundDropdownWidget.class).stream().map(AbstractWidget::getY).toList(), labelsAt);
        pick(widgets(SoundDropdownWidget.class).get(1), 1);
        click(widget("Volume"), 0.05);
        assertTrue(ConfigHandler.menuSoundVolume < 0.1f, "" + ConfigHandler.menuSoundVolume);
        var sounds = mc.getSoundManager().hostPlayed();
        sounds.clear();
        click("✕");
        assertSame(parent, screen());
        // Index 1 is the close sound: index 0 is the button's click and index 2 is the parent
        // screen's open sound.
        var close = sounds.get(1); // after the button's click; then the parent opens again
        assertEquals(List.of("ui.button.click", "block.note_block.bell", ConfigHandler.menuOpenSound), played());
        assertTrue(close.getVolume() == ConfigHandler.menuSoundVolume && close.getPitch() == ConfigHandler.menuSoundPitch);
        assertSaved(() -> ConfigHandler.menuSoundVolume);

        mc.setScreen(new ViewAllFavoritesScreen(parent));
        click("Export List");
        assertEquals(List.of("Export feature coming soon!"), clientTexts());
        click("✕");
        assertFalse(screen() instanceof ViewAllFavoritesScreen); // it has no onClose: back to the game

        boolean bounce = ConfigHandler.enableBounceAnimation;
        mc.setScreen(new ExampleDropdownScreen(parent));
        firstFeature();
        assertEquals(!bounce, ConfigHandler.enableBounceAnimation);
        click("✕");
        assertSame(parent, screen());

        mc.setScreen(new MenuBuilderExampleScreen(parent));
        click("Test");
        assertEquals(List.of("Button clicked!"), clientTexts());
        firstFeature();
        // The second toggle brings the bounce setting back to its value at the start of this
        // block.
        assertEquals(bounce, ConfigHandler.enableBounceAnimation);
        click("✕");
        assertSame(parent, screen());
        assertSaved(() -> ConfigHandler.enableBounceAnimation);
    }

    /** Paths of the sounds played since the last call. */
    static List<String> played() {
        List<String> paths = Minecraft.getInstance().getSoundManager().hostPlayed().stream()
                .map(sound -> sound.getLocation().getPath()).toList();
        // Clearing after reading means the next call returns only sounds played since this one.
        Minecraft.getInstance().getSoundManager().hostPlayed().clear();
        return paths;
    }

    static List<String> clientTexts() {
        List<String> texts = Host.clientPlayer().hostMessages().stream()
                .map(m -> net.minecraft.ChatFormatting.stripFormatting(m.text())).toList();
        Host.clientPlayer().hostMessages().clear();
        return texts;
    }
}
