/*
 * Gives client-side feedback when an action on a slot is refused: a wiggle animation, a sound and
 * GUI particles, each switched on or off by config. `playFeedback` sends Curios slots, detected by
 * reflection, to a variant with a fixed quieter, higher-pitched sound and `Star` particles. Other
 * slots go to a variant whose sound and particle effect come from config. Both variants share one
 * per-slot timestamp map, which limits feedback to once per 500 ms per slot and is pruned once it
 * grows past 100 entries. Wiggle start times live in `WiggleAnimationTracker`, which computes each
 * slot's offset from the elapsed time whenever it is asked.
 */
package root.favoriteitems.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;

public class FavoriteDeniedFeedback {
    /**
     * Last feedback time in milliseconds per slot. Both variants read and write this map, so a
     * Curios call and a normal call on the same slot throttle each other.
     */
    private static final Map<Slot, Long> lastFeedbackTimePerSlot = new HashMap<>();
    private static final long FEEDBACK_COOLDOWN = 500;

    public static void playFeedback(Player player, Slot slot) {
        if (isCuriosSlot(slot)) {
            playCuriosDeniedFeedback(slot, player);
        } else {
            playDeniedFeedback(slot, player);
        }
    }
    
    // Looked up reflectively so the Curios integration stays optional
    private static boolean isCuriosSlot(Slot slot) {
        // Any failure here, such as the class or method being absent or the invoked method
        // throwing, is caught and treated as not a Curios slot, so the normal feedback path runs
        // instead.
        try {
            Class<?> curiosIntegration = Class.forName("root.favoriteitems.integration.CuriosIntegration");
            return (boolean) curiosIntegration.getMethod("isCuriosSlot", Slot.class).invoke(null, slot);
        } catch (Exception e) {
            return false;
        }
    }

    public static void playCuriosDeniedFeedback(Slot slot, Player player) {
        // On the server side the method returns before recording a timestamp, so server calls
        // never use up the cooldown.
        if (!player.level().isClientSide)
            return;

        long currentTime = System.currentTimeMillis();
        Long lastTime = lastFeedbackTimePerSlot.get(slot);
        
        // Example: with a last play at 1000 ms, a call at 1400 is skipped (400 < 500), while a
        // call at 1500 plays.
        if (lastTime != null && (currentTime - lastTime) < FEEDBACK_COOLDOWN) {
            return;
        }
        
        // The timestamp is stored before any effect runs, so the cooldown still applies even when
        // the sound or the particles fail below.
        lastFeedbackTimePerSlot.put(slot, currentTime);

        if (ConfigHandler.enableShakeAnimation) {
            triggerSlotWiggle(slot);
        }

        if (ConfigHandler.enableShakeSound) {
            try {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null && mc.level != null) {
                    // The config volume is a percentage, so 50 becomes 0.5. It is then scaled by
                    // 0.8 to 0.4 and played at a fixed pitch of 1.4 at the player's position, and
                    // the last argument `false` means no distance delay.
                    float volume = ConfigHandler.shakeSoundVolume / 100.0f;
                    
                    SoundEvent soundEvent = FavoriteItems.FOOF_SOUND.get();
                    
                    mc.level.playLocalSound(
                        mc.player.getX(),
                        mc.player.getY(),
                        mc.player.getZ(),
                        soundEvent,
                        SoundSource.PLAYERS,
                        volume * 0.8f,
                        1.4f,
                        false
                    );
                }
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("Failed to play Curios shake sound", e);
            }
        }

        if (ConfigHandler.enableDeniedParticles) {
            try {
                spawnGuiParticles(slot, "Star");
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("Failed to spawn Curios GUI particles", e);
            }
        }

        // Pruning only runs once the map holds more than 100 entries, and it removes only entries
        // older than 5 s. A burst of recent slots can therefore keep the map above 100.
        if (lastFeedbackTimePerSlot.size() > 100) {
            lastFeedbackTimePerSlot.entrySet()
                                  .removeIf(entry -> (currentTime - entry.getValue()) > 5000);
        }
    }
    
    public static void playDeniedFeedback(Slot slot, Player player) {
        if (!player.level().isClientSide)
            return;

        long currentTime = System.currentTimeMillis();
        Long lastTime = lastFeedbackTimePerSlot.get(slot);
        
        if (lastTime != null && (currentTime - lastTime) < FEEDBACK_COOLDOWN) {
            return;
        }
        
        lastFeedbackTimePerSlot.put(slot, currentTime);

        if (ConfigHandler.enableShakeAnimation) {
            triggerSlotWiggle(slot);
        }

        if (ConfigHandler.enableShakeSound) {
            try {
                Minecraft mc = Minecraft.getInstance();
                if (mc.player != null && mc.level != null) {
                    float volume = ConfigHandler.shakeSoundVolume / 100.0f;
                    
                    // The shake sound is the default. Any configured id not matched below,
                    // including a namespaced id other than the six listed, keeps it.
                    SoundEvent soundEvent = FavoriteItems.SHAKE_SOUND.get();
                    
                    if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:shake")) {
                        soundEvent = FavoriteItems.SHAKE_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:pop")) {
                        soundEvent = FavoriteItems.POP_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:clickoff")) {
                        soundEvent = FavoriteItems.CLICKOFF_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:denied")) {
                        soundEvent = FavoriteItems.DENIED_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:foof")) {
                        soundEvent = FavoriteItems.FOOF_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.equals("favoriteitems:crack")) {
                        soundEvent = FavoriteItems.CRACK_SOUND.get();
                    } else if (ConfigHandler.shakeSoundEffect.startsWith("entity.")
                            || ConfigHandler.shakeSoundEffect.startsWith("block.")
                            || ConfigHandler.shakeSoundEffect.startsWith("item.")) {
                        try {
                            var soundLoc = ResourceLocation.parse(ConfigHandler.shakeSoundEffect);
                            soundEvent = SoundEvent.createVariableRangeEvent(soundLoc);
                        } catch (Exception ignored) {
                        }
                    }
                    
                    FavoriteItems.LOGGER.info("=== SHAKE SOUND PLAYBACK ===");
                    FavoriteItems.LOGGER.info("Sound: {}, Volume: {} ({}%), Pitch: {}", 
                        soundEvent.getLocation(), volume, ConfigHandler.shakeSoundVolume, 
                        ConfigHandler.shakeSoundPitch);
                    
                    // With `Attenuation.NONE` and relative positioning at 0,0,0, the sound plays
                    // at full configured volume regardless of where the player is, once, with no
                    // delay and no looping.
                    SimpleSoundInstance soundInstance =
                        new SimpleSoundInstance(
                            soundEvent.getLocation(),
                            SoundSource.PLAYERS,
                            volume,
                            ConfigHandler.shakeSoundPitch,
                            RandomSource.create(),
                            false,
                            0,
                            SoundInstance.Attenuation.NONE,
                            0, 0, 0,
                            true
                        );
                    
                    mc.getSoundManager().play(soundInstance);
                    
                    FavoriteItems.LOGGER.info("Shake sound queued successfully");
                }
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("Failed to play shake sound", e);
            }
        }

        if (ConfigHandler.enableDeniedParticles) {
            try {
                // The configured effect name is passed as is. `GuiParticleManager` draws any name
                // it does not recognise as `Sparkle`.
                spawnGuiParticles(slot, ConfigHandler.shakeParticleEffect);
            } catch (Exception e) {
                FavoriteItems.LOGGER.error("Failed to spawn GUI particles", e);
            }
        }

        if (lastFeedbackTimePerSlot.size() > 100) {
            lastFeedbackTimePerSlot.entrySet()
                                  .removeIf(entry -> (currentTime - entry.getValue()) > 5000);
        }
    }

    /**
     * Particles are only spawned while a container screen is open. The GUI offsets turn the slot's
     * menu-relative coordinates into screen coordinates.
     */
    private static void spawnGuiParticles(Slot slot, String effectType) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) {
            return;
        }

        int guiLeft = containerScreen.getGuiLeft();
        int guiTop = containerScreen.getGuiTop();

        GuiParticleManager.spawnSlotSparkles(slot, guiLeft, guiTop, effectType);
    }

    private static void triggerSlotWiggle(Slot slot) {
        WiggleAnimationTracker.startWiggle(slot);
    }

    public static class WiggleAnimationTracker {
        private static final Map<Slot, Long> wigglingSlots = new HashMap<>();
        /**
         * Wiggle length in milliseconds. After this, queries report the slot as still.
         */
        private static final long WIGGLE_DURATION = 300;

        public static void startWiggle(Slot slot) {
            wigglingSlots.put(slot, System.currentTimeMillis());
        }

        /**
         * Expired entries are removed lazily here when queried. `cleanup` removes entries that are
         * never queried again.
         */
        public static boolean isWiggling(Slot slot) {
            Long startTime = wigglingSlots.get(slot);
            if (startTime == null) {
                return false;
            }

            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > WIGGLE_DURATION) {
                wigglingSlots.remove(slot);
                return false;
            }

            return true;
        }

        public static float getWiggleOffset(Slot slot) {
            Long startTime = wigglingSlots.get(slot);
            if (startTime == null) {
                return 0.0f;
            }

            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > WIGGLE_DURATION) {
                wigglingSlots.remove(slot);
                return 0.0f;
            }

            // Example: at 5 ms, progress is about 0.017 and decay about 0.983, and sin(0.3π) is
            // about 0.809, giving an offset of about 1.59 px. The factors produce 30 oscillations
            // per second, about 9 over the 300 ms, with the amplitude falling linearly from 2 to
            // 0.
            float progress = (float) elapsed / WIGGLE_DURATION;
            float decay = 1.0f - progress;

            float wiggleSpeed = 30.0f;
            float wiggleAmount = 2.0f;

            // Sine oscillation that fades out over the wiggle duration
            return (float) Math.sin(elapsed * wiggleSpeed * 0.001 * Math.PI * 2) * wiggleAmount * decay;
        }

        public static void cleanup() {
            wigglingSlots.entrySet().removeIf(entry -> 
                (System.currentTimeMillis() - entry.getValue()) > WIGGLE_DURATION);
        }
    }
}
