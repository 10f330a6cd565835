/*
 * Content-sized flow drawn as a quote block: its children are shifted 5 px right, with a 3 px gray
 * bar along the left edge.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;

import java.awt.Color;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;

public class QuotedFlexFlowWidget extends FlexFlowWidget {
    public QuotedFlexFlowWidget(Minecraft client, FlowWidget.Direction direction) {
        super(client, 0, 0, direction);
    }
    @Override
    public void markDirty() {
        super.markDirty();
        // Adds the 5 px indent to the width currently requested.
        requestedWidth+=5;
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        context.getMatrices().pushPose();
        context.getMatrices().translate(5, 0, 0);
        // Mouse x gets the same 5 px shift, so hover tests match where the children are drawn.
        super.render(context, width, height, mouseX-5, mouseY, hovered, tickDelta);
        context.getMatrices().popPose();
        context.fill(0, 0, 3, height, new Color(ChatFormatting.GRAY.getColor()).getRGB());
    }
}
