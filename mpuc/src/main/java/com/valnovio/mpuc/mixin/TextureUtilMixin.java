package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.client.util.TextureSizeLookup;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.AbstractTexture;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DynamicTexture.class)
public abstract class TextureUtilMixin extends AbstractTexture {
    @Shadow @Nullable private NativeImage pixels;

    /**
     * Records the held image's size under getId() just before each upload. When the image
     * field is null, nothing is recorded.
     */
    @Inject(method = "upload", at = @At("HEAD"))
    private void captureTextureSize(CallbackInfo ci) {
        if (this.pixels != null) TextureSizeLookup._registerTextureSize(getId(), this.pixels.getWidth(), this.pixels.getHeight());
    }
}
