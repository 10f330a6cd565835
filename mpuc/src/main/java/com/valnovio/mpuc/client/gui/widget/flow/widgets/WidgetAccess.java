/*
 * Lets code set an AbstractWidget's width and height fields directly, without calling its own
 * methods.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

public interface WidgetAccess {
    static void setWidth(AbstractWidget widget, int width) {
        widget.width = width;
    }

    static void setHeight(AbstractWidget widget, int height) {
        widget.height = height;
    }
}
