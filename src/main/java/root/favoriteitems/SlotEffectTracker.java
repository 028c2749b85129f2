package root.favoriteitems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Client-side placement times per slot index, which drive the slot animations.
 */
public class SlotEffectTracker {
    private static final Map<Integer, Long> slotPlaceTimes = new HashMap<>();
    private static final Map<Integer, Long> lastReportTimes = new HashMap<>();

    public enum EffectType {
        NONE,
        RIPPLE,
        FLASH,
        PULSE,
        SPARKLE
    }

    public static void onItemPlaced(int slotIndex) {
        // One placement is reported by the client's slot, the integrated server's slot and the next
        // tick's scan: only the first report within 100 ms counts
        long now = System.currentTimeMillis();
        Long last = lastReportTimes.put(slotIndex, now);
        if (last != null && now - last <= 100) {
            return;
        }

        if (ConfigHandler.epaSlotEffectsEnabled) {
            // The time is only recorded when effects are on. The pop sound below is decided
            // separately.
            slotPlaceTimes.put(slotIndex, now);
        }

        // Play pop sound
        if (ConfigHandler.epaSlotPopEnabled) {
            playSlotPopSound();
        }
    }

    private static void playSlotPopSound() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // Parse sound ID and create SoundEvent from it
                String soundId = ConfigHandler.epaSlotPopSound;
                // Throws on a malformed id. The catch below swallows it.
                ResourceLocation soundLocation = ResourceLocation.parse(soundId);

                // Create a SoundEvent from the identifier
                SoundEvent soundEvent = SoundEvent.createVariableRangeEvent(soundLocation);

                float volume = ConfigHandler.epaSlotPopVolume;
                float pitch = ConfigHandler.epaSlotPopPitch;
                mc.player.playSound(soundEvent, volume, pitch);
            }
        } catch (Exception ignored) {
            // Silently ignore invalid or missing sounds
        }
    }

    /**
     * Gets the progress of the ripple effect for a slot (0.0 = just placed, 1.0 = done)
     */
    public static float getRippleProgress(int slotIndex) {
        if (!slotPlaceTimes.containsKey(slotIndex)) {
            return 1.0f; // Effect has finished
        }

        long placeTime = slotPlaceTimes.get(slotIndex);
        long elapsed = System.currentTimeMillis() - placeTime;
        // Example: a duration of 0.5 gives 500 ms, and 300 ms elapsed gives progress 0.6. A
        // duration of 0 ends the effect immediately.
        float duration = ConfigHandler.epaSlotEffectDuration * 1000f; // Convert to ms

        if (elapsed >= duration) {
            // Entries are removed lazily on the first query after they expire. Slots never queried
            // stay until clearAll.
            slotPlaceTimes.remove(slotIndex);
            return 1.0f; // Effect has finished
        }

        return elapsed / duration; // 0.0 -> 1.0
    }

    /**
     * Gets alpha value for the ripple effect (0 = transparent, 1 = opaque)
     */
    public static float getRippleAlpha(int slotIndex) {
        float progress = getRippleProgress(slotIndex);
        if (progress >= 1.0f) return 0.0f;
        // Fade out over duration
        return 1.0f - progress;
    }

    /**
     * Gets scale value for the expanding ripple effect
     */
    public static float getRippleSize(int slotIndex) {
        float progress = getRippleProgress(slotIndex);
        if (progress >= 1.0f) return 0.0f;
        // Expand from center outward
        return progress * 2.0f;
    }

    /**
     * Gets flash intensity (0 = no flash, 1 = bright flash)
     */
    public static float getFlashIntensity(int slotIndex) {
        float progress = getRippleProgress(slotIndex);
        if (progress >= 1.0f) return 0.0f;
        // Fast initial flash, then fade
        if (progress < 0.3f) {
            // Example: progress 0.15 gives intensity 0.5, and from 0.3 onward the flash is 0.
            return 1.0f - (progress / 0.3f);
        }
        return 0.0f;
    }

    /**
     * Gets sparkle particle count (returns how many sparkles should be active)
     */
    public static int getSparkleCount(int slotIndex) {
        float progress = getRippleProgress(slotIndex);
        if (progress >= 1.0f || progress > 0.5f) return 0;
        // Example: with a 1 s duration, sparkles show for the first 500 ms only.
        return 8; // Show 8 sparkles during first half of effect
    }

    /**
     * Gets sparkle offset, growing with effect progress
     */
    public static float getSparkleOffset(int slotIndex, int particleIndex) {
        float progress = getRippleProgress(slotIndex);
        if (progress >= 1.0f) return 0.0f;

        // Example: progress 0.25 gives an offset of 2.0, growing to just under 8.
        return progress * 8.0f;
    }

    public static void clearAll() {
        slotPlaceTimes.clear();
    }
}
