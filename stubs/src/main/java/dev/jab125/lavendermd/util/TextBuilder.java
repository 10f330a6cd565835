// Stand-in for lavendermd's TextBuilder: appends components under a stack of pushed styles.
package dev.jab125.lavendermd.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class TextBuilder {
    private final List<UnaryOperator<Style>> styles = new ArrayList<>();
    private MutableComponent text = Component.empty();

    public void pushStyle(UnaryOperator<Style> style) {
        styles.add(style);
    }

    public void popStyle() {
        if (!styles.isEmpty()) styles.remove(styles.size() - 1);
    }

    /** Appends the component; its own style wins over the pushed ones. */
    public void append(Component component) {
        Style style = Style.EMPTY;
        for (UnaryOperator<Style> op : styles) style = op.apply(style);
        text.append(Component.empty().withStyle(style).append(component));
    }

    /** Everything appended since the last build; the pushed styles stay. */
    public MutableComponent build() {
        MutableComponent built = text;
        text = Component.empty();
        return built;
    }
}
