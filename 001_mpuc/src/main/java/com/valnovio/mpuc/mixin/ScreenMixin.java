package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.Mpuc;
import com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen;
import com.valnovio.mpuc.util.Platform;

import java.util.Objects;

import net.minecraft.class_2558;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public class ScreenMixin {
    @Shadow
    @Nullable protected class_310 field_22787;

    @Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
    private void mpuc$handleTextClick(class_2583 style, CallbackInfoReturnable<Boolean> cir) {
        // Nothing is handled unless a mod with the id isxander-main-menu-credits is loaded.
        if (Platform.getModList().stream().map(Platform.Mod::getId).noneMatch(id -> Objects.equals(id, "isxander-main-menu-credits"))) return;
        // Only a click event of type field_11746 whose value equals Mpuc.RANDOM_UUID opens the
        // changelog, with this screen as parent. Every other click goes on to the original
        // handler.
        if (style.method_10970() != null)
            if (style.method_10970().method_10845() == class_2558.class_2559.field_11746)
                if (Objects.equals(Mpuc.RANDOM_UUID, style.method_10970().method_10844()))
                {
                    this.field_22787.method_1507(new NewChangelogScreen((class_437) (Object)this));
                    cir.setReturnValue(true);
                }
    }
}
