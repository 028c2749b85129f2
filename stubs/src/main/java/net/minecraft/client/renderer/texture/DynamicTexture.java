// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.DynamicTexture (plain, for the favoriteitems host).
// Holds its NativeImage (nothing is uploaded); close() frees the image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            releaseId();
            pixels = null;
        }
    }
}
