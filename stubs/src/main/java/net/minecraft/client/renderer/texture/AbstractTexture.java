// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.texture.AbstractTexture (plain, for the favoriteitems host).
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected int id = -1;

    /**
     * A counter gives ids here; the game asks OpenGL.
     */
    public int getId() {
        if (id == -1) {
            id = NEXT_ID.getAndIncrement();
        }
        return id;
    }

    public void releaseId() {
        id = -1;
    }

    @Override
    public void close() {
    }
}
