// Stand-in for the game's SimpleCraftingRecipeSerializer: builds a code-defined recipe from its id.
package net.minecraft.world.item.crafting;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends Recipe> implements RecipeSerializer<T> {
    private final Function<ResourceLocation, T> constructor;

    public SimpleCraftingRecipeSerializer(Function<ResourceLocation, T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T fromId(ResourceLocation id) {
        return constructor.apply(id);
    }
}
