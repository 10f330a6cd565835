// Stand-in for the game's TagParser: reads the text form that CompoundTag.toString writes.
package net.minecraft.nbt;

public class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        Tag tag = parser.readValue();
        // Trailing text is ignored and errors are IllegalArgumentException; the game rejects
        // trailing data with a CommandSyntaxException.
        if (!(tag instanceof CompoundTag compound)) throw parser.error("Expected a compound");
        return compound;
    }

    private Tag readValue() {
        skipSpace();
        char c = text.charAt(pos);
        // Only compounds, double-quoted strings and whole numbers with an optional L are read; the
        // game also reads lists, single quotes and other suffixes.
        if (c == '{') return readCompound();
        if (c == '"') return new StringTag(readQuoted());
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '-')) pos++;
        if (start == pos) throw error("Unexpected character '" + c + "'");
        long value = Long.parseLong(text.substring(start, pos));
        boolean isLong = pos < text.length() && (text.charAt(pos) == 'L' || text.charAt(pos) == 'l');
        if (isLong) pos++;
        return new NumericTag(value, isLong);
    }

    private CompoundTag readCompound() {
        CompoundTag tag = new CompoundTag();
        pos++;
        skipSpace();
        while (text.charAt(pos) != '}') {
            int start = pos;
            String key;
            if (text.charAt(pos) == '"') {
                key = readQuoted();
            } else {
                while (text.charAt(pos) != ':' && !Character.isWhitespace(text.charAt(pos))) pos++;
                key = text.substring(start, pos);
            }
            skipSpace();
            if (text.charAt(pos++) != ':') throw error("Expected ':' after key " + key);
            tag.put(key, readValue());
            skipSpace();
            if (text.charAt(pos) == ',') pos++;
            skipSpace();
        }
        pos++;
        return tag;
    }

    private String readQuoted() {
        StringBuilder out = new StringBuilder();
        pos++;
        while (text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            if (c == '\\') {
                c = text.charAt(pos++);
                if (c == 'n') c = '\n';
            }
            out.append(c);
        }
        pos++;
        return out.toString();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos);
    }
}
