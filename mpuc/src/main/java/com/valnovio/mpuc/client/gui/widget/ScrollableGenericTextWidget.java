/*
 * Shows a block of text as a scrolling list with one row per wrapped line. setText turns the
 * string into styled text through ChangelogUtils, wraps it to the row width and rebuilds every
 * row. A click on a row looks up the style under the cursor and hands it to the current screen,
 * which lets clickable styles act.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.valnovio.mpuc.util.ChangelogUtils;
import com.valnovio.mpuc.util.ClickEventUtils;

import java.util.ArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

@SuppressWarnings("deprecation")
public class ScrollableGenericTextWidget extends AbstractSelectionList<ScrollableGenericTextWidget.TextEntry> {
    private final Font textRenderer = Minecraft.getInstance().font;
    private final ArrayList<FormattedCharSequence> textList = new ArrayList<>();
    private String text;
    protected int bottom;

    public ScrollableGenericTextWidget(Minecraft client, int width, int height, int top, int bottom, String text) {
        // Row height is one font line, so each wrapped line is one entry.
        super(client, width, bottom-top, top, client.font.lineHeight);
        setText(text);
        this.bottom = bottom;
    }
    public int getBottom() {
        return this.bottom;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        textList.clear();
        // Clearing first means a second setText call replaces the content rather than appending to
        // it.
        children().clear();
        this.text = text.replaceAll("\r\n", "\n");
        // Lines are wrapped at the row width current at this call and keep that wrapping until
        // setText runs again.
        for (FormattedCharSequence line : textRenderer.split(ChangelogUtils.fromString(this.text), this.getRowWidth())) {
            textList.add(line);
        }
        for (FormattedCharSequence s : textList) {
            this.addEntry(new TextEntry(s));
        }
    }

    /**
     * Text between an opening π and a closing ˆ becomes an underlined blue link with a URL click
     * event; the markers are dropped and everything else stays plain. For aπbˆc the result is
     * plain a, link b, plain c. An unclosed link is added as plain text.
     */
    private Component parseUrlsAlso(String input) {
        StringBuilder stringBuilder = new StringBuilder();
        MutableComponent text = Component.empty();
        boolean urlMode = false;
        for (char c : input.toCharArray()) {
            if (c == 'π') {
                text = text.append(Component.literal(stringBuilder.toString()));
                stringBuilder = new StringBuilder();
                urlMode = true;
                continue;
            }
            if (c == 'ˆ') {
                String url = stringBuilder.toString();
                text = text.append(Component.literal(url).withStyle(style -> style.withUnderlined(true).withColor(ChatFormatting.BLUE).withClickEvent(ClickEventUtils.url(url))));
                stringBuilder = new StringBuilder();
                urlMode = false;
                continue;
            }
            stringBuilder.append(c);
        }

        text = text.append(Component.literal(stringBuilder.toString()));

        return text;
    }

    protected void updateWidgetNarration(NarrationElementOutput builder) {

    }


    public class TextEntry extends Entry<TextEntry> {
        private final FormattedCharSequence text;
        /**
         * Holds -999 until the row is first drawn; render stores the row's x here.
         */
        private int textX = -999;
        public TextEntry(FormattedCharSequence text) {
            this.text = text;
        }

        public void render(GuiGraphics drawContext, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            drawContext.drawString(textRenderer, text, textX = x, y, 0xffffffff, true);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Floors the offset from the text start and asks the font splitter which style covers
            // it; null means no text there, so nothing is passed on.
            double localX = mouseX - textX;
            Style textStyleAt = getTextStyleAt(localX);
            if (textStyleAt != null) Minecraft.getInstance().screen.handleComponentClicked(textStyleAt);
            return super.mouseClicked(mouseX, mouseY, button);
        }

        private Style getTextStyleAt(double x) {
            return textRenderer.getSplitter().componentStyleAtWidth(this.text, Mth.floor(x));
        }
    }
}
