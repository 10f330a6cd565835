// Stand-in for lavendermd's compiler: a visitor the parsed nodes call, which builds the result.
package dev.jab125.lavendermd.compiler;

import java.util.OptionalInt;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public interface MarkdownCompiler<R> {
    void visitText(String text);

    void visitStyle(UnaryOperator<Style> style);

    void visitStyleEnd();

    void visitBlockQuote();

    void visitBlockQuoteEnd();

    void visitHorizontalRule();

    void visitImage(ResourceLocation image, String description, boolean fit);

    /** An item of a list; ordinal is set for numbered lists. Nested items come before its end. */
    void visitListItem(OptionalInt ordinal);

    void visitListItemEnd();

    /** A header of the given level (1 to 6). */
    default void visitHeader(int level) {
    }

    default void visitHeaderEnd(int level) {
    }

    R compile();

    String name();
}
