/*
 * Lists every name in Hotfixes.availableHotfixes as a centered row that toggles a selected flag
 * when clicked; selected rows get a green frame and green text. Other code can read the picked
 * hotfixes or reset them through each row's getFileName, isSelected and setSelected.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.valnovio.mpuc.Hotfixes;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

@SuppressWarnings("deprecation")
public class ScrollableHotfixWidget extends AbstractSelectionList<ScrollableHotfixWidget.TextEntry> {
    private final Font textRenderer = Minecraft.getInstance().font;
    private final ArrayList<String> textList = new ArrayList<>();
    protected int bottom;

    public ScrollableHotfixWidget(Minecraft client, int width, int height, int top, int bottom, Component text) {
        // Rows are 7 pixels taller than a font line to leave room around the text.
        super(client, width, bottom-top, top, client.font.lineHeight + 7);

        for (String availableHotfix : Hotfixes.availableHotfixes) {
            textList.add(availableHotfix);
        }

        for (String s : textList) {
            this.addEntry(new TextEntry(s));
        }
        this.bottom = bottom;
    }
    public int getBottom() {
        return this.bottom;
    }

    protected void updateWidgetNarration(NarrationElementOutput builder) {

    }

    public class TextEntry extends Entry<TextEntry> {
        private final Component text;
        private final String name;
        private boolean selected = false;
        public TextEntry(String text) {
            this.name = text;
            this.text = Component.literal(text);
        }

        public void render(GuiGraphics drawContext, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            if (selected) {
                // A green fill covered by a black fill inset by one pixel leaves a one-pixel green
                // frame.
                drawContext.fill(x, y, x + entryWidth, y + entryHeight, 0xff00ff00);
                drawContext.fill(x+1, y+1, x + entryWidth-1, y + entryHeight-1, 0xff000000);
            }
            // Centers the text vertically: with lineHeight 9 the row is 16 tall, so text starts at
            // y + 8 - 4 = y + 4.
            drawContext.drawCenteredString(textRenderer, text, x+entryWidth/2, y+entryHeight/2-textRenderer.lineHeight/2, !selected ? 0xffffff : 0x00ff00);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Each click flips the state, so a second click deselects the row.
            selected = !selected;
            return super.mouseClicked(mouseX, mouseY, button);
        }

        public boolean isSelected() {
            return this.selected;
        }

        public String getFileName() {
            return this.name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
