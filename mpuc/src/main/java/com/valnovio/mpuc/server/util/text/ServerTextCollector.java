/*
 * Collects formatted text pieces in the order they are added and joins them on request.
 * getCombined wraps getRawCombined so callers get an empty text instead of null when nothing was
 * added, and clear empties the list so the collector can be reused.
 */
package com.valnovio.mpuc.server.util.text;

import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.network.chat.FormattedText;

import org.jetbrains.annotations.Nullable;

public class ServerTextCollector {

    private final List<FormattedText> texts = Lists.newArrayList();

    public void add(FormattedText text) {
        this.texts.add(text);
    }

    @Nullable
    public FormattedText getRawCombined() {
        if (this.texts.isEmpty()) {
            return null;
        } else {
            // A single piece is returned as is instead of being wrapped in a composite of one.
            return this.texts.size() == 1 ? this.texts.get(0) : FormattedText.composite(this.texts);
        }
    }

    public FormattedText getCombined() {
        FormattedText formattedtext = this.getRawCombined();

        return formattedtext != null ? formattedtext : FormattedText.EMPTY;
    }

    public void clear() {
        this.texts.clear();
    }
}
