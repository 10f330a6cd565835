/*
 * Lets other code take over a widget's hover result through two flags.
 */
package com.valnovio.mpuc.extension;

public interface ClickableWidgetExtension {
	void mpuc$setMpucHandled(boolean handled);
	void mpuc$setHovered(boolean hovered);
}
