/*
 * Flow container that sizes itself to its content instead of a fixed size. It starts at 0 × 0,
 * lays its children out against its maximum bounds whenever one is added, and records the farthest
 * right and bottom edges as its requested size. Dirty marks propagate up to the parent. Each
 * pass-through rebakes when the widget is dirty and tells the parent when the measured size has
 * changed.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.gui.widget.flow.CoordWrapper;
import com.valnovio.mpuc.client.util.Context;

import java.util.Optional;

import net.minecraft.client.Minecraft;

public class FlexFlowWidget extends FlowWidget {
    private final int maxWidth;
    private final int maxHeight;

    protected int previousRequestedWidth;
    protected int previousRequestedHeight;
    protected int requestedWidth;
    protected int requestedHeight;

    public FlexFlowWidget(Minecraft client, int maxWidth, int maxHeight, Direction direction) {
        super(client, 0, 0, direction);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void markDirty() {
        super.markDirty();
        if (parent != null) parent.markDirty();
    }

    @Override
    public void bake(int w, int h) {
        super.bake(w, h);
        // The reversed comparator makes min return the largest edge, that is, the farthest extent
        // of any child; with no children the size falls back to 0.
        Optional<Integer> width = bakedWidgets.stream().map(CoordWrapper::getRightX).min((o1, o2) -> o2 - o1);
        Optional<Integer> height = bakedWidgets.stream().map(CoordWrapper::getBottomY).min((o1, o2) -> o2 - o1);
        requestedWidth = width.orElse(0);
        requestedHeight = height.orElse(0);
    }

    @Override
    public void addChild(Widget widget) {
        super.addChild(widget);
        // Bakes at once, so the requested size is already current when the parent next asks for
        // it.
        bake(maxWidth, maxHeight);
    }

    @Override
    public int getRequestedWidth() {
        // A maximum of 0 means unbounded; otherwise the content size is capped, so for example
        // 3700 px of content with a 248 px maximum requests 248.
        if (maxWidth == 0) {
            return requestedWidth;
        } else {
            return Math.min(requestedWidth, maxWidth);
        }
    }

    @Override
    public int getRequestedHeight() {
        if (maxHeight == 0) {
            return requestedHeight;
        } else {
            return Math.min(requestedHeight, maxHeight);
        }
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        super.render(context, width, height, mouseX, mouseY, hovered, tickDelta);
    }

    @Override
    public void passThrough() {
        super.passThrough();
        if (! baked) {
            bake(maxWidth, maxHeight);
            if (parent != null) parent.markDirty();
        }
        // Remembering the last reported size means the parent is marked again only when the size
        // actually changes.
        if (requestedHeight != previousRequestedHeight || requestedWidth != previousRequestedWidth)  {
            if (parent != null) parent.markDirty();
            previousRequestedWidth =requestedWidth;
            previousRequestedHeight = requestedHeight;
        }
    }
}
