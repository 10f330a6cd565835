/*
 * Lets other code override what a widget reports from isHoveredOrFocused. While the handled flag
 * is set, the head hook returns the stored hover flag and skips the vanilla check. When it is
 * clear, the vanilla logic runs.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.extension.ClickableWidgetExtension;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractWidget.class)
public class ClickableWidgetMixin implements ClickableWidgetExtension {
	@Unique private boolean mpucHandled;
	@Unique private boolean mpucHovered;

	@Inject(method = "isHoveredOrFocused()Z", at = @At("HEAD"), cancellable = true)
	public void mpuc$isHoveredOrFocused(CallbackInfoReturnable<Boolean> cir) {
		// Both flags start false, so vanilla behaviour holds until a caller sets handled to true.
		if (mpucHandled) cir.setReturnValue(mpucHovered);
	}

	@Override
	public void mpuc$setMpucHandled(boolean handled) {
		this.mpucHandled = handled;
	}

	@Override
	public void mpuc$setHovered(boolean hovered) {
		mpucHovered = hovered;
	}
}
