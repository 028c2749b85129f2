/*
 * Drives the mod's custom sound and custom icon features end to end through the Host harness.
 * Resources bundled with the tests are copied into the config folders, and the config screen is
 * opened with Left Alt. Widgets are then clicked by their label, and the test checks the config
 * lists, the resource pack, the playback and the textures. Both tests change static ConfigHandler
 * fields and files that the whole run shares. So each saves the old value first, then restores it,
 * deletes its copies and rescans in a finally block.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import root.favoriteitems.client.IconTextureManager;
import root.favoriteitems.gui.ConfigScreenNewAutoLayout;
import root.favoriteitems.gui.IconSelectorScreen;
import root.favoriteitems.gui.widgets.SoundDropdownWidget;
import standin.Host;

/** J21 (custom sounds) and J22 (custom icons), from files dropped in the config folders to the choice taking effect. */
class CustomSoundsAndIconsTest extends HostTest {
    /**
     * Copies a classpath resource over the target, creating its folder first. REPLACE_EXISTING
     * lets a file left by an earlier run be overwritten instead of making the copy fail.
     */
    private static Path copy(String resource, Path target) throws IOException {
        Files.createDirectories(target.getParent());
        try (InputStream in = CustomSoundsAndIconsTest.class.getResourceAsStream(resource)) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    private static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /**
     * Renders one frame first so the screen's children exist at their current positions. It then
     * returns the first child of the type whose message text equals the label; a null label takes
     * the first child of the type. Any labelled match is cast to AbstractWidget to read its
     * message.
     */
    private static <T extends GuiEventListener> T widget(Class<T> type, String label) {
        Host.render(0, 0);
        for (GuiEventListener child : screen().children()) {
            if (type.isInstance(child) && (label == null || ((AbstractWidget) child).getMessage().getString().equals(label))) {
                return type.cast(child);
            }
        }
        throw new AssertionError("no " + label + " on " + screen());
    }

    /**
     * Clicks the centre of the labelled widget with button 0, so the click lands inside it
     * whatever its size.
     */
    private static void click(String label) {
        AbstractWidget button = widget(AbstractWidget.class, label);
        Host.click(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
    }

    /**
     * Each key event is followed by a tick so the client sees both the press and the release
     * before the screen is checked.
     */
    private static void openConfig() {
        Host.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
        Host.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
        Host.tick();
        assertInstanceOf(ConfigScreenNewAutoLayout.class, screen());
    }

    @Test
    void customOggBecomesALockSoundServedByThePackAndPlayedByCustomSoundPlayer() throws IOException, InterruptedException {
        // Kept so the finally block can put back the lock sound chosen before the test.
        String lockSound = ConfigHandler.lockSound;
        // The bundled pop sound is copied under the name ding.ogg, which the config is then
        // expected to list as favoriteitems:ding.
        Path ogg = copy("/assets/favoriteitems/sounds/pop.ogg", ConfigHandler.getSoundsPath().resolve("ding.ogg"));
        try {
            openConfig();
            click("⚙ Settings");
            click("🔊 Sounds");
            // Opening the Sounds page must have rescanned the folder. The new sound must be in the
            // list and written into custom_sounds.json, which sits beside the sounds folder.
            assertTrue(ConfigHandler.availableLockSounds.contains("favoriteitems:ding"));
            assertTrue(Files.readString(ConfigHandler.getSoundsPath().resolveSibling("custom_sounds.json")).contains("\"favoriteitems:ding\""));

            SoundDropdownWidget lock = widget(SoundDropdownWidget.class, null);
            int x = lock.getX() + 5;
            int listY = lock.getY() + lock.getHeight() + 2;
            // Opens the dropdown by clicking near its top left corner. It then scrolls down one
            // notch per listed sound, which is enough to reach the end of the list whatever its
            // length.
            Host.click(x, lock.getY() + 4, 0);
            for (int i = 0; i < ConfigHandler.availableLockSounds.size(); i++) {
                screen().mouseScrolled(x, listY + 5, 0, -1);
            }
            // Rows start 2 below the list top and are 14 apart, so 2 + 2 * 14 + 5 lands 5 pixels
            // into the third row. For example, with the dropdown at y 40 and height 20, listY is
            // 62 and the click lands at y 97.
            Host.click(x, listY + 2 + 2 * 14 + 5, 0); // the last of the three rows shown: the last sound
            assertEquals("favoriteitems:ding", ConfigHandler.lockSound);

            // The custom sounds must be served by the client pack with this id, and that pack must
            // hold the copied file under sounds/ding.ogg.
            Pack pack = Host.clientPacks().stream().filter(p -> p.getId().equals("favoriteitems_custom_sounds")).findFirst().orElseThrow();
            assertNotNull(pack.open().getResource(PackType.CLIENT_RESOURCES, FavoriteItems.id("sounds/ding.ogg")));

            Minecraft.getInstance().setScreen(null);
            // With the screen closed, a diamond in slot 0 synced to the client gives the V key a
            // stack to lock.
            player().getInventory().setItem(0, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.DIAMOND));
            Host.syncToClient();
            // Standard error is captured while V is pressed because the test detects playback by
            // its OpenAL message on that stream. The original stream is restored in finally, even
            // if waiting fails.
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            try {
                Host.typeKey(GLFW.GLFW_KEY_V);
                // Waits up to five seconds for each running thread named for the sound file, so
                // its message reaches the log before stderr is restored. If no such thread is
                // found, nothing is waited for.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("CustomSoundPlayer-ding.ogg")) {
                        thread.join(5000);
                    }
                }
            } finally {
                System.setErr(err);
            }
            assertTrue(FavoriteItemHelper.isFavoritedByPlayer(player().getInventory().getItem(0), player()));
            assertTrue(log.toString(StandardCharsets.UTF_8).contains("OpenAL playback started"), log.toString(StandardCharsets.UTF_8));
            // Both the ids the sound manager played and the ids it did not know are checked, so a
            // failed lookup of ding would also count as going through it.
            var sounds = Minecraft.getInstance().getSoundManager();
            assertTrue(Stream.concat(sounds.hostPlayed().stream().map(s -> s.getLocation()), sounds.hostUnknown().stream())
                    .noneMatch(id -> id.getPath().equals("ding"))); // not through the game's sounds
        } finally {
            // Restores and saves the old choice, then removes the copied file and rescans so later
            // tests see the usual sound list.
            ConfigHandler.lockSound = lockSound;
            ConfigHandler.save();
            Files.deleteIfExists(ogg);
            ConfigHandler.reloadSounds();
        }
    }

    @Test
    void customPngIsListedLoadedAndPickedByTheArrowsAndTheGridAndReloadedOnJoin() throws IOException {
        // The old icon is kept for the finally block. A second name is reserved for the file added
        // just before rejoining.
        String icon = ConfigHandler.currentIcon;
        Path png = copy("/assets/favoriteitems/textures/gui/heart.png", ConfigHandler.getIconsPath().resolve("mine.png"));
        Path joined = ConfigHandler.getIconsPath().resolve("joined.png");
        try {
            // Starting from lock.png makes the arrow step below predictable.
            ConfigHandler.currentIcon = "lock.png";
            openConfig();
            // The refresh button rescans the icons folder. The new file must come last in the list
            // and have a texture registered for it.
            click("🔄");
            assertEquals("mine.png", ConfigHandler.availableIcons.get(ConfigHandler.availableIcons.size() - 1));
            assertTrue(Minecraft.getInstance().getTextureManager().hostTextures().containsKey(IconTextureManager.getTexture("mine.png")));

            // Stepping back once from lock.png is expected to reach mine.png, the last entry.
            click("◀");
            assertEquals("mine.png", ConfigHandler.currentIcon);

            click("📋");
            assertInstanceOf(IconSelectorScreen.class, screen());
            // The grid is five cells of 48 centred on the screen, so its left edge is (width -
            // 240) / 2. Adding 48 moves to the second column and 20 lands inside it; on a width of
            // 320 that gives 40 + 48 + 20 = 108.
            Host.click((screen().width - 5 * 48) / 2 + 48 + 20, 70, 0); // the grid's second cell
            // Picking a cell sets the icon to that entry and returns to the config screen.
            assertEquals(ConfigHandler.availableIcons.get(1), ConfigHandler.currentIcon);
            assertInstanceOf(ConfigScreenNewAutoLayout.class, screen());

            // A file added while playing must be found on the next join, without pressing the
            // refresh button.
            copy("/assets/favoriteitems/textures/gui/heart.png", joined);
            Host.leave();
            Host.join("Tester");
            assertTrue(ConfigHandler.availableIcons.contains("joined.png"));
        } finally {
            // Restores and saves the old icon, deletes both copies and rescans so later tests see
            // the usual icons.
            ConfigHandler.currentIcon = icon;
            ConfigHandler.save();
            Files.deleteIfExists(png);
            Files.deleteIfExists(joined);
            IconTextureManager.scanAndLoadIcons();
        }
    }
}
