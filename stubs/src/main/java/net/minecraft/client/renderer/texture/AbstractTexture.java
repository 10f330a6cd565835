// Stand-in for the game's AbstractTexture: holds a texture id handed out in order, like GL names.
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTexture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    protected int id = -1;

    public int getId() {
        if (id == -1) id = NEXT_ID.getAndIncrement();
        return id;
    }
}
