// Stand-in for lavendermd's token cursor handed to node parsers and filters.
package dev.jab125.lavendermd.util;

import java.util.List;

public class ListNibbler<T> {
    private final List<T> list;
    private int cursor;

    public ListNibbler(List<T> list) {
        this.list = list;
    }

    public boolean hasElements() {
        return cursor < list.size();
    }

    /** The next element, or null at the end. */
    public T peek() {
        return peek(0);
    }

    public T peek(int offset) {
        int i = cursor + offset;
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public T nibble() {
        return hasElements() ? list.get(cursor++) : null;
    }

    public int cursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
