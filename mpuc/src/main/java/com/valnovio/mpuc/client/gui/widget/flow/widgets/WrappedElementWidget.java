/*
 * Adapts a vanilla GUI element to this widget layout by passing drawing, clicks and size requests
 * through to it. An element that is a vanilla widget carrying the extension is flagged as handled
 * when wrapped, and its hovered state is set from the layout on each frame. The builder stores the
 * client and element, and build runs a factory that reads them to construct the widget.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.extension.ClickableWidgetExtension;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class WrappedElementWidget extends AbstractWidget {
    private final GuiEventListener element;

    protected WrappedElementWidget(Minecraft client, GuiEventListener element) {
        super(client);
        this.element = element;
        // Flags the element as handled through the extension; elements that are not vanilla
        // widgets or lack the extension are left unflagged.
        if (element instanceof net.minecraft.client.gui.components.AbstractWidget clickableWidget && element instanceof ClickableWidgetExtension clickableWidgetExtension) {
            clickableWidgetExtension.mpuc$setMpucHandled(true);
        }
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {

        if (element instanceof Renderable renderable) {
            if (element instanceof ClickableWidgetExtension clickableWidgetExtension) {
                // Hover comes from the layout's decision rather than the element's own hit test.
                clickableWidgetExtension.mpuc$setHovered(hovered);
            }
            // When not hovered, -1 coordinates are passed so the element's own mouse checks see
            // the pointer outside it.
            renderable.render(context.getContext(), hovered ? mouseX : -1, hovered ? mouseY : -1, tickDelta);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks go to the element as is, and its result becomes this widget's result.
        return element.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public int getRequestedWidth() {
        if (element instanceof net.minecraft.client.gui.components.AbstractWidget clickableWidget) {
            return clickableWidget.getWidth();
        }
        // Elements that are not vanilla widgets have no size of their own, so a fixed 10 is
        // requested.
        return 10;
    }

    @Override
    public int getRequestedHeight() {
        if (element instanceof net.minecraft.client.gui.components.AbstractWidget clickableWidget) {
            return clickableWidget.getHeight();
        }
        return 10;
    }

    public static WrappedElementWidget.Builder<WrappedElementWidget> builder(Minecraft client) {
        WrappedElementWidget.Builder<WrappedElementWidget> builder = new WrappedElementWidget.Builder<>();
        builder.client = client;
        // The lambda reads the builder's fields when build runs, so an element set after builder()
        // is the one wrapped; its argument goes unused.
        builder.factory = i -> new WrappedElementWidget(builder.client, builder.element);
        return builder;
    }

    public static class Builder<T>  {


        private Minecraft client;
        private GuiEventListener element;
        /**
         * Turns the filled builder into the result; builder() is what installs it.
         */
        private Function<Builder<T>, T> factory;

        private Builder() {

        }

        public Builder<T> element(GuiEventListener element) {
            this.element = element;
            return this;
        }

        public T build() {
            // element(...) should be called first, since the factory wraps whatever the builder
            // holds at this point.
            return factory.apply(this);
        }
    }
}
