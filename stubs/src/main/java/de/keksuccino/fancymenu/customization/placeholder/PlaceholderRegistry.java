// Stand-in for FancyMenu's placeholder registry; resolve() is what the host calls to show placeholder text.
package de.keksuccino.fancymenu.customization.placeholder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderRegistry {
    private static final Map<String, Placeholder> PLACEHOLDERS = new LinkedHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\"placeholder\"\\s*:\\s*\"([^\"]+)\"[^{}]*(\\{[^{}]*\\}[^{}]*)?\\}");

    public static void register(Placeholder placeholder) {
        PLACEHOLDERS.put(placeholder.getIdentifier(), placeholder);
    }

    public static Placeholder getPlaceholder(String identifier) {
        return PLACEHOLDERS.get(identifier);
    }

    public static List<Placeholder> getPlaceholders() {
        return new ArrayList<>(PLACEHOLDERS.values());
    }

    /** Replaces each {"placeholder":"id"} in the text; a bare registered id is replaced too. Unknown ones stay. */
    public static String resolve(String text) {
        Placeholder bare = PLACEHOLDERS.get(text.trim());
        if (bare != null) return bare.getReplacementFor(bare.getDefaultPlaceholderString());
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Placeholder p = PLACEHOLDERS.get(m.group(1));
            String replacement = m.group();
            if (p != null) {
                // Values written in the matched text are not read here, so dps.values stays empty,
                // unlike FancyMenu, which passes the parsed values to the placeholder.
                DeserializedPlaceholderString dps = new DeserializedPlaceholderString();
                dps.placeholderIdentifier = p.getIdentifier();
                replacement = String.valueOf(p.getReplacementFor(dps));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
