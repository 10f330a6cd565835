/*
 * Watches text-component clicks on every Screen so a special link can open NewChangelogScreen. The
 * injection runs at the head of handleComponentClicked. It does nothing unless a mod with the id
 * isxander-main-menu-credits is loaded. Otherwise a matching click event opens the changelog and
 * cancels the original handler.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.Mpuc;
import com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen;
import com.valnovio.mpuc.util.Platform;

import java.util.Objects;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public class ScreenMixin {
    @Shadow
    @Nullable protected Minecraft minecraft;

    @Inject(method = "handleComponentClicked", at = @At("HEAD"), cancellable = true)
    private void mpuc$handleTextClick(Style style, CallbackInfoReturnable<Boolean> cir) {
        // The mod list is scanned on each click. Returning without touching cir lets the original
        // handler run as usual.
        if (Platform.getModList().stream().map(Platform.Mod::getId).noneMatch(id -> Objects.equals(id, "isxander-main-menu-credits"))) return;
        // Only a click event of type OPEN_FILE whose value equals Mpuc.RANDOM_UUID opens the
        // changelog, with this screen as parent. Every other click goes on to the original
        // handler.
        if (style.getClickEvent() != null)
            if (style.getClickEvent().action() == ClickEvent.Action.OPEN_FILE)
                if (Objects.equals(Mpuc.RANDOM_UUID, value(style.getClickEvent())))
                {
                    this.minecraft.setScreen(new NewChangelogScreen((Screen) (Object)this));
                    // Setting a return value on the cancellable callback stops the original method
                    // and makes it return true.
                    cir.setReturnValue(true);
                }
    }

    private String value(ClickEvent event) {
        // The cast holds only because the single caller has already checked that the action is
        // OPEN_FILE.
        return ((ClickEvent.OpenFile) event).path();
    }
}
