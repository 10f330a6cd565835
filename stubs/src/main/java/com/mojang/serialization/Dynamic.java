// Stand-in for DataFixerUpper's Dynamic, over the NBT stand-in: read nested values with defaults.
package com.mojang.serialization;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;

public class Dynamic<T> {
    private final T value;

    /** `value` is a Tag, or null for a missing entry. */
    public Dynamic(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public Dynamic<T> get(String key) {
        return new Dynamic<>(value instanceof CompoundTag tag ? (T) tag.get(key) : null);
    }

    public String asString(String defaultValue) {
        return value instanceof StringTag tag ? tag.getAsString() : defaultValue;
    }

    public int asInt(int defaultValue) {
        return value instanceof NumericTag tag ? (int) tag.getAsLong() : defaultValue;
    }

    public long asLong(long defaultValue) {
        return value instanceof NumericTag tag ? tag.getAsLong() : defaultValue;
    }

    public boolean asBoolean(boolean defaultValue) {
        return value instanceof NumericTag tag ? tag.getAsLong() != 0 : defaultValue;
    }
}
