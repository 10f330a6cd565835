// Stand-in for lavendermd's string cursor handed to lex functions; it starts AT the trigger char.
package dev.jab125.lavendermd.util;

public class StringNibbler {
    private final String text;
    private final int indent;
    private int cursor;

    public StringNibbler(String text, int cursor, int indent) {
        this.text = text;
        this.cursor = cursor;
        this.indent = indent;
    }

    /** Spaces before the trigger when it is the line's first non-space char, else -1. */
    public int indent() {
        return indent;
    }

    public boolean atLineStart() {
        return indent >= 0;
    }

    public boolean hasNext() {
        return cursor < text.length();
    }

    /** The next char, or 0 at the end. */
    public char peek() {
        return hasNext() ? text.charAt(cursor) : 0;
    }

    public char nibble() {
        return text.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public boolean tryConsume(char c) {
        if (peek() != c || !hasNext()) return false;
        cursor++;
        return true;
    }

    public boolean tryConsume(String s) {
        if (!text.startsWith(s, cursor)) return false;
        cursor += s.length();
        return true;
    }

    /** Text up to the delimiter, which is consumed too; null when the line ends first. */
    public String consumeUntil(char delimiter) {
        int end = cursor;
        while (end < text.length() && text.charAt(end) != delimiter && text.charAt(end) != '\n') end++;
        if (end >= text.length() || text.charAt(end) != delimiter) return null;
        String s = text.substring(cursor, end);
        cursor = end + 1;
        return s;
    }

    /** The rest of the line, without consuming the line break. */
    public String consumeLine() {
        int end = text.indexOf('\n', cursor);
        if (end < 0) end = text.length();
        String s = text.substring(cursor, end);
        cursor = end;
        return s;
    }

    /** The char before the cursor, or '\n' at the start. */
    public char previous() {
        return cursor > 0 ? text.charAt(cursor - 1) : '\n';
    }

    public int cursor() {
        return cursor;
    }
}
