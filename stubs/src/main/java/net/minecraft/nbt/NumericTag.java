// Stand-in for the game's numeric NBT tags (int and long, written as 5 and 5L).
package net.minecraft.nbt;

public record NumericTag(long value, boolean isLong) implements Tag {
    public long getAsLong() {
        return value;
    }

    @Override
    public String getAsString() {
        return Long.toString(value);
    }

    @Override
    public String toString() {
        return value + (isLong ? "L" : "");
    }
}
