// Stand-in for the game's CompoundTag: named tags; toString writes one entry per line.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public void putInt(String key, int value) {
        put(key, new NumericTag(value, false));
    }

    public void putLong(String key, long value) {
        put(key, new NumericTag(value, true));
    }

    public void putBoolean(String key, boolean value) {
        // Stores an int tag written 1 or 0; the game stores a byte tag written 1b or 0b.
        putInt(key, value ? 1 : 0);
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            String value = entry.getValue().toString().replace("\n", "\n    ");
            String key = entry.getKey().matches("[A-Za-z0-9_.+-]+") ? entry.getKey() : new StringTag(entry.getKey()).toString();
            out.append("\n    ").append(key).append(": ").append(value).append(',');
        }
        if (!tags.isEmpty()) out.setLength(out.length() - 1);
        return out.append(tags.isEmpty() ? "}" : "\n}").toString();
    }
}
