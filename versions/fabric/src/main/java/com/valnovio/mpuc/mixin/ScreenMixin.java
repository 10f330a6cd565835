/*
 * Intercepts the target class's text-click handler so that clicking a link whose click event
 * carries Mpuc.RANDOM_UUID opens NewChangelogScreen instead of the normal handling. The
 * interception only applies when a mod with id "isxander-main-menu-credits" is present; otherwise
 * the original method runs unchanged.
 */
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
    @Shadow protected @Nullable class_310 field_22787;

    /**
     * Injecting at HEAD with cancellable lets setReturnValue report the click as handled and skip
     * the original body; returning without setting it leaves normal behaviour.
     */
    @Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
    private void mpuc$handleTextClick(class_2583 style, CallbackInfoReturnable<Boolean> cir) {
        // Only handle the changelog link when the main menu credits mod is installed
        if (!Platform.getModList().stream().map(Platform.Mod::getId).anyMatch(id -> Objects.equals(id, "isxander-main-menu-credits"))) return;
        // Every check must pass: a click event exists, its action is that one constant, and its
        // value equals the random UUID.
        if (style.method_10970() != null && style.method_10970().method_10845() == class_2558.class_2559.field_11746 && Objects.equals(Mpuc.RANDOM_UUID, value(style.method_10970()))) {
            // The current screen is passed to the new screen; the cast through Object is needed
            // because the mixin class is not a subtype of the target at compile time.
            this.field_22787.method_1507(new NewChangelogScreen((class_437)(Object)this));
            cir.setReturnValue(true);
        }
    }

    private String value(class_2558 event) {
        // Reads the event's value by casting it to the class_10607 subtype and calling comp_3504.
        return ((class_2558.class_10607) event).comp_3504();
    }
}
