// Stand-in for the game's CraftingContainer: a width x height crafting grid, filled row by row.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class CraftingContainer implements Container {
    private final int width;
    private final int height;
    private final NonNullList<ItemStack> items;

    public CraftingContainer(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = NonNullList.withSize(width * height, ItemStack.EMPTY);
    }

    /** A grid holding `stacks` (index column + row * width); missing ones are empty. */
    public static CraftingContainer of(int width, int height, List<ItemStack> stacks) {
        CraftingContainer grid = new CraftingContainer(width, height);
        for (int i = 0; i < Math.min(stacks.size(), width * height); i++) grid.setItem(i, stacks.get(i));
        return grid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack == null ? ItemStack.EMPTY : stack);
    }
}
