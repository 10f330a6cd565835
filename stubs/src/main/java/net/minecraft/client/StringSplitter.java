// Stand-in for the game's StringSplitter: measures styled text with a width per code point and
// wraps it into lines (at spaces where possible, always at '\n'), keeping each run's style.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /**
     * Every code point is counted, including section-sign format codes, unlike the game, which
     * skips those codes and their format letter when it measures a plain string.
     */
    public float stringWidth(@Nullable String text) {
        if (text == null) return 0;
        float width = 0;
        for (int cp : text.codePoints().toArray()) width += widthProvider.getWidth(cp, Style.EMPTY);
        return width;
    }

    public float stringWidth(FormattedText text) {
        float[] width = {0};
        text.visit((style, string) -> {
            for (int cp : string.codePoints().toArray()) width[0] += widthProvider.getWidth(cp, style);
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }

    public float stringWidth(FormattedCharSequence text) {
        float[] width = {0};
        text.accept((index, style, cp) -> {
            width[0] += widthProvider.getWidth(cp, style);
            return true;
        });
        return width[0];
    }

    // The longest start of the text that fits in maxWidth.
    public String plainHeadByWidth(String text, int maxWidth, Style style) {
        float width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            width += widthProvider.getWidth(cp, style);
            if (width > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    @Nullable
    public Style componentStyleAtWidth(FormattedText text, int x) {
        if (x < 0) return null;
        float[] left = {x};
        return text.visit((style, string) -> {
            for (int cp : string.codePoints().toArray()) {
                left[0] -= widthProvider.getWidth(cp, style);
                if (left[0] < 0) return Optional.of(style);
            }
            return Optional.<Style>empty();
        }, Style.EMPTY).orElse(null);
    }

    @Nullable
    public Style componentStyleAtWidth(FormattedCharSequence text, int x) {
        if (x < 0) return null;
        float[] left = {x};
        Style[] found = {null};
        text.accept((index, style, cp) -> {
            left[0] -= widthProvider.getWidth(cp, style);
            if (left[0] >= 0) return true;
            found[0] = style;
            return false;
        });
        return found[0];
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (List<Run> line : wrap(text, maxWidth, style)) {
            lines.add(FormattedText.composite(line.stream().map(run -> FormattedText.of(run.text, run.style)).toList()));
        }
        return lines;
    }

    private record Run(Style style, String text) {
    }

    private List<List<Run>> wrap(FormattedText text, int maxWidth, Style baseStyle) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.visit((style, string) -> {
            string.codePoints().forEach(cp -> {
                cps.add(cp);
                styles.add(style);
            });
            return Optional.empty();
        }, baseStyle);
        List<List<Run>> lines = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        float width = 0;
        for (int i = 0; i < cps.size(); i++) {
            int cp = cps.get(i);
            if (cp == '\n') {
                lines.add(slice(cps, styles, start, i, styles.get(i)));
                start = i + 1;
                lastSpace = -1;
                width = 0;
                continue;
            }
            width += widthProvider.getWidth(cp, styles.get(i));
            if (cp == ' ') lastSpace = i;
            if (width > maxWidth) {
                // Break at the last space (dropping it), else before this character.
                int end = lastSpace >= start ? lastSpace : Math.max(i, start + 1);
                lines.add(slice(cps, styles, start, end, baseStyle));
                start = lastSpace >= start ? lastSpace + 1 : end;
                lastSpace = -1;
                width = 0;
                for (int j = start; j <= i; j++) width += widthProvider.getWidth(cps.get(j), styles.get(j));
            }
        }
        if (start < cps.size()) lines.add(slice(cps, styles, start, cps.size(), baseStyle));
        return lines;
    }

    // Characters [start, end) grouped into runs of one style; an empty line keeps one empty run.
    private static List<Run> slice(List<Integer> cps, List<Style> styles, int start, int end, Style emptyStyle) {
        List<Run> runs = new ArrayList<>();
        if (start >= end) {
            runs.add(new Run(emptyStyle, ""));
            return runs;
        }
        StringBuilder builder = new StringBuilder();
        Style current = styles.get(start);
        for (int i = start; i < end; i++) {
            if (!styles.get(i).equals(current)) {
                runs.add(new Run(current, builder.toString()));
                builder.setLength(0);
                current = styles.get(i);
            }
            builder.appendCodePoint(cps.get(i));
        }
        runs.add(new Run(current, builder.toString()));
        return runs;
    }

    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
