/*
 * Defines what a layout widget offers: drawing at a given size, the size it asks for, the size it
 * was given, a parent link and click handling, with mouse coordinates local to the widget.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;

import org.jetbrains.annotations.Nullable;

public interface Widget {
    void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta);

    int getRequestedWidth();

    int getRequestedHeight();

    int getWidth();

    int getHeight();

    void markDirty();

    void passThrough();

    @Nullable Widget getParent();

    void setParent(Widget parent);

    void setWidth(int width);

    void setHeight(int height);

    default boolean isMouseOver(int mouseX, int mouseY) {
        if (mouseX < 0 || mouseY < 0) return false;
        // Both edges count as inside, so a widget 34 wide accepts x from 0 through 34.
        if (mouseX > this.getWidth() || mouseY > this.getHeight()) return false;
        return true;
    }

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean keepAspectRatio() {
        return true;
    }
}
