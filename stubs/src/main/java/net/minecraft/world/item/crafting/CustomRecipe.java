// Stand-in for the game's CustomRecipe: a crafting recipe written in code, known by its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public abstract class CustomRecipe implements Recipe {
    private final ResourceLocation id;

    public CustomRecipe(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }
}
