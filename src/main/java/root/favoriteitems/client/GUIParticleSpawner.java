/*
 * Keeps a static list of square particles burst outward from a slot, which is found by its slot
 * index in the open container screen. `spawnAtSlot` adds one burst using the configured count and
 * speed. `renderParticles` drops expired particles, moves each survivor one step and draws it in a
 * colour picked from the configured scheme, fading out over 600 ms. Movement is per render call,
 * not per unit of time, so apparent speed follows the frame rate. `clearAll` empties the list.
 */
package root.favoriteitems.client;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import root.favoriteitems.ConfigHandler;

public class GUIParticleSpawner {
    private static final List<GUIParticle> activeParticles = new ArrayList<>();
    private static final long PARTICLE_LIFETIME = 600;

    /**
     * Position and velocity are in screen pixels, and velocity is applied once per `update` call.
     */
    private static class GUIParticle {
        float x, y;
        float vx, vy;
        final long spawnTime;
        final ParticleType type;
        float scale;

        GUIParticle(float x, float y, float vx, float vy, ParticleType type) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.spawnTime = System.currentTimeMillis();
            this.type = type;
            this.scale = 1.0f;
        }

        float getAlpha() {
            long age = System.currentTimeMillis() - spawnTime;
            float progress = age / (float) PARTICLE_LIFETIME;
            // Example: at an age of 300 ms, alpha is 0.5. The `max` keeps it at 0 rather than
            // negative once the lifetime passes.
            return Math.max(0, 1.0f - progress);
        }

        boolean isExpired() {
            return System.currentTimeMillis() - spawnTime >= PARTICLE_LIFETIME;
        }

        void update() {
            x += vx;
            y += vy;
            // Screen y grows downward, so the increasing `vy` first slows the upward launch and
            // then pulls the particle down.
            vy += 0.1f; // gravity
            // Scale grows linearly from 1.0 at spawn to 1.6 at the 600 ms expiry.
            scale = 1.0f + (System.currentTimeMillis() - spawnTime) / 1000.0f; // grow over time
        }
    }

    public enum ParticleType {
        LOCK,
        TAG
    }

    public static void spawnAtSlot(int slotIndex, AbstractContainerScreen<?> screen, ParticleType type) {
        Slot targetSlot = null;
        // Picks the first slot in menu order whose container index matches. When no slot matches,
        // nothing is spawned.
        for (Slot slot : screen.getMenu().slots) {
            if (slot.index == slotIndex) {
                targetSlot = slot;
                break;
            }
        }

        if (targetSlot == null)
            return;

        int guiLeft = screen.getGuiLeft();
        int guiTop = screen.getGuiTop();

        // The +8 offset targets the centre of the 16-pixel slot.
        float centerX = guiLeft + targetSlot.x + 8;
        float centerY = guiTop + targetSlot.y + 8;

        int particleCount = ConfigHandler.particleCount;
        float speedMultiplier = ConfigHandler.particleSpeed;

        // A particle count of 0 skips the loop, so the division in the angle is never evaluated.
        for (int i = 0; i < particleCount; i++) {
            // The angles are evenly spaced. For example, a count of 4 gives 0°, 90°, 180° and
            // 270°.
            double angle = Math.PI * 2 * i / particleCount;
            float baseSpeed = 1.0f + (float) (Math.random() * 1.5f);
            float speed = baseSpeed * speedMultiplier;

            float vx = (float) (Math.cos(angle) * speed);
            // The -2 gives each particle an upward kick on top of its radial speed, which gravity
            // in `update` then pulls back down.
            float vy = (float) (Math.sin(angle) * speed) - 2.0f;

            activeParticles.add(new GUIParticle(centerX, centerY, vx, vy, type));
        }
    }

    public static void renderParticles(GuiGraphics guiGraphics) {
        Iterator<GUIParticle> iterator = activeParticles.iterator();

        while (iterator.hasNext()) {
            GUIParticle particle = iterator.next();

            if (particle.isExpired()) {
                iterator.remove();
                continue;
            }

            particle.update();

            int color;
            String colorScheme = ConfigHandler.particleColor;

            if (colorScheme.equals("Theme")) {
                // The `Theme` scheme colours `TAG` particles gold and `LOCK` particles sky blue.
                // Any name not listed falls through to the rainbow branch.
                color = (particle.type == ParticleType.TAG) ? 0xFFD700 : 0x87CEEB;
            } else if (colorScheme.equals("Gold")) {
                color = 0xFFD700;
            } else if (colorScheme.equals("Blue")) {
                color = 0x87CEEB;
            } else if (colorScheme.equals("Red")) {
                color = 0xFF6B6B;
            } else {
                long time = System.currentTimeMillis();
                // The hue advances one degree every 10 ms, so the shared colour cycles every 3.6
                // s.
                int hue = (int) ((time / 10) % 360);
                color = Color.HSBtoRGB(hue / 360.0f, 0.8f, 1.0f) & 0xFFFFFF;
            }

            float alpha = particle.getAlpha();
            int alphaInt = (int) (alpha * 255);
            // Alpha goes into the top byte. For example, alpha 0.5 gives 127, which yields
            // 0x7FFFD700 for gold.
            int colorWithAlpha = (alphaInt << 24) | color;

            float sizeMultiplier = ConfigHandler.particleSize;
            // Example: scale 1.3 with a size multiplier of 1.0 gives a 2-pixel square. The `max`
            // keeps the square at least 1 pixel.
            int size = Math.max(1, (int) (2 * particle.scale * sizeMultiplier));

            // The square is drawn with its top-left corner half a size back from the particle
            // position, so it is centred on that position.
            guiGraphics.fill(
                    (int) particle.x - size / 2,
                    (int) particle.y - size / 2,
                    (int) particle.x - size / 2 + size,
                    (int) particle.y - size / 2 + size,
                    colorWithAlpha);
        }
    }

    public static void clearAll() {
        activeParticles.clear();
    }
}
