package root.favoriteitems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemStack;

/**
 * Entries are keyed by System.identityHashCode, so an animation follows one ItemStack object, not
 * its contents. A copy of the stack has no entry. The map is concurrent, so different threads may
 * record and read.
 */
public class PickupAnimationTracker {

    // Track pickup animations for items by their identity hash code
    private static final Map<Integer, Long> pickupTimes = new ConcurrentHashMap<>();

    /**
     * Records the pickup time of an item stack
     */
    public static void onItemPickup(ItemStack stack) {
        // Empty stacks are never recorded. Picking up the same object again overwrites the time
        // and restarts the animation.
        if (!stack.isEmpty()) {
            int stackHash = System.identityHashCode(stack);
            pickupTimes.put(stackHash, System.currentTimeMillis());
        }
    }

    /**
     * Get the current scale for an item based on pickup animation
     * Returns 1.0 if no animation is active or animations are disabled
     */
    public static float getCarriedItemScale(ItemStack stack) {
        if (!ConfigHandler.enableExtraPopAnimation) return 1.0f;

        int stackHash = System.identityHashCode(stack);
        Long pickupTime = pickupTimes.get(stackHash);

        if (pickupTime == null) return 1.0f;

        long timeSincePickup = System.currentTimeMillis() - pickupTime;
        // Seconds become milliseconds with the fraction truncated, for example 0.5 gives 500.
        long animationDuration = (long)(ConfigHandler.epaAnimationTime * 1000); // Convert to ms

        // Get max size settings
        float maxSize = ConfigHandler.epaMaxSize;
        float targetSize;
        float sizeDiff;
        
        // Handle reverse animation
        if (ConfigHandler.epaReverseAnimation) {
            // Reverse: start showing the difference and shrink to normal
            sizeDiff = maxSize - 1.0f;
            // Reverse mirrors the size around 1.0. With maxSize 1.3, sizeDiff 0.3 becomes a target
            // of 0.7 and a diff of -0.3.
            targetSize = 1.0f - sizeDiff; // Go to smaller size
            sizeDiff = -sizeDiff; // Reverse the difference
        } else {
            // Normal: grow to max size
            targetSize = maxSize;
            sizeDiff = maxSize - 1.0f;
        }
        
        // Intensity affects animation subtlety: 0 = no animation, 1 = full animation, >1 = exaggerated
        sizeDiff *= ConfigHandler.epaIntensity;

        String animationType = ConfigHandler.epaAnimationType;
        // Fallback to Grow if animationType is null or empty
        if (animationType == null || animationType.isEmpty()) {
            animationType = "Grow";
        }
        
        // Spin and Flip animations don't use scale animations
        if (animationType.equals("Spin") || animationType.equals("Flip")) {
            // Spin and Flip keep the scale at 1.0. Their motion comes from the two rotation
            // methods.
            return 1.0f;
        }
        
        // Apply looping - calculate the "virtual" time since the animation started
        // If looping is enabled, time wraps around instead of ending
        float progress;
        // Looping wraps elapsed time. With a 1000 ms duration and 2500 ms elapsed, progress is
        // 0.5. Without looping, progress passes 1 and is clamped below.
        if (ConfigHandler.epaLoopAnimation && timeSincePickup >= animationDuration) {
            // When looping, use modulo to wrap the timer
            long loopingTime = timeSincePickup % animationDuration;
            progress = (float) loopingTime / animationDuration;
        } else {
            progress = (float) timeSincePickup / animationDuration;
        }
        
        // Clamp progress to 1.0 max
        progress = Math.min(progress, 1.0f);

        // Only Pulse keeps moving when looping. Every other shape checks elapsed time alone and
        // settles once one duration has passed.
        return switch (animationType) {
            case "Pulse" -> {
                // Pulse: grows and shrinks in a smooth rhythm
                // When looping, allow continuous pulsing, otherwise stop after animation
                if (timeSincePickup >= animationDuration && !ConfigHandler.epaLoopAnimation) {
                    yield 1.0f; // Return to normal size
                }
                // Create a smooth sine wave that goes from 1.0 to max and back based on intensity/reverse
                float sineWave = (float) Math.sin(progress * Math.PI);
                // sin(progress·π) is 0 at both ends and 1 at the middle. With sizeDiff 0.3 the
                // scale peaks at 1.3 at progress 0.5.
                yield 1.0f + sizeDiff * sineWave;
            }

            case "Bounce" -> {
                // Bounce: ease toward the target size with a decaying bounce
                if (timeSincePickup >= animationDuration) {
                    yield 1.0f; // Return to normal size
                }

                // Quadratic ease-out, so progress 0.5 gives 0.75. The bounce term makes three
                // half-waves damped by e^(-5p).
                float easedProgress = (float) (1.0 - Math.pow(1.0 - progress, 2));
                float bounce = (float) (Math.sin(progress * Math.PI * 3) * Math.exp(-progress * 5));
                float bounceResult = 1.0f + sizeDiff * easedProgress + sizeDiff * bounce * 0.3f;
                
                // Smooth fade out in last 10%
                if (progress > 0.9f) {
                    // Blends linearly toward 1.0, halfway at progress 0.95 and reaching exactly
                    // 1.0 at progress 1.
                    float fadeOut = (progress - 0.9f) / 0.1f;
                    bounceResult += (1.0f - bounceResult) * fadeOut;
                }
                
                yield bounceResult;
            }

            case "Jump" -> {
                // Jump: pop up quickly and come back down
                if (timeSincePickup >= animationDuration) {
                    yield 1.0f; // Return to normal size
                }

                // Fast rise followed by decay, peaking at a quarter of the animation
                float jumpCurve = (float) (Math.sqrt(progress) * Math.exp(-progress * 2));
                // The curve's peak is 0.5·e^-0.5 ≈ 0.30. Doubled, the largest scale is about 1 +
                // 0.61·sizeDiff, at progress 0.25.
                yield 1.0f + sizeDiff * jumpCurve * 2f;
            }

            case "Jiggle" -> {
                // Jiggle: high-frequency small movements with decay
                if (timeSincePickup >= animationDuration) {
                    yield 1.0f; // Return to normal size
                }

                // Quick initial grow with high-frequency jiggle that fades (based on intensity)
                float growPhase = (float) (1.0 - Math.pow(1.0 - progress, 3)); // Cubic ease
                // sin(10πp) makes five full waves over the duration, shrinking linearly as (1 -
                // p).
                float jiggle = (float) (Math.sin(progress * Math.PI * 10) * (1.0 - progress)); // High frequency decay
                float jiggleResult = 1.0f + sizeDiff * growPhase + sizeDiff * jiggle * 0.2f;
                
                // Smooth fade out in last 15%
                if (progress > 0.85f) {
                    // The blend toward 1.0 starts at 85%, for example halfway at progress 0.925.
                    float fadeOut = (progress - 0.85f) / 0.15f;
                    jiggleResult += (1.0f - jiggleResult) * fadeOut;
                }
                
                yield jiggleResult;
            }

            case "Wobble" -> {
                // Wobble: smooth side-to-side rotation effect (simulated with size changes)
                if (timeSincePickup >= animationDuration) {
                    yield 1.0f; // Return to normal size
                }

                // Smooth grow with medium-frequency wobble (based on intensity)
                float growPhase = (float) (1.0 - Math.pow(1.0 - progress, 3)); // Cubic ease
                // One full wave over the duration, with a wider amplitude factor than Jiggle.
                float wobble = (float) (Math.sin(progress * Math.PI * 2) * (1.0 - progress)); // Lower frequency
                float wobbleResult = 1.0f + sizeDiff * growPhase + sizeDiff * wobble * 0.4f;
                
                // Smooth fade out in last 15%
                if (progress > 0.85f) {
                    float fadeOut = (progress - 0.85f) / 0.15f;
                    wobbleResult += (1.0f - wobbleResult) * fadeOut;
                }
                
                yield wobbleResult;
            }

            case "Grow" -> {
                // Grow: simple smooth grow and fade
                if (timeSincePickup >= animationDuration) {
                    // Grow holds its end size instead of returning to 1.0.
                    yield targetSize; // Stay at target size (either max or shrunk)
                }

                // Smooth grow with easing (cubic ease-out) based on intensity
                float smoothProgress = (float) (1.0 - Math.pow(1.0 - progress, 3));
                // Use the sizeDiff which accounts for intensity
                yield 1.0f + sizeDiff * smoothProgress;
            }

            // Any unrecognised name, including one differing only in letter case, uses the Grow
            // curve.
            default -> {
                // Default to Grow for unknown animation types
                if (timeSincePickup >= animationDuration) {
                    yield targetSize; // Stay at target size (either max or shrunk)
                }

                // Smooth grow with easing (cubic ease-out) based on intensity
                float smoothProgress = (float) (1.0 - Math.pow(1.0 - progress, 3));
                // Use the sizeDiff which accounts for intensity
                yield 1.0f + sizeDiff * smoothProgress;
            }
        };
    }

    /**
     * Get the current rotation for an item based on pickup animation (Y-axis/horizontal spin)
     * Returns 0.0 if no animation is active or rotations are disabled
     */
    public static float getCarriedItemRotation(ItemStack stack) {
        if (!ConfigHandler.enableExtraPopAnimation) return 0.0f;
        // A locked rotation returns before any lookup, for both Spin and Flip.
        if (ConfigHandler.epaLockRotation) return 0.0f; // Rotation locked

        String animationType = ConfigHandler.epaAnimationType;
        if (animationType == null || !animationType.equals("Spin")) return 0.0f;

        int stackHash = System.identityHashCode(stack);
        Long pickupTime = pickupTimes.get(stackHash);

        if (pickupTime == null) return 0.0f;

        long timeSincePickup = System.currentTimeMillis() - pickupTime;
        long animationDuration = (long)(ConfigHandler.epaAnimationTime * 1000); // Convert to ms

        // One full rotation per configured animation time
        float divisor = Math.max(ConfigHandler.epaAnimationTime, 0.1f);
        float rotationsPerSecond = 1.0f / divisor;
        // For example, 250 ms elapsed at 0.5 s per turn gives 0.25·2·360 = 180 degrees.
        float rotation = (timeSincePickup / 1000.0f) * rotationsPerSecond * 360.0f;
        
        // Apply intensity
        rotation *= ConfigHandler.epaIntensity;
        
        // Handle reverse animation
        if (ConfigHandler.epaReverseAnimation) {
            rotation = -rotation;
        }

        // Only slow down at the end if not looping and we're near the animation duration
        if (!ConfigHandler.epaLoopAnimation && timeSincePickup < animationDuration) {
            // The multiplier scales the rate, not the accumulated angle. At progress 0.85 it is
            // 0.65, and at the end it nears 0.3.
            float progress = (float) timeSincePickup / animationDuration;
            
            // Smooth slowdown in last 30%
            if (progress > 0.7f) {
                float slowdown = (progress - 0.7f) / 0.3f;
                float speedMultiplier = 1.0f - (slowdown * 0.7f); // 1.0 -> 0.3
                // The angle turned so far at that falling speed: full speed less the part lost since 70%
                rotation *= (progress - 0.3f * slowdown * (1.0f - speedMultiplier) / 2) / progress;
            }
        } else if (!ConfigHandler.epaLoopAnimation && timeSincePickup >= animationDuration) {
            // Animation complete and not looping - stop the spin
            return 0.0f;
        }

        // Wrap rotation to 0-360 range
        rotation = rotation % 360.0f;

        // Java % keeps the sign, so a reversed rotation stays between -360 and 0.
        return rotation;
    }

    /**
     * Get the current rotation for an item based on pickup animation (X-axis/forward flip)
     * Returns 0.0 if no animation is active or rotations are disabled
     * This is used for the "Flip" animation type to rotate items forward/backward
     */
    public static float getCarriedItemRotationX(ItemStack stack) {
        if (!ConfigHandler.enableExtraPopAnimation) return 0.0f;
        if (ConfigHandler.epaLockRotation) return 0.0f; // Rotation locked

        String animationType = ConfigHandler.epaAnimationType;
        if (animationType == null || !animationType.equals("Flip")) return 0.0f;

        // Timing, intensity, reverse, slowdown and wrapping follow the same rules as
        // getCarriedItemRotation. Only the required type differs.
        int stackHash = System.identityHashCode(stack);
        Long pickupTime = pickupTimes.get(stackHash);

        if (pickupTime == null) return 0.0f;

        long timeSincePickup = System.currentTimeMillis() - pickupTime;
        long animationDuration = (long)(ConfigHandler.epaAnimationTime * 1000); // Convert to ms

        // Calculate rotation based on time - like spin, just one continuous rotation
        float divisor = Math.max(ConfigHandler.epaAnimationTime, 0.1f);
        float rotationsPerSecond = 1.0f / divisor;
        float rotation = (timeSincePickup / 1000.0f) * rotationsPerSecond * 360.0f;
        
        // Apply intensity
        rotation *= ConfigHandler.epaIntensity;
        
        // Handle reverse animation
        if (ConfigHandler.epaReverseAnimation) {
            rotation = -rotation;
        }

        // Only slow down at the end if not looping and we're near the animation duration
        if (!ConfigHandler.epaLoopAnimation && timeSincePickup < animationDuration) {
            float progress = (float) timeSincePickup / animationDuration;
            
            // Smooth slowdown in last 30%
            if (progress > 0.7f) {
                float slowdown = (progress - 0.7f) / 0.3f;
                float speedMultiplier = 1.0f - (slowdown * 0.7f); // 1.0 -> 0.3
                // The angle turned so far at that falling speed: full speed less the part lost since 70%
                rotation *= (progress - 0.3f * slowdown * (1.0f - speedMultiplier) / 2) / progress;
            }
        } else if (!ConfigHandler.epaLoopAnimation && timeSincePickup >= animationDuration) {
            // Animation complete and not looping - stop the spin
            return 0.0f;
        }

        // Wrap rotation to 0-360 range
        rotation = rotation % 360.0f;

        return rotation;
    }

    /**
     * Clear animation data for a specific item
     */
    public static void clearAnimation(ItemStack stack) {
        // Removal uses the same identity hash as recording, so it only clears the exact object
        // that was picked up.
        if (!stack.isEmpty()) {
            int stackHash = System.identityHashCode(stack);
            pickupTimes.remove(stackHash);
        }
    }

    /**
     * Clear all animation data (useful for cleanup)
     */
    public static void clearAll() {
        pickupTimes.clear();
    }

    /**
     * Clean up old animation entries (optional, for memory management)
     * Call this periodically from a tick event to prevent memory leaks
     */
    public static void cleanup() {
        long currentTime = System.currentTimeMillis();
        // Entries older than twice the duration are removed, for example 1000 ms for 0.5 s. A
        // removed entry ends a looping animation, and that item returns to scale 1.0 with no
        // rotation.
        long maxAge = (long)(ConfigHandler.epaAnimationTime * 2000); // Keep for 2x animation duration

        pickupTimes.entrySet().removeIf(entry ->
                currentTime - entry.getValue() > maxAge
        );
    }
}
