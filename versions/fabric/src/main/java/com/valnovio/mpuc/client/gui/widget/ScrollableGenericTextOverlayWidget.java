/*
 * Draws a scrollable text widget as a framed overlay. The render override shifts drawing along z,
 * paints a translucent panel with a one-pixel border, and then lets the parent class draw. The
 * content pass is clipped by a scissor that runs from the widget's left edge to left plus width
 * across, and from method_46427() down to the bottom field. The push and pop around the whole
 * sequence keep the z shift from carrying into later drawing.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.Matrices;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class ScrollableGenericTextOverlayWidget extends ScrollableGenericTextWidget {

    public ScrollableGenericTextOverlayWidget(class_310 minecraftClient, int screenWidth, int screenHeight, int top, int bottom, String text) {
        super(minecraftClient, screenWidth, screenHeight, top, bottom, text);
    }

    @Override
    public void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        Matrices matrices = Matrices.wrap(graphics.method_51448());
        matrices.push();
        // Shifts everything drawn until the pop below by 50 units along z, covering both the
        // background and the parent's text.
        matrices.translate(0.0d, 0.0d, 50.0d);
        renderBackground(graphics);
        super.method_48579(graphics, mouseX, mouseY, delta);
        matrices.pop();
    }

    @Override
    protected void method_25311(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Enable and disable bracket only the parent's content call, so just that content is
        // clipped. Without the disable, everything drawn afterwards would stay clipped to this
        // box.
        new Context(graphics).enableScissor(method_25342(), $getTop(), method_25342() + method_25322(), $getBottom());
        super.method_25311(graphics, mouseX, mouseY, delta);
        new Context(graphics).disableScissor();
    }

    protected int method_65507() {
        // Four pixels past method_31383(); for example, 200 gives 204.
        return method_31383() + 4;
    }

    protected void renderBackground(class_332 graphics) {
        // The panel spans from 10 left of method_25342() to 10 right of method_31383(). Vertically
        // it runs from y 3 to 3 short of field_22740.field_1755.field_22790, so a value of 240
        // gives y 3 to 237.
        fill(graphics, this.method_25342() - 10, 3, this.method_31383() + 10, field_22740.field_1755.field_22790 - 3, -872415232);
        // The border lines start at x - 11, one pixel left of the fill, and use color -1, which
        // has every bit set.
        this.drawHorizontalLine(graphics, this.method_25342() - 11, this.method_31383() + 10, 3, -1);
        // The bottom line sits at height - 4, one row above the fill's lower bound of height - 3.
        this.drawHorizontalLine(graphics, this.method_25342() - 11, this.method_31383() + 10, field_22740.field_1755.field_22790 - 4, -1);
        this.drawVerticalLine(graphics, this.method_25342() - 11, 3, field_22740.field_1755.field_22790 - 3, -1);
        this.drawVerticalLine(graphics, this.method_31383() + 10, 3, field_22740.field_1755.field_22790 - 3, -1);
    }

    private void drawHorizontalLine(class_332 graphics, int x1, int x2, int y, int color) {
        graphics.method_25292(x1, x2, y, color);
    }

    private void drawVerticalLine(class_332 graphics, int x, int y1, int y2, int color) {
        graphics.method_25301(x, y1, y2, color);
    }

    private static void fill(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.method_25294(x1, y1, x2, y2, color);
    }

    private int $getTop() {
        return method_46427();
    }

    private int $getBottom() {
        return bottom;
    }
}
