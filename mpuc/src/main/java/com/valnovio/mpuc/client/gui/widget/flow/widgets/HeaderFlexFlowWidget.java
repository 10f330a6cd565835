/*
 * Content-sized flow that draws its children enlarged by a factor picked from the depth, from 2.5
 * at depth 1 down to 1 at depth 6 and beyond. The reported size is multiplied by that factor.
 * Render and clicks divide sizes and mouse coordinates by it, so the children work in unscaled
 * units.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;

import net.minecraft.client.Minecraft;

public class HeaderFlexFlowWidget extends FlexFlowWidget {

    private final int depth;
    public HeaderFlexFlowWidget(Minecraft client, Direction direction, int depth) {
        super(client, 0, 0, direction);
        this.depth = depth;
    }

    @Override
    public void markDirty() {

        super.markDirty();
    }

    @Override
    public void bake(int w, int h) {
        super.bake(w, h);
        // Reports the scaled size so the parent reserves room for it; for example, at depth 2,
        // content 100 px wide requests 200.
        requestedWidth = (int) (requestedWidth * scaleFor(depth));
        requestedHeight = (int) (requestedHeight * scaleFor(depth));
    }

    private float scaleFor(int depth) {
        if (depth == 1) return 2.5f;
        else if (depth == 2) return 2.0f;
        else if (depth == 3) return 1.75f;
        else if (depth == 4) return 1.5f;
        else if (depth == 5) return 1.25f;
        else if (depth == 6) return 1;
        else return 1;
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        float scaleX = scaleFor(depth);
        float scaleY = scaleFor(depth);
        context.getMatrices().pushPose();
        context.getMatrices().scale(scaleX, scaleY, 1);
        super.render(context, (int) (width/scaleX), (int) (height/scaleY), (int) (mouseX/scaleX), (int) (mouseY/scaleY), hovered, tickDelta);
        context.getMatrices().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float scaleX = scaleFor(depth);
        float scaleY = scaleFor(depth);
        return super.mouseClicked(mouseX/scaleX, mouseY/scaleY, button);
    }

    @Override
    public boolean keepAspectRatio() {
        return false;
    }
}
