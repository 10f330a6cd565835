// Stand-in for lavendermd's block quotes: lines starting with "> " (">> " or "> > " nest).
package dev.jab125.lavendermd.feature;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;
import dev.jab125.lavendermd.util.ListNibbler;

public class BlockQuoteFeature implements MarkdownFeature {
    @Override
    public String name() {
        return "block_quotes";
    }

    @Override
    public void registerTokens(TokenRegistrar registrar) {
        registrar.registerToken((n, tokens) -> {
            if (!n.atLineStart()) return false;
            int depth = 0;
            while (n.tryConsume('>')) {
                depth++;
                n.tryConsume(' ');
            }
            tokens.add(new QuoteToken(depth));
            return true;
        }, '>');
    }

    @Override
    public void registerNodes(NodeRegistrar registrar) {
        registrar.registerNode((p, t, tokens) -> {
            Parser.Node quote = quote(p, tokens, t.depth, t.depth);
            // The quote's end starts a new line by itself.
            if (tokens.peek() instanceof Lexer.NewlineToken) tokens.nibble();
            return quote;
        }, (t, tokens) -> t instanceof QuoteToken q ? q : null);
    }

    /** Parses quoted lines of at least this depth; the line break after the last one is left. */
    private static Parser.Node quote(Parser p, ListNibbler<Lexer.Token> tokens, int depth, int levels) {
        Parser.Node node = new QuoteNode(levels);
        node.addChild(p.parseUntil(tokens, t -> t instanceof Lexer.NewlineToken));
        boolean afterNested = false;
        while (tokens.peek() instanceof Lexer.NewlineToken && tokens.peek(1) instanceof QuoteToken next && next.depth >= depth) {
            tokens.nibble();
            tokens.nibble();
            if (next.depth > depth) {
                node.addChild(quote(p, tokens, next.depth, next.depth - depth));
                afterNested = true;
            } else {
                if (!afterNested) node.addChild(new Parser.TextNode("\n"));
                node.addChild(p.parseUntil(tokens, t -> t instanceof Lexer.NewlineToken));
                afterNested = false;
            }
        }
        return node;
    }

    public static final class QuoteToken extends Lexer.Token {
        public final int depth;

        public QuoteToken(int depth) {
            super(">".repeat(depth) + " ");
            this.depth = depth;
        }
    }

    private static class QuoteNode extends Parser.Node {
        private final int levels;

        QuoteNode(int levels) {
            this.levels = levels;
        }

        @Override
        protected void visitStart(MarkdownCompiler<?> compiler) {
            for (int i = 0; i < levels; i++) compiler.visitBlockQuote();
        }

        @Override
        protected void visitEnd(MarkdownCompiler<?> compiler) {
            for (int i = 0; i < levels; i++) compiler.visitBlockQuoteEnd();
        }
    }
}
