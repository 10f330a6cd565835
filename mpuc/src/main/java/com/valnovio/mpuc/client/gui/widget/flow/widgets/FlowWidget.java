/*
 * Container that stacks its children end to end, top to bottom or left to right, and forwards
 * rendering and clicks to them. Adding a child clears the baked flag. The next render or click
 * then bakes a list of child positions, sizing each child to fit, and both use that list to
 * translate the matrix and the mouse into child coordinates. Pass-through walks the whole subtree
 * before each render or click, so descendants can rebake first.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.gui.widget.flow.CoordWrapper;
import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.Matrices;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.client.Minecraft;

public class FlowWidget extends AbstractWidget implements ParentWidget {
    protected final ArrayList<Widget> children = new ArrayList<>();
    /**
     * Positions computed by the last bake; they are stale while baked is false.
     */
    protected final ArrayList<CoordWrapper> bakedWidgets = new ArrayList<>();
    private final int width;
    private final int height;
    private final Direction direction;
    protected boolean baked;

    public FlowWidget(Minecraft client, int width, int height, Direction direction) {
        super(client);
        this.width = width;
        this.height = height;
        this.direction = direction;
    }

    @Override
    public void addChild(Widget widget) {
        widget.setParent(this);
        children.add(widget);
        markDirty();
    }

    @Override
    public void addChild(int index, Widget widget) {
        widget.setParent(this);
        this.children.add(index, widget);
        markDirty();
    }

    @Override
    public void markDirty() {
        baked = false;
    }

    public void bake(int width, int height) {
        bakedWidgets.clear();
        int i = 0;
        for (Widget child : children) {
            int cWidth = child.getRequestedWidth();
            int cHeight = child.getRequestedHeight();
            double scale = 1.0;
            // A child wider than the available width is shrunk to fit; for example, a 200 px child
            // in 100 px gets scale 0.5. A width of 0 disables the check.
            if (width != 0 && cWidth != 0 && cWidth > width) scale = width / (double) child.getRequestedWidth();
            child.setWidth((int) (scale * cWidth));
            // Height follows the same scale only for children that keep their aspect ratio; the
            // others keep their requested height.
            if (child.keepAspectRatio()) child.setHeight((int) (scale * cHeight));
            else child.setHeight(cHeight);
            child.markDirty();

            CoordWrapper coordWrapper = new CoordWrapper(child, direction == Direction.VERTICAL ? 0 : i, direction==Direction.VERTICAL ? i : 0);
            this.bakedWidgets.add(coordWrapper);
            // The next child starts at this one's bottom or right edge, so there is no gap unless
            // a spacer child is added.
            i = direction == Direction.VERTICAL ? coordWrapper.getBottomY() : coordWrapper.getRightX();
        }
        baked = true;
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        passThrough();
        if (!baked) bake(width, height);
        for (CoordWrapper bakedWidget : bakedWidgets) {
            Widget widget = bakedWidget.widget;
            int xTransform = bakedWidget.x;
            int yTransform = bakedWidget.y;
            Matrices matrixStack = context.getMatrices();
            matrixStack.pushPose();
            matrixStack.translate(xTransform, yTransform, 0);
            // A child counts as hovered only when this container is hovered and the pointer, in
            // the child's coordinates, is over it.
            widget.render(context, widget.getWidth(), widget.getHeight(), mouseX - xTransform, mouseY - yTransform, hovered && widget.isMouseOver(mouseX - xTransform, mouseY - yTransform), tickDelta);
            matrixStack.popPose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        passThrough();
        // Clicks bake against this widget's own requested size, whereas render bakes against the
        // size its parent passes in.
        if (!baked) bake(width, height);
        // The first child in layout order whose area contains the point gets the click, in its
        // local coordinates; with no hit, false is returned.
        Optional<CoordWrapper> first = bakedWidgets.stream().filter(bakedWidget -> bakedWidget.widget.isMouseOver((int) (mouseX - bakedWidget.x) , (int) (mouseY - bakedWidget.y))).findFirst();
        if (first.isEmpty()) return false;
        return first.get().widget.mouseClicked(mouseX - first.get().x, mouseY - first.get().y, button);
    }

    @Override
    public int getRequestedWidth() {
        return width;
    }

    @Override
    public int getRequestedHeight() {
        return height;
    }

    @Override
    public void passThrough() {
        for (Widget child : children) {
            child.passThrough();
        }
    }

    public enum Direction {
        VERTICAL,
        HORIZONTAL

    }
}
