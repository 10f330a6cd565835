// Stand-in for the game's StringTag: a text value.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public String getAsString() {
        return value;
    }

    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
