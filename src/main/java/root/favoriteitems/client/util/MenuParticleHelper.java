/*
 * Keeps one shared static list of short-lived coloured squares that are drawn over a GUI menu.
 * spawnOpenEffect and spawnCloseEffect read ConfigHandler settings, choose a pattern and add
 * particles to the list. Each call to renderParticles removes expired particles, moves the rest
 * one step and draws each as a filled square that fades with age. Motion advances once per render
 * call rather than by elapsed time, while fade and growth follow the clock. clearParticles empties
 * the list at once.
 */
package root.favoriteitems.client.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

import root.favoriteitems.ConfigHandler;

/**
 * Helper class for GUI particle effects
 * Uses custom particles instead of Minecraft world particles
 */
public class MenuParticleHelper {

    private static final Random RANDOM = new Random();

    // Active particle effects
    private static final List<MenuGUIParticle> activeParticles = new ArrayList<>();
    /**
     * Lifetime in milliseconds shared by every particle; getAlpha and isExpired both measure age
     * against it, so at 400 ms alpha is 0.5.
     */
    private static final long PARTICLE_LIFETIME = 800; // 800ms for all particles

    /**
     * Custom GUI particle class
     */
    private static class MenuGUIParticle {
        float x, y;
        float vx, vy;
        final long spawnTime;
        final int color;
        float scale = 1.0f;
        final EffectType type;

        MenuGUIParticle(float x, float y, float vx, float vy, int color, EffectType type) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.type = type;
            this.spawnTime = System.currentTimeMillis();
        }

        /**
         * Linear fade from the spawn time: at 200 ms this gives 1 - 0.25 = 0.75, clamped to 0 once
         * the age passes the lifetime.
         */
        float getAlpha() {
            long age = System.currentTimeMillis() - spawnTime;
            float progress = (float) age / PARTICLE_LIFETIME;
            return Math.max(0, 1.0f - progress);
        }

        boolean isExpired() {
            return System.currentTimeMillis() - spawnTime >= PARTICLE_LIFETIME;
        }

        /**
         * Moves by the current velocity once per call, so on-screen speed follows how often
         * renderParticles runs; gravity then adds to vy, which points down in screen coordinates.
         */
        void update() {
            x += vx;
            y += vy;

            // Apply gravity
            switch (type) {
                case SPARKLE:
                case POOF:
                    vy += 0.15f; // Gravity
                    break;
                case DESTROY:
                case FADE:
                    vy += 0.05f; // Light gravity
                    break;
            }

            // Scale animation
            long age = System.currentTimeMillis() - spawnTime;
            // Grows by 1 every 500 ms from the clock, so a particle 500 ms old has scale 2 and is
            // drawn as a 6-pixel square.
            scale = 1.0f + (age / 500.0f); // Slowly grow
        }
    }

    private enum EffectType {
        SPARKLE,
        POOF,
        DESTROY,
        FADE
    }

    /**
     * Spawn particle effect when menu opens
     */
    public static void spawnOpenEffect(int centerX, int centerY, int menuWidth, int menuHeight) {
        // The global switch is checked before the effect name, so turning it off suppresses every
        // open effect.
        if (!ConfigHandler.enableParticleEffects) return;

        String effect = ConfigHandler.menuOpenEffect;
        // Null or "None" returns early; any other name not matched below also spawns nothing.
        if (effect == null || effect.equals("None")) return;

        switch (effect) {
            case "Sparkle":
                spawnSparkleEffect(centerX, centerY, menuWidth, menuHeight, 15);
                break;
            case "Poof":
                spawnPoofEffect(centerX, centerY, menuWidth, menuHeight);
                break;
        }
    }

    /**
     * Spawn particle effect when menu closes
     */
    public static void spawnCloseEffect(int centerX, int centerY, int menuWidth, int menuHeight) {
        if (!ConfigHandler.enableParticleEffects) return;

        String effect = ConfigHandler.menuCloseEffect;
        if (effect == null || effect.equals("None")) return;

        // Only these three names are handled; Sparkle on close uses 10 particles where the open
        // effect uses 15.
        switch (effect) {
            case "Destroy":
                spawnDestroyEffect(centerX, centerY, menuWidth, menuHeight);
                break;
            case "Fade":
                spawnFadeEffect(centerX, centerY, menuWidth, menuHeight);
                break;
            case "Sparkle":
                spawnSparkleEffect(centerX, centerY, menuWidth, menuHeight, 10);
                break;
        }
    }

    /**
     * Spawn sparkle particle effect in circle around position
     */
    private static void spawnSparkleEffect(int centerX, int centerY, int width, int height, int count) {
        int color = 0xFFFFAA; // Pale yellow sparkle
        for (int i = 0; i < count; i++) {
            // Random position within menu bounds
            float offsetX = (float)((RANDOM.nextDouble() - 0.5) * width);
            float offsetY = (float)((RANDOM.nextDouble() - 0.5) * height);

            // Random velocity
            double angle = 2 * Math.PI * i / count + (RANDOM.nextDouble() - 0.5) * 0.5;
            float speed = 2.0f + RANDOM.nextFloat() * 2.0f;
            float vx = (float)(Math.cos(angle) * speed);
            // Screen y grows downward, so subtracting 1 biases the start upward.
            float vy = (float)(Math.sin(angle) * speed) - 1.0f; // Slight upward bias

            // Offsets are cut to 30% so the sparkles start clustered near the centre rather than
            // across the whole menu.
            activeParticles.add(new MenuGUIParticle(
                centerX + offsetX * 0.3f,
                centerY + offsetY * 0.3f,
                vx, vy, color, EffectType.SPARKLE
            ));
        }
    }

    /**
     * Spawn poof particle effect expanding outward
     */
    private static void spawnPoofEffect(int centerX, int centerY, int width, int height) {
        int color = 0xDDDDDD; // Light gray smoke
        for (int i = 0; i < 20; i++) {
            // Twenty directions 18 degrees apart, with every particle starting at the centre
            // point.
            double angle = 2 * Math.PI * i / 20.0;
            float speed = 2.5f + RANDOM.nextFloat() * 1.5f;
            float vx = (float)(Math.cos(angle) * speed);
            float vy = (float)(Math.sin(angle) * speed);

            activeParticles.add(new MenuGUIParticle(
                centerX, centerY, vx, vy, color, EffectType.POOF
            ));
        }
    }

    /**
     * Spawn destroy particle effect falling down
     */
    private static void spawnDestroyEffect(int centerX, int centerY, int width, int height) {
        int color = 0x888888; // Gray particles
        for (int i = 0; i < 15; i++) {
            // Random position across width
            float offsetX = (float)((RANDOM.nextDouble() - 0.5) * width);
            float vx = (float)((RANDOM.nextDouble() - 0.5) * 1.0);
            float vy = -0.5f; // Start slow upward, then gravity pulls down

            // Particles start along the top edge, centerY - height / 2 with integer division, and
            // are spread across the full menu width.
            activeParticles.add(new MenuGUIParticle(
                centerX + offsetX, centerY - height / 2, vx, vy, color, EffectType.DESTROY
            ));
        }
    }

    /**
     * Spawn fade particle effect drifting and fading
     */
    private static void spawnFadeEffect(int centerX, int centerY, int width, int height) {
        int color = 0xAADDFF; // Light blue
        for (int i = 0; i < 12; i++) {
            // Random position across menu
            float offsetX = (float)((RANDOM.nextDouble() - 0.5) * width * 0.8);
            float offsetY = (float)((RANDOM.nextDouble() - 0.5) * height * 0.8);

            float vx = (float)((RANDOM.nextDouble() - 0.5) * 0.5);
            // vy starts between -0.5 and -1.0, so particles drift upward until light gravity of
            // 0.05 per update turns them around after 10 to 20 updates.
            float vy = -0.5f - RANDOM.nextFloat() * 0.5f;

            activeParticles.add(new MenuGUIParticle(
                centerX + offsetX, centerY + offsetY, vx, vy, color, EffectType.FADE
            ));
        }
    }

    /**
     * Render all active particles
     */
    public static void renderParticles(GuiGraphics guiGraphics) {
        if (activeParticles.isEmpty()) return;

        Iterator<MenuGUIParticle> iterator = activeParticles.iterator();
        while (iterator.hasNext()) {
            MenuGUIParticle particle = iterator.next();

            // Remove expired particles
            if (particle.isExpired()) {
                // Removing through the iterator keeps the loop valid; calling remove on the list
                // here would throw ConcurrentModificationException.
                iterator.remove();
                continue;
            }

            // Update particle position and effects
            particle.update();

            // Apply alpha to color
            float alpha = particle.getAlpha();
            int color = particle.color;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            // Colours are stored as 0xRRGGBB and the fade goes into the top byte: alpha 0.5 gives
            // 127, so 0xFFFFAA becomes 0x7FFFFFAA.
            int colorWithAlpha = ((int)(alpha * 255) << 24) | (r << 16) | (g << 8) | b;

            // Draw particle as a small square
            int size = Math.max(2, (int)(3 * particle.scale));
            guiGraphics.fill(
                (int)particle.x - size / 2,
                (int)particle.y - size / 2,
                (int)particle.x + size / 2,
                (int)particle.y + size / 2,
                colorWithAlpha
            );
        }
    }

    /**
     * Clear all active particles
     */
    public static void clearParticles() {
        // Drops every particle at once, including those that have not yet expired.
        activeParticles.clear();
    }
}
