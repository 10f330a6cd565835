// Stand-in for the game's NBT Tag; toString gives the readable (SNBT-like) text form.
package net.minecraft.nbt;

public interface Tag {
    String getAsString();
}
