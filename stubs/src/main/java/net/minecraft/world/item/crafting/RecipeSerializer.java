// Stand-in for the game's RecipeSerializer: makes the recipe that a data pack entry names.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe> {
    T fromId(ResourceLocation id);
}
