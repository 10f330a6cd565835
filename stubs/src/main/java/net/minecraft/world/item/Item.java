// Stand-in for the game's Item: an item kind with an id and a name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Component getDescription() {
        return Component.translatable("item.minecraft." + id);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id;
    }
}
