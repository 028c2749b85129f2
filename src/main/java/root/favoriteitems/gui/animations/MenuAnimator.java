/*
 * Every method of this animator is empty or returns a fixed, finished state: alpha and scale are
 * 1, offsets are 0, and it is never animating or closing. Setters, start, skip, update and
 * applyTransform calls therefore change nothing, so callers may use them in any order without
 * affecting how a menu is drawn.
 */
package root.favoriteitems.gui.animations;

/**
 * Stub animator with no animation effects.
 */
public class MenuAnimator {
    public void setOpenAnimation(MenuAnimation type) {
    }

    public void setCloseAnimation(MenuAnimation type) {
    }

    public void setDuration(int durationMs) {
    }

    public void startOpen() {
    }

    public void startClose() {
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean isClosing() {
        return false;
    }

    public float getAlpha() {
        return 1.0f;
    }

    public float getAlpha(float partialTick) {
        return 1.0f;
    }

    public float getScale() {
        return 1.0f;
    }

    public float getOffsetX() {
        return 0f;
    }

    public float getOffsetY() {
        return 0f;
    }

    public void update(float deltaTime) {
    }

    public void skipToEnd() {
    }

    public void skipAnimation() {
    }

    public void applyTransform(Object poseStack, int x, int y, int width,
            int height, float partialTick) {
    }
}
