/*
 * Solid rectangle widget: it asks for a fixed size and fills whatever area its parent gives it
 * with the RGB of a chat formatting color.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;

import java.awt.Color;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;

public class BoxWidget extends AbstractWidget {

    private final int width;
    private final int height;
    private final ChatFormatting color;
    private final float offset;

    public BoxWidget(Minecraft client, int width, int height, ChatFormatting color) {
        super(client);
        this.width = width;
        this.height = height;
        this.color = color;
        this.offset = (float) Math.random();
    }


    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        // ChatFormatting colors are plain RGB, and going through Color makes the value opaque
        // before the fill.
        context.fill(0, 0, width, height, new Color(color.getColor()).getRGB());
        // Marks the parent dirty after every draw, so a FlowWidget parent rebakes its layout on
        // the following render.
        getParent().markDirty();
    }

    @Override
    public int getRequestedWidth() {
        return width;
    }

    @Override
    public int getRequestedHeight() {
        return height;
    }

}
