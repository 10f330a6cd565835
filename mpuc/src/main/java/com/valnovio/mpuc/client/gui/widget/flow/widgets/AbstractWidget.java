package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the flow widgets: holds the client, the parent and the size a parent's layout gave this
 * widget. Leaves have nothing to re-bake, so markDirty and passThrough do nothing here.
 */
public abstract class AbstractWidget implements Widget {
    public final Minecraft client;
    protected @Nullable Widget parent;
    // Package-private on purpose: WidgetAccess writes them, and a size-only subclass elsewhere
    // (CoordWrapper's placeholder) must not see them instead of its own values.
    int width;
    int height;

    public AbstractWidget(Minecraft client) {
        this.client = client;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public @Nullable Widget getParent() {
        return parent;
    }

    @Override
    public void setParent(Widget parent) {
        this.parent = parent;
    }

    @Override
    public void markDirty() {
    }

    @Override
    public void passThrough() {
    }
}
