package com.valnovio.mpuc.client.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Pixel sizes of textures, recorded by texture id on each upload (TextureUtilMixin) and otherwise
 * read from the texture's own image.
 */
public class TextureSizeLookup {
    /**
     * The game's missing texture is 16x16; unknown textures are drawn as it.
     */
    private static final Size MISSING = new Size(16, 16);
    private static final Map<Integer, Size> SIZES = new ConcurrentHashMap<>();

    public record Size(int width, int height) {
    }

    public static void _registerTextureSize(int textureId, int width, int height) {
        SIZES.put(textureId, new Size(width, height));
    }

    public static Size sizeOf(ResourceLocation location) {
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(location);
        if (texture == null) return MISSING;
        if (texture instanceof DynamicTexture dynamic) {
            NativeImage pixels = dynamic.getPixels();
            if (pixels != null) return new Size(pixels.getWidth(), pixels.getHeight());
        }
        return SIZES.getOrDefault(texture.getId(), MISSING);
    }
}
