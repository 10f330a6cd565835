// Stand-in for the game's TranslatableContents: a language key and its arguments, resolved
// through Language each time it is visited ("%s", "%1$s" and "%%" in the translation).
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Nullable
    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher matcher = FORMAT.matcher(format);
            int pos = 0;
            int next = 0;
            while (matcher.find(pos)) {
                if (matcher.start() > pos) parts.add(FormattedText.of(format.substring(pos, matcher.start())));
                String type = matcher.group(2);
                if ("%".equals(type) && matcher.group(1) == null) {
                    parts.add(FormattedText.of("%"));
                } else if ("s".equals(type)) {
                    int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                    Object arg = args[index];
                    // Any FormattedText argument goes in as is; the game does this only for a
                    // Component and writes other values through toString.
                    parts.add(arg instanceof FormattedText text ? text : FormattedText.of(String.valueOf(arg)));
                } else {
                    throw new IllegalArgumentException("Unsupported format: " + matcher.group());
                }
                pos = matcher.end();
            }
            if (pos < format.length()) parts.add(FormattedText.of(format.substring(pos)));
            return parts;
        } catch (RuntimeException e) {
            return List.of(FormattedText.of(format));
        }
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key)
                && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        // Omits the fallback, which the game's toString includes when it is set.
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
