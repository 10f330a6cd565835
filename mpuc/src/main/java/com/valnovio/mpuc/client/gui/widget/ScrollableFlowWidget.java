/*
 * Wraps a vertical FlexFlowWidget in a selection list as the list's only entry, so the flow lays
 * out its children and the list only scrolls and clips them. Children added here go straight into
 * that backing flow. On each render the row height is reset to the flow's requested height and
 * drawing is clipped to the list's top and bottom. The entry then moves the pose to its row
 * origin, and clicks are shifted by the same offset.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.ParentWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.Widget;
import com.valnovio.mpuc.client.util.Context;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.util.FormattedCharSequence;

@SuppressWarnings("deprecation")
public class ScrollableFlowWidget extends AbstractSelectionList<ScrollableFlowWidget.FlowEntry> implements ParentWidget {
    private final Font textRenderer = Minecraft.getInstance().font;
    private final ArrayList<FormattedCharSequence> textList = new ArrayList<>();
    private FlowWidget backing;
    protected int bottom;
    public ScrollableFlowWidget(Minecraft client, int width, int height, int top, int bottom) {
        // The list's height is bottom - top; the height argument goes into the row-height slot but
        // is replaced on every renderListItems call.
        super(client, width, bottom-top, top, height);
        this.backing = new FlexFlowWidget(client, width - 20, 0, FlowWidget.Direction.VERTICAL);
        this.bottom = bottom;
        this.addEntry(new FlowEntry(backing));
    }

    protected int scrollBarX() {
        return getRowRight() - 3;
    }

    @Override
    public int getRowWidth() {
        return this.width - 10;
    }

    public int contentHeight() {
        return backing.getRequestedHeight() - this.headerHeight + 4;
    }

    public int getBottom() {
        return this.bottom;
    }

    private int $getTop() {
        return getY();
    }
    private int $getBottom() {
        return bottom;
    }

    @Override
    protected void renderListItems(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Sizing the single row to the flow's requested height is what lets the list scroll over
        // the whole content.
        itemHeight = backing.getRequestedHeight();
        Context context = new Context(graphics);
        // Clips to the row columns between the list's top and stored bottom, so scrolled-off
        // content is hidden.
        context.enableScissor(getRowLeft(), $getTop(), getRowLeft()+getRowWidth(), $getBottom());
        super.renderListItems(graphics, mouseX, mouseY, delta);
        context.disableScissor();
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Horizontal scrolling is ignored.
        mouseScrolled(mouseX, mouseY, verticalAmount);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        // Each notch scrolls half a text line: with lineHeight 9 and amount 1 the offset drops by
        // 4.5. The event is always consumed.
        setScrollAmount(scrollAmount() - amount * this.minecraft.font.lineHeight / 2.0D);
        return true;
    }

    @Override
    public void addChild(Widget widget) {
        this.backing.addChild(widget);
    }

    @Override
    public void addChild(int index, Widget widget) {
        this.backing.addChild(index, widget);
    }

    public static class FlowEntry extends Entry<FlowEntry> {
        private final FlowWidget widget;
        private int x, y;

        public FlowEntry(FlowWidget widget) {
            this.widget = widget;
        }

        public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // mouseClicked uses the row origin stored here, so clicks are measured against the
            // position from the most recent render.
            this.x = x;
            this.y = y;
            Context context = new Context(graphics);
            // The flow is resized to the row every frame, then drawn in row-local coordinates with
            // the mouse shifted to match.
            widget.setHeight(entryHeight);
            widget.setWidth(entryWidth);

            context.getMatrices().pushPose();
            context.getMatrices().translate(x, y, 0);
            widget.render(context, entryWidth, entryHeight, mouseX - x, mouseY - y, hovered, tickDelta);
            context.getMatrices().popPose();
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return widget.mouseClicked(mouseX - x, mouseY - y, button);
        }
    }

    public void setScrollAmount(double scrollY) {
        super.setScrollAmount(scrollY);
    }

    public double getScrollAmount() {
        return this.scrollAmount();
    }

    public void clearBacking() {
        // Drops the only entry and replaces the backing flow, discarding every child added so far;
        // later addChild calls go to the new flow.
        remove(0);
        this.backing = new FlexFlowWidget(this.minecraft, this.width - 20, 0, FlowWidget.Direction.VERTICAL);
        this.addEntry(new FlowEntry(this.backing));
    }

    protected void updateWidgetNarration(NarrationElementOutput builder) {

    }

    /**
     * Left empty so no selection highlight is drawn.
     */
    protected void renderSelection(GuiGraphics graphics, int y, int entryWidth, int entryHeight, int borderColor, int fillColor) {

    }

    public boolean isFocused() {
        return true;
    }
}
