// Stand-in for the game's DynamicTexture: keeps its image and "uploads" it when built.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable private NativeImage pixels;
    private final Supplier<String> label;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
        upload();
    }

    public void upload() {
        // Assigns an id only; the game's version sends pixels to the GPU.
        getId();
    }

    @Nullable
    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public String toString() {
        return "DynamicTexture[" + label.get() + "]";
    }
}
