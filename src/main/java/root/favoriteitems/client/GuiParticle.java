/*
 * A single particle that moves linearly by its velocity scaled by a caller-supplied delta, and is
 * drawn as a 4×4 square in its colour. The square fades linearly to transparent over its lifetime
 * in milliseconds. Drawing stops once the lifetime has passed, and `isDead` reports that same
 * condition so the owner can remove the particle.
 */
package root.favoriteitems.client;

import net.minecraft.client.gui.GuiGraphics;

public class GuiParticle {
    private final float startX, startY;
    private float x, y;
    private final float velocityX, velocityY;
    private final long spawnTime;
    private final int lifetime;
    private final int color;

    public GuiParticle(float x, float y, float velocityX, float velocityY, int lifetime, int color) {
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.spawnTime = System.currentTimeMillis();
        this.lifetime = lifetime;
        this.color = color;
    }

    public void update(float deltaTime) {
        x += velocityX * deltaTime;
        y += velocityY * deltaTime;
    }

    public void render(GuiGraphics graphics) {
        long elapsed = System.currentTimeMillis() - spawnTime;
        if (elapsed > lifetime) return;

        float progress = (float) elapsed / lifetime;
        // Example: with a lifetime of 400 and 100 ms elapsed, progress is 0.25 and alpha is 191.
        int alpha = (int) ((1.0f - progress) * 255);

        // Only the RGB bytes of the stored colour are kept, because alpha always comes from the
        // fade.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int renderColor = (alpha << 24) | (r << 16) | (g << 8) | b;

        int size = 2;
        graphics.fill((int) x - size, (int) y - size, (int) x + size, (int) y + size, renderColor);

        // The 2×2 white core is drawn fully opaque on top of the square, so it does not fade with
        // the colour.
        graphics.fill((int) x - 1, (int) y - 1, (int) x + 1, (int) y + 1, 0xFFFFFFFF);
    }

    public boolean isDead() {
        return System.currentTimeMillis() - spawnTime > lifetime;
    }
}
