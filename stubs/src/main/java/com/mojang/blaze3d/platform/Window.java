// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Window (plain, for the favoriteitems host).
// No native window: a size the host may change, at GUI scale 2 (854x480 gives a 427x240 GUI).
package com.mojang.blaze3d.platform;

public final class Window {
    private int width = 854;
    private int height = 480;
    private final double guiScale = 2.0;

    public long getWindow() {
        return 0L;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Host only: sets the window size in pixels. */
    public void hostSetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
