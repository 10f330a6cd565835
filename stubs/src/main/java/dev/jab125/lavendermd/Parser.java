// Stand-in for lavendermd's Parser: turns tokens into a tree of nodes. Features register a filter
// (which tokens they take) and a parse function (which node they make); a token nobody takes is
// shown as its source text.
package dev.jab125.lavendermd;

import dev.jab125.lavendermd.compiler.MarkdownCompiler;
import dev.jab125.lavendermd.util.ListNibbler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Style;

public class Parser implements MarkdownFeature.NodeRegistrar {
    private final List<Registration<?>> registrations = new ArrayList<>();

    @Override
    public <T extends Lexer.Token> void registerNode(ParseFunction<T> parser, TokenFilter<T> filter) {
        registrations.add(new Registration<>(parser, filter));
    }

    public Node parse(List<Lexer.Token> tokens) {
        return parseUntil(new ListNibbler<>(tokens), token -> false);
    }

    /** Parses nodes until the end or a token matching {@code end}, which is left unconsumed. */
    public Node parseUntil(ListNibbler<Lexer.Token> tokens, Predicate<Lexer.Token> end) {
        Node container = new ContainerNode();
        while (tokens.hasElements() && !end.test(tokens.peek())) {
            container.addChild(parseNode(tokens));
        }
        return container;
    }

    /** Parses the next token into one node. */
    public Node parseNode(ListNibbler<Lexer.Token> tokens) {
        int start = tokens.cursor();
        Lexer.Token token = tokens.nibble();
        for (Registration<?> registration : registrations) {
            Node node = registration.tryParse(this, token, tokens);
            if (node != null) return node;
            tokens.setCursor(start + 1);
        }
        return new TextNode(token.content);
    }

    @FunctionalInterface
    public interface ParseFunction<T extends Lexer.Token> {
        /** Makes the node for the token (already consumed); null to show the token as text instead. */
        Node parse(Parser parser, T token, ListNibbler<Lexer.Token> tokens);
    }

    @FunctionalInterface
    public interface TokenFilter<T extends Lexer.Token> {
        /** The token as this parser's type, or null when the parser doesn't take it. */
        T filter(Lexer.Token token, ListNibbler<Lexer.Token> tokens);
    }

    private record Registration<T extends Lexer.Token>(ParseFunction<T> parser, TokenFilter<T> filter) {
        Node tryParse(Parser owner, Lexer.Token token, ListNibbler<Lexer.Token> tokens) {
            T filtered = filter.filter(token, tokens);
            return filtered == null ? null : parser.parse(owner, filtered, tokens);
        }
    }

    public static abstract class Node {
        protected final List<Node> children = new ArrayList<>();

        public Node addChild(Node child) {
            children.add(child);
            return this;
        }

        public void visit(MarkdownCompiler<?> compiler) {
            visitStart(compiler);
            for (Node child : children) child.visit(compiler);
            visitEnd(compiler);
        }

        protected abstract void visitStart(MarkdownCompiler<?> compiler);

        protected abstract void visitEnd(MarkdownCompiler<?> compiler);
    }

    /** Only holds children. */
    public static class ContainerNode extends Node {
        @Override
        protected void visitStart(MarkdownCompiler<?> compiler) {
        }

        @Override
        protected void visitEnd(MarkdownCompiler<?> compiler) {
        }
    }

    public static class TextNode extends Node {
        private final String text;

        public TextNode(String text) {
            this.text = text;
        }

        @Override
        protected void visitStart(MarkdownCompiler<?> compiler) {
            compiler.visitText(text);
        }

        @Override
        protected void visitEnd(MarkdownCompiler<?> compiler) {
        }
    }

    /** Applies a style to its children. */
    public static class StyleNode extends Node {
        private final UnaryOperator<Style> style;

        public StyleNode(UnaryOperator<Style> style) {
            this.style = style;
        }

        @Override
        protected void visitStart(MarkdownCompiler<?> compiler) {
            compiler.visitStyle(style);
        }

        @Override
        protected void visitEnd(MarkdownCompiler<?> compiler) {
            compiler.visitStyleEnd();
        }
    }
}
