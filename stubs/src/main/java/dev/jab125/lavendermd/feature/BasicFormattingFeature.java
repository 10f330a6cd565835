// Stand-in for lavendermd's basic formatting: **bold**, *italic*, ~~strikethrough~~, `code` and
// horizontal rules (a line of three or more -, * or _).
package dev.jab125.lavendermd.feature;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;
import dev.jab125.lavendermd.util.StringNibbler;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class BasicFormattingFeature implements MarkdownFeature {
    @Override
    public String name() {
        return "basic_formatting";
    }

    @Override
    public void registerTokens(TokenRegistrar registrar) {
        registrar.registerToken((n, tokens) -> {
            if (!n.atLineStart()) return false;
            char c = n.peek();
            String line = n.consumeLine().replace(" ", "");
            if (line.length() < 3 || line.chars().anyMatch(ch -> ch != c)) return false;
            tokens.add(new HorizontalRuleToken(line));
            return true;
        }, '-', '*', '_');
        registrar.registerToken((n, tokens) -> {
            char before = n.previous();
            int count = 0;
            while (n.tryConsume('*')) count++;
            boolean open = opens(n), close = closes(before);
            if (count > 3 || !open && !close) return false;
            // "***" is bold and italic, opened as "**","*" and closed as "*","**" so the pairs nest;
            // a run after a word closes unless a letter or digit follows, as before punctuation.
            boolean closing = close && !(open && Character.isLetterOrDigit(n.peek()));
            if (count == 3) tokens.add(new FormatToken(closing ? "*" : "**", open, close));
            tokens.add(new FormatToken(count == 2 || count == 3 && closing ? "**" : "*", open, close));
            return true;
        }, '*');
        registrar.registerToken((n, tokens) -> {
            char before = n.previous();
            if (!n.tryConsume("~~") || !opens(n) && !closes(before)) return false;
            tokens.add(new FormatToken("~~", opens(n), closes(before)));
            return true;
        }, '~');
        registrar.registerToken((n, tokens) -> {
            n.skip();
            String code = n.consumeUntil('`');
            if (code == null || code.isEmpty()) return false;
            tokens.add(new CodeToken(code));
            return true;
        }, '`');
    }

    private static boolean opens(StringNibbler n) {
        return n.hasNext() && !Character.isWhitespace(n.peek());
    }

    private static boolean closes(char before) {
        return !Character.isWhitespace(before);
    }

    private static UnaryOperator<Style> styleOf(String delimiter) {
        return switch (delimiter) {
            case "**" -> s -> s.withBold(true);
            case "*" -> s -> s.withItalic(true);
            default -> s -> s.withStrikethrough(true);
        };
    }

    @Override
    public void registerNodes(NodeRegistrar registrar) {
        registrar.registerNode((p, t, tokens) -> {
            Parser.Node inner = p.parseUntil(tokens, x -> x instanceof Lexer.NewlineToken || x instanceof FormatToken f && f.close && f.delimiter.equals(t.delimiter));
            if (!(tokens.peek() instanceof FormatToken f && f.delimiter.equals(t.delimiter))) return null;
            tokens.nibble();
            return new Parser.StyleNode(styleOf(t.delimiter)).addChild(inner);
        }, (t, tokens) -> t instanceof FormatToken f && f.open ? f : null);
        registrar.registerNode((p, t, tokens) -> new Parser.StyleNode(s -> s.withColor(ChatFormatting.GOLD)).addChild(new Parser.TextNode(t.code)),
                (t, tokens) -> t instanceof CodeToken c ? c : null);
        registrar.registerNode((p, t, tokens) -> new HorizontalRuleNode(), (t, tokens) -> t instanceof HorizontalRuleToken h ? h : null);
    }

    public static final class FormatToken extends Lexer.Token {
        public final String delimiter;
        public final boolean open, close;

        public FormatToken(String delimiter, boolean open, boolean close) {
            super(delimiter);
            this.delimiter = delimiter;
            this.open = open;
            this.close = close;
        }
    }

    public static final class CodeToken extends Lexer.Token {
        public final String code;

        public CodeToken(String code) {
            super("`" + code + "`");
            this.code = code;
        }
    }

    public static final class HorizontalRuleToken extends Lexer.Token {
        public HorizontalRuleToken(String content) {
            super(content);
        }
    }

    private static class HorizontalRuleNode extends Parser.Node {
        @Override
        protected void visitStart(MarkdownCompiler<?> compiler) {
            compiler.visitHorizontalRule();
        }

        @Override
        protected void visitEnd(MarkdownCompiler<?> compiler) {
        }
    }
}
