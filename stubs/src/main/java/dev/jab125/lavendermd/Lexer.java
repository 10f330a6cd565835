// Stand-in for lavendermd's Lexer: turns markdown into tokens. Features register lex functions by
// trigger char; text nothing claims becomes TextTokens, each line break a NewlineToken, and a
// line's leading spaces are dropped (the lex functions see them as StringNibbler.indent()).
package dev.jab125.lavendermd;

import dev.jab125.lavendermd.util.StringNibbler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lexer implements MarkdownFeature.TokenRegistrar {
    private final Map<Character, List<LexFunction>> lexers = new HashMap<>();

    @Override
    public void registerToken(LexFunction lexer, char... triggers) {
        for (char trigger : triggers) lexers.computeIfAbsent(trigger, c -> new ArrayList<>()).add(lexer);
    }

    public List<Token> lex(String text) {
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        List<Token> tokens = new ArrayList<>();
        StringBuilder pending = new StringBuilder();
        int i = 0;
        boolean lineStart = true;
        while (i < text.length()) {
            int indent = -1;
            if (lineStart) {
                indent = 0;
                while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) {
                    indent += text.charAt(i) == '\t' ? 4 : 1;
                    i++;
                }
                lineStart = false;
                if (i >= text.length()) break;
            }
            char c = text.charAt(i);
            if (c == '\n') {
                flush(pending, tokens);
                tokens.add(new NewlineToken());
                lineStart = true;
                i++;
                continue;
            }
            if (c == '\\' && i + 1 < text.length() && isEscapable(text.charAt(i + 1))) {
                pending.append(text.charAt(i + 1));
                i += 2;
                continue;
            }
            boolean matched = false;
            for (LexFunction lexer : lexers.getOrDefault(c, List.of())) {
                StringNibbler nibbler = new StringNibbler(text, i, indent);
                List<Token> found = new ArrayList<>();
                if (lexer.lex(nibbler, found) && nibbler.cursor() > i) {
                    flush(pending, tokens);
                    tokens.addAll(found);
                    i = nibbler.cursor();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                pending.append(c);
                i++;
            }
        }
        flush(pending, tokens);
        return tokens;
    }

    private static boolean isEscapable(char c) {
        return "\\`*_{}[]()#+-.!>~|".indexOf(c) >= 0;
    }

    private static void flush(StringBuilder pending, List<Token> tokens) {
        if (pending.isEmpty()) return;
        tokens.add(new TextToken(pending.toString()));
        pending.setLength(0);
    }

    /** Reads a token at the nibbler (which starts at the trigger char) into the list; false to let others try. */
    @FunctionalInterface
    public interface LexFunction {
        boolean lex(StringNibbler nibbler, List<Token> tokens);
    }

    public static abstract class Token {
        /** The source text, shown as is when no node parser takes the token. */
        public final String content;

        protected Token(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[" + content + "]";
        }
    }

    public static final class TextToken extends Token {
        public TextToken(String content) {
            super(content);
        }
    }

    public static final class NewlineToken extends Token {
        public NewlineToken() {
            super("\n");
        }
    }
}
