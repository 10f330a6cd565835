// Stand-in for the game's Recipe: matches a container and assembles the result.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe {
    boolean matches(Container container, Level level);

    ItemStack assemble(Container container);

    boolean canCraftInDimensions(int width, int height);

    RecipeSerializer<?> getSerializer();

    ResourceLocation getId();
}
