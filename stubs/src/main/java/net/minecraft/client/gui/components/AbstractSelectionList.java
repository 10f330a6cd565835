// Stand-in for the game's AbstractSelectionList: rows of itemHeight below a header, a scroll amount
// kept within [0, getMaxScroll()], the mouse wheel scrolls, a click goes to the row under it.
// Rows are drawn clipped to the list.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    public static final ResourceLocation MENU_LIST_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/menu_list_background.png");
    public static final ResourceLocation INWORLD_MENU_LIST_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/inworld_menu_list_background.png");
    protected final Minecraft minecraft;
    protected int itemHeight;
    protected int headerHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    @Nullable private E selected;
    @Nullable private E focused;
    @Nullable private E hovered;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public final List<E> children() {
        return children;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected E remove(int index) {
        // Removing the selected row leaves it selected here, whereas the game clears the selection
        // when that entry is removed.
        E entry = children.remove(index);
        setScrollAmount(scrollAmount);
        return entry;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
        scrollAmount = 0;
    }

    protected int getItemCount() {
        return children.size();
    }

    @Nullable
    public E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E entry) {
        selected = entry;
    }

    @Nullable
    public GuiEventListener getFocused() {
        return focused;
    }

    @SuppressWarnings("unchecked")
    public void setFocused(@Nullable GuiEventListener listener) {
        focused = (E) listener;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2 + 2;
    }

    public int getRowRight() {
        return getRowLeft() + getRowWidth();
    }

    protected int getRowTop(int index) {
        return getY() + 4 - (int) scrollAmount + index * itemHeight + headerHeight;
    }

    protected int getRowBottom(int index) {
        return getRowTop(index) + itemHeight;
    }

    protected int scrollBarX() {
        return getRowRight() + 6;
    }

    protected int contentHeight() {
        return getItemCount() * itemHeight + headerHeight + 4;
    }

    public int getMaxScroll() {
        return Math.max(0, contentHeight() - height);
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Mth.clamp(amount, 0, getMaxScroll());
    }

    @Nullable
    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int center = getX() + width / 2;
        int half = getRowWidth() / 2;
        int offset = Mth.floor(mouseY - getY()) - headerHeight + (int) scrollAmount - 4;
        int index = offset / itemHeight;
        boolean inside = mouseX >= center - half && mouseX <= center + half && offset >= 0 && index < getItemCount();
        return inside ? children.get(index) : null;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseX <= getX() + width && mouseY >= getY() && mouseY <= getY() + height;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        // Only rows and a scrollbar are recorded here, whereas the game also draws the list
        // background, separators and the selection highlight.
        graphics.enableScissor(getX(), getY(), getX() + width, getY() + height);
        renderListItems(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();
        if (getMaxScroll() > 0) graphics.record("scrollbar", (int) scrollAmount + "/" + getMaxScroll(), scrollBarX(), getY(), 6, height, -1, true);
    }

    protected void renderListItems(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int index = 0; index < getItemCount(); index++) {
            int top = getRowTop(index);
            if (getRowBottom(index) >= getY() && top <= getY() + height) {
                E entry = children.get(index);
                entry.render(graphics, index, top, getRowLeft(), getRowWidth(), itemHeight - 4, mouseX, mouseY, entry == hovered, partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click on the scrollbar does not start a scroll drag here, unlike the game.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        E entry = getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.mouseClicked(mouseX, mouseY, button)) {
            setFocused(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
