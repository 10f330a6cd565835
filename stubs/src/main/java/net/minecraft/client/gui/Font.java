// Stand-in for the game's Font: every character is 6 px wide and a line is 9 px high; wrapping is
// real (see StringSplitter). Drawing is done by GuiGraphics, which records the text.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> CHAR_WIDTH);

    public int width(String text) {
        return Mth.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedText text) {
        return Mth.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        return Mth.ceil(splitter.stringWidth(text));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return Language.getInstance().getVisualOrder(splitter.splitLines(text, maxWidth, Style.EMPTY));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return splitter.plainHeadByWidth(text, maxWidth, Style.EMPTY);
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
