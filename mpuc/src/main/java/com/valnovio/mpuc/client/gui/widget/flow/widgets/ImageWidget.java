/*
 * Draws one whole texture stretched over the area its parent gives it, while asking for a fixed
 * size.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.TextureSizeLookup;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ImageWidget extends AbstractWidget {

    private final int width;
    private final int height;
    private final ResourceLocation texture;
    /**
     * Pixel size of the texture, looked up once at construction.
     */
    private final TextureSizeLookup.@Nullable Size size;

    public ImageWidget(Minecraft client, ResourceLocation texture, int width, int height) {
        super(client);
        this.width = width;
        this.height = height;
        this.texture = texture;
        size = TextureSizeLookup.sizeOf(texture);
    }


    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        // Passing the full size as both the region and the texture size maps the entire image onto
        // the target; for example, a 64 × 32 image drawn into 128 × 64 is doubled.
        context.drawTexture(texture, 0, 0, width, height, 0.0F, 0.0F, size.width(), size.height(), size.width(), size.height());
    }

    @Override
    public int getRequestedWidth() {
        return width;
    }

    @Override
    public int getRequestedHeight() {
        return height;
    }

}
