/*
 * Checks that the mod's config files exist and round-trip through save and load, working on the
 * ConfigHandler and CurseEffectConfig statics and the files under config/. Each test changes
 * values in memory or on disk, reloads, and asserts, then restores the defaults in a finally block
 * so later tests see the files as they were.
 */
package root.favoriteitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** J02 and J03: the settings files are written on the first run and read back. */
class SettingsFileTest extends HostTest {
    @Test
    void firstRunWritesDefaultsAndChangedSettingsSurviveAReload() throws Exception {
        // Nothing in this test writes the file before this check, so it must already exist from
        // the startup that HostTest arranges.
        Path file = Path.of("config", "favoriteitems.properties");
        assertTrue(Files.exists(file));
        String text = Files.readString(file);
        assertTrue(text.contains("iconPosition=TOP_LEFT"), text);
        assertTrue(text.contains("preventCrafting=true"), text);

        ConfigHandler.iconPosition = IconPosition.BOTTOM_RIGHT;
        ConfigHandler.soundVolume = 0.5f;
        ConfigHandler.preventCrafting = false;
        ConfigHandler.save();
        // The in-memory values are set back to other values before load, so the asserts can pass
        // only if load really read the saved file.
        ConfigHandler.iconPosition = IconPosition.TOP_LEFT;
        ConfigHandler.soundVolume = 0.2f;
        ConfigHandler.preventCrafting = true;
        ConfigHandler.load();
        try {
            assertEquals(IconPosition.BOTTOM_RIGHT, ConfigHandler.iconPosition);
            assertEquals(0.5f, ConfigHandler.soundVolume);
            assertFalse(ConfigHandler.preventCrafting);
        } finally {
            // The defaults are written back to disk as well as to memory, so tests that run later
            // read the file as it was first written.
            ConfigHandler.iconPosition = IconPosition.TOP_LEFT;
            ConfigHandler.soundVolume = 0.2f;
            ConfigHandler.preventCrafting = true;
            ConfigHandler.save();
        }
    }

    @Test
    void aBadNumberOrIconPositionInTheFileReadsAsTheDefault() throws Exception {
        Path file = Path.of("config", "favoriteitems.properties");
        String text = Files.readString(file);
        // The appended lines repeat keys that are already in the file; the 0.9 assert shows the
        // later line wins.
        Files.writeString(file, text + "\nmaxFavoritedItems=\niconPosition=MIDDLE\nshakeSoundVolume=0.5\nmenuSoundVolume=0.9\n");
        try {
            ConfigHandler.load();
            // Each bad entry falls back to its default: an empty maxFavoritedItems gives 25,
            // MIDDLE is not an IconPosition so TOP_LEFT is used, and 0.5 for shakeSoundVolume
            // still reads as 20.
            assertEquals(25, ConfigHandler.maxFavoritedItems);
            assertEquals(IconPosition.TOP_LEFT, ConfigHandler.iconPosition);
            assertEquals(20, ConfigHandler.shakeSoundVolume);
            assertEquals(0.9f, ConfigHandler.menuSoundVolume, "read after the bad values");
        } finally {
            // The original text is put back and reloaded so no bad value leaks into other tests.
            Files.writeString(file, text);
            ConfigHandler.load();
        }
    }

    @Test
    void curseEffectsFileIsCreatedAndReadBack() {
        assertTrue(Files.exists(Path.of("config", "favoriteitems_curse_effects.json")));
        // This uses the same save, change in memory, load pattern as the properties test, here on
        // the JSON curse-effects file.
        CurseEffectConfig.getInstance().randomTeleport = false;
        CurseEffectConfig.save();
        CurseEffectConfig.getInstance().randomTeleport = true;
        CurseEffectConfig.load();
        try {
            assertFalse(CurseEffectConfig.getInstance().randomTeleport);
        } finally {
            CurseEffectConfig.getInstance().randomTeleport = true;
            CurseEffectConfig.save();
        }
    }
}
