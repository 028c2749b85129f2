/*
 * Runs a short, time-based vertical bounce per inventory slot. startBounce stamps the wall-clock
 * start for a slot index, getBounceOffset turns elapsed time into a pixel offset each frame, and
 * tick removes finished entries. Because progress comes from System.currentTimeMillis, the motion
 * takes 300 ms regardless of frame rate.
 */
package root.favoriteitems.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import root.favoriteitems.ConfigHandler;

public class ItemBounceAnimator {

    /**
     * Keyed by slot index; one animation per slot at a time.
     */
    private static final Map<Integer, BounceAnimation> activeAnimations = new HashMap<>();

    private static final long ANIMATION_DURATION = 300L;
    private static final float BASE_BOUNCE_HEIGHT = 4.0f;

    private static class BounceAnimation {
        final long startTime;
        final AnimationType type;

        BounceAnimation(long startTime, AnimationType type) {
            this.startTime = startTime;
            this.type = type;
        }

        /**
         * Clamped to 1, so 150 ms after start gives 0.5 and anything past 300 ms gives 1.0.
         */
        float getProgress() {
            long elapsed = System.currentTimeMillis() - startTime;
            return Math.min(1.0f, elapsed / (float) ANIMATION_DURATION);
        }

        boolean isComplete() {
            return getProgress() >= 1.0f;
        }
    }

    public enum AnimationType {
        LOCK,
        TAG
    }

    /**
     * Restarting a slot replaces its entry, so the bounce begins again from zero.
     */
    public static void startBounce(int slotIndex, AnimationType type) {
        activeAnimations.put(slotIndex, new BounceAnimation(System.currentTimeMillis(), type));
    }

    public static float getBounceOffset(int slotIndex) {
        BounceAnimation anim = activeAnimations.get(slotIndex);
        if (anim == null) return 0.0f;

        // When the option is off, entries are still tracked and expire through tick; only the
        // drawn offset is suppressed.
        if (!ConfigHandler.enableBounceAnimation) {
            return 0.0f;
        }

        float progress = anim.getProgress();

        // Ease out on the way up, then ease back down in the second half
        float bounceHeight;
        if (progress < 0.5f) {
            float t = progress * 2.0f;
            bounceHeight = t * (2.0f - t);
        } else {
            // At t = 1 this gives 1 - 1 * 1.0 = 0, so the curve lands back exactly at rest when
            // progress reaches 1.
            float t = (progress - 0.5f) * 2.0f;
            bounceHeight = 1.0f - (t * t * (1.5f - 0.5f * t));
        }

        // With intensity 1.0 the peak is 4 pixels: progress 0.25 gives t = 0.5, height 0.75,
        // offset -3.0; progress 0.5 gives offset -4.0. The result is negative so the item is drawn
        // higher.
        float maxHeight = BASE_BOUNCE_HEIGHT * ConfigHandler.bounceIntensity;
        return -bounceHeight * maxHeight;
    }

    /**
     * Completed entries stay in the map, and isAnimating stays true, until this runs.
     */
    public static void tick() {
        Iterator<Map.Entry<Integer, BounceAnimation>> iterator = activeAnimations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, BounceAnimation> entry = iterator.next();
            if (entry.getValue().isComplete()) {
                iterator.remove();
            }
        }
    }

    public static boolean isAnimating(int slotIndex) {
        return activeAnimations.containsKey(slotIndex);
    }

    public static void clearAll() {
        activeAnimations.clear();
    }
}
