/*
 * Pairs a class_332 with a Matrices wrapper over its method_51448() result and forwards fill,
 * text, texture and scissor calls to it. fill takes a width and height rather than corners. The
 * widgets here call enableScissor and disableScissor in pairs around the drawing to be clipped.
 */
package com.valnovio.mpuc.client.util;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

public class Context {
    private final Matrices stack;
    private final class_332 context;

    public Context(class_332 context) {
        // The wrapper is made once per Context, so every new Context(graphics) wraps the same
        // stack afresh.
        this.stack = new Matrices(context.method_51448());
        this.context = context;
    }

    public Matrices getMatrices() {
        return stack;
    }

    public class_332 getContext() {
        return context;
    }

    /**
     * Returns the same object as getContext.
     */
    public class_332 getPlatform() {
        return context;
    }

    public void fill(int x, int y, int width, int height, int argb) {
        // Converts width and height into the end corner that method_25294 takes; for example, x 10
        // with width 5 ends at 15.
        context.method_25294(x, y, x + width, y + height, argb);
    }

    public int drawTextWithShadow(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return context.method_35720(textRenderer, text, x, y, color);
    }

    public void drawTexture(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Reorders the arguments: u and v are truncated to int and placed before width and height,
        // and class_1921::method_62277 is passed first.
        context.method_25302(class_1921::method_62277, texture, x, y, (int) u, (int) v, width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        context.method_44379(x1, y1, x2, y2);
    }


    public void disableScissor() {
        context.method_44380();
    }
}
