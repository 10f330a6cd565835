// Stand-in for the game's Ingredient: accepts stacks of any of its items (no items: only empty stacks).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        return items.isEmpty() ? stack.isEmpty() : items.contains(stack.getItem());
    }
}
