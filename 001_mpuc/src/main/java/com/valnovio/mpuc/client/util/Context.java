package com.valnovio.mpuc.client.util;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

public class Context {
    private final Matrices stack;
    private final class_332 context;

    public Context(class_332 context) {
        // The matrix wrapper is taken once here, so create a new Context for each class_332.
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
        // Width and height become a far corner: x=10 with width=5 fills up to x=15.
        this.context.method_25294(x, y, x + width, y + height, argb);
    }

    public int drawTextWithShadow(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        context.method_35720(textRenderer, text, x, y, color);
        // This always returns 0, not the drawn text width.
        return 0;
    }

    public void drawTexture(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // u and v are truncated by the int cast, so 2.7 becomes 2.
        context.method_25302(class_10799.field_56883, texture, x, y, (int)u, (int)v, width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    /**
     * Unlike fill, this takes two corners rather than a width and height.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        context.method_44379(x1, y1, x2, y2);
    }

    public void disableScissor() {
        context.method_44380();
    }
}
