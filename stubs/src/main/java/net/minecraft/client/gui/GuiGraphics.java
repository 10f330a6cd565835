// Stand-in for the game's GuiGraphics: records what is drawn (text, fills, textures, buttons) in
// screen coordinates after the pose, dropping what the scissor hides, for the host to print.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class GuiGraphics {
    /** One drawn thing: kind is text, fill, blit, sprite, button, tooltip or scrollbar; color is ARGB (for text, the first styled colour if any). */
    public record Drawn(String kind, String text, int x, int y, int w, int h, int color, boolean active) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphics(Minecraft minecraft) {
        this.guiWidth = minecraft.getWindow().getGuiScaledWidth();
        this.guiHeight = minecraft.getWindow().getGuiScaledHeight();
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    /** Records a thing at (x, y, w, h) in the current pose, unless its centre is off screen or outside the scissor. */
    public void record(String kind, String text, int x, int y, int w, int h, int color, boolean active) {
        Vector3f a = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        Vector3f b = pose.last().pose().transformPosition(new Vector3f(x + w, y + h, 0));
        int x1 = Math.round(Math.min(a.x, b.x)), y1 = Math.round(Math.min(a.y, b.y));
        int x2 = Math.round(Math.max(a.x, b.x)), y2 = Math.round(Math.max(a.y, b.y));
        int[] s = scissors.isEmpty() ? new int[]{0, 0, guiWidth, guiHeight} : scissors.peekLast();
        int cx = (x1 + x2) / 2, cy = (y1 + y2) / 2;
        // The whole item is kept or dropped by where the centre of its transformed box falls,
        // while the game clips drawing to the scissor pixel by pixel, so a half-hidden item is
        // still drawn in part there.
        if (cx < s[0] || cx >= s[2] || cy < s[1] || cy >= s[3]) return;
        drawn.add(new Drawn(kind, text, x1, y1, x2 - x1, y2 - y1, color, active));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, Component.literal(text).getVisualOrderText(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getVisualOrderText(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        int[] styled = {color};
        boolean[] first = {true};
        text.accept((index, style, codePoint) -> {
            // Only the first character's style colour is kept here, whereas the game draws each
            // glyph in its own style's colour.
            if (first[0] && style.getColor() != null) styled[0] = 0xFF000000 | style.getColor().getValue();
            first[0] = false;
            plain.appendCodePoint(codePoint);
            return true;
        });
        if ((styled[0] & 0xFC000000) == 0) styled[0] |= 0xFF000000;
        int width = font.width(text);
        if (plain.length() > 0) record("text", plain.toString(), x, y, width, font.lineHeight, styled[0], true);
        return x + width;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence sequence = text.getVisualOrderText();
        drawString(font, sequence, x - font.width(sequence) / 2, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, true);
    }

    public void hLine(int x1, int x2, int y, int color) {
        fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    public void vLine(int x, int y1, int y2, int color) {
        fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    public void blit(Function<ResourceLocation, RenderType> renderType, ResourceLocation texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The u and v offsets, region and texture sizes and the render type are all ignored here,
        // whereas the game samples that part of the texture.
        record("blit", texture.toString(), x, y, width, height, -1, true);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("sprite", sprite.toString(), x, y, width, height, -1, true);
    }

    /** Clips what is recorded to the rectangle (screen coordinates), within any enclosing scissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] s = {x1, y1, x2, y2};
        int[] outer = scissors.peekLast();
        if (outer != null) s = new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        scissors.addLast(s);
    }

    public void disableScissor() {
        // Popping an empty stack does nothing here, while the game throws an IllegalStateException
        // for scissor underflow.
        scissors.pollLast();
    }
}
