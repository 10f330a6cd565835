package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.client.util.TextureSizeLookup;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1043.class)
public abstract class TextureUtilMixin extends class_1044 {
    @Shadow @Nullable private class_1011 field_5200;

    /**
     * Records the held image's size under method_4624() just before each upload. When the image
     * field is null, nothing is recorded.
     */
    @Inject(method = "upload", at = @At("HEAD"))
    private void captureTextureSize(CallbackInfo ci) {
        if (this.field_5200 != null) TextureSizeLookup._registerTextureSize(method_4624(), this.field_5200.method_4307(), this.field_5200.method_4323());
    }
}
