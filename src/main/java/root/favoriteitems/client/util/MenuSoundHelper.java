package root.favoriteitems.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import root.favoriteitems.ConfigHandler;

/**
 * Helper class for playing menu sounds
 * Client-side only, using the Minecraft sound API
 */
public class MenuSoundHelper {

    /**
     * Play the configured menu open sound
     */
    public static void playOpenSound() {
        if (!ConfigHandler.enableMenuSounds) return;
        playSound(ConfigHandler.menuOpenSound, ConfigHandler.menuSoundVolume,
                  ConfigHandler.menuSoundPitch);
    }

    /**
     * Play the configured menu close sound
     */
    public static void playCloseSound() {
        if (!ConfigHandler.enableMenuSounds) return;
        playSound(ConfigHandler.menuCloseSound, ConfigHandler.menuSoundVolume,
                  ConfigHandler.menuSoundPitch);
    }

    /**
     * Utility to play a sound by name
     */
    public static void playSound(String soundName, float volume, float pitch) {
        // Any exception, such as a malformed or null name from config, is swallowed so a bad sound
        // setting never interrupts opening or closing the menu.
        try {
            // Get Minecraft instance safely
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.getSoundManager() == null) {
                return;
            }

            // Parse sound name
            ResourceLocation soundLocation;
            // A bare name like "ui.button.click" gets the "minecraft" namespace; "mod:name" is
            // parsed as given.
            if (soundName.contains(":")) {
                soundLocation = ResourceLocation.parse(soundName);
            } else {
                soundLocation = ResourceLocation.fromNamespaceAndPath(
                        "minecraft", soundName);
            }

            // Create sound event using SoundEvent.createVariableRangeEvent
            SoundEvent soundEvent =
                SoundEvent.createVariableRangeEvent(soundLocation);

            // Create a UI sound instance
            SimpleSoundInstance soundInstance =
                SimpleSoundInstance.forUI(soundEvent, pitch, volume);

            // Play the sound through Minecraft's sound manager
            mc.getSoundManager().play(soundInstance);

        } catch (Exception e) {
            // Silently ignore failures, e.g. an invalid sound name
        }
    }
}
