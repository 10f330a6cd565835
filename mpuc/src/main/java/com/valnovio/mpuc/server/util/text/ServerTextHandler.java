package com.valnovio.mpuc.server.util.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Measures and wraps styled text without a client font, using a width per code point and style.
 */
public class ServerTextHandler {
    private final WidthRetriever widthRetriever;

    public ServerTextHandler(WidthRetriever widthRetriever) {
        this.widthRetriever = widthRetriever;
    }

    @FunctionalInterface
    public interface WidthRetriever {
        float getWidth(int codePoint, Style style);
    }

    private record Piece(String text, Style style) {
    }

    /**
     * Splits the text into lines no wider than maxWidth. Lines break at newlines (dropped) and, when
     * too wide, after the last space (dropped), or mid-word if the line has no space. Styles are
     * kept; a trailing newline gives no extra empty line.
     */
    public List<FormattedText> wrapLines(FormattedText text, int maxWidth, Style style) {
        List<Piece> pieces = new ArrayList<>();
        text.visit((s, string) -> {
            pieces.add(new Piece(string, s));
            return Optional.empty();
        }, style);

        // The current line as characters with the style of each.
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        List<FormattedText> lines = new ArrayList<>();
        Style last = style;
        float width = 0;
        int lastSpace = -1;
        for (Piece piece : pieces) {
            String s = piece.text();
            last = piece.style();
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                i += Character.charCount(cp);
                if (cp == '\n') {
                    lines.add(line(chars, styles, 0, chars.length(), last));
                    chars.setLength(0);
                    styles.clear();
                    width = 0;
                    lastSpace = -1;
                    continue;
                }
                float w = widthRetriever.getWidth(cp, piece.style());
                if (width + w > maxWidth && chars.length() > 0 && cp == ' ') {
                    // The space that overflows ends the line and is dropped.
                    lines.add(line(chars, styles, 0, chars.length(), last));
                    chars.setLength(0);
                    styles.clear();
                    width = 0;
                    lastSpace = -1;
                    continue;
                }
                // Breaks after the last space, then mid-word if what is carried still overflows.
                while (width + w > maxWidth && chars.length() > 0) {
                    int cut = lastSpace > 0 ? lastSpace : chars.length();
                    int rest = lastSpace > 0 ? lastSpace + 1 : cut;
                    lines.add(line(chars, styles, 0, cut, last));
                    String carried = chars.substring(rest);
                    List<Style> carriedStyles = new ArrayList<>(styles.subList(rest, styles.size()));
                    chars.setLength(0);
                    chars.append(carried);
                    styles.clear();
                    styles.addAll(carriedStyles);
                    width = measure(chars, styles);
                    lastSpace = -1;
                }
                if (cp == ' ') lastSpace = chars.length();
                int before = chars.length();
                chars.appendCodePoint(cp);
                for (int k = before; k < chars.length(); k++) styles.add(piece.style());
                width += w;
            }
        }
        if (chars.length() > 0 || lines.isEmpty()) lines.add(line(chars, styles, 0, chars.length(), last));
        return lines;
    }

    private float measure(CharSequence chars, List<Style> styles) {
        float width = 0;
        for (int i = 0; i < chars.length(); ) {
            int cp = Character.codePointAt(chars, i);
            width += widthRetriever.getWidth(cp, styles.get(i));
            i += Character.charCount(cp);
        }
        return width;
    }

    /**
     * Joins characters [from, to) into one text per run of equal style.
     */
    private static FormattedText line(CharSequence chars, List<Style> styles, int from, int to, Style empty) {
        if (from >= to) return FormattedText.of("", empty);
        ServerTextCollector collector = new ServerTextCollector();
        int start = from;
        for (int i = from + 1; i <= to; i++) {
            if (i == to || !styles.get(i).equals(styles.get(start))) {
                collector.add(FormattedText.of(chars.subSequence(start, i).toString(), styles.get(start)));
                start = i;
            }
        }
        return collector.getCombined();
    }
}
