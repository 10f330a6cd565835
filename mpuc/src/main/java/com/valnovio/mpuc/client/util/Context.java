/*
 * Wraps a GuiGraphics and pairs it with a Matrices wrapper over its pose stack, forwarding each
 * drawing call directly while taking sizes instead of far-corner coordinates.
 */
package com.valnovio.mpuc.client.util;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

public class Context {
    private final Matrices stack;
    private final GuiGraphics context;

    public Context(GuiGraphics context) {
        // The matrix wrapper is taken once here, so create a new Context for each GuiGraphics.
        this.stack = new Matrices(context.pose());
        this.context = context;
    }

    public Matrices getMatrices() {
        return stack;
    }

    public GuiGraphics getContext() {
        return context;
    }

    /**
     * Returns the same object as getContext.
     */
    public GuiGraphics getPlatform() {
        return context;
    }

    /**
     * Adds the size to the origin to get the far corner: x=10, y=5, width=20, height=4 fills from
     * (10,5) to (30,9).
     */
    public void fill(int x, int y, int width, int height, int argb) {
        this.context.fill(x, y, x + width, y + height, argb);
    }

    public int drawTextWithShadow(Font textRenderer, FormattedCharSequence text, int x, int y, int color) {
        context.drawString(textRenderer, text, x, y, color);
        // The returned value is always 0.
        return 0;
    }

    public void drawTexture(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // u and v are cast to int, which truncates them, so 2.7f samples from texel 2.
        context.blit(RenderType::guiTextured, texture, x, y, (int)u, (int)v, width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        context.enableScissor(x1, y1, x2, y2);
    }

    public void disableScissor() {
        context.disableScissor();
    }
}
