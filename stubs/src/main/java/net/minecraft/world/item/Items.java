// Stand-in for the game's Items: the item kinds the mod's recipe uses, findable by id.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

public class Items {
    private static final Map<String, Item> BY_ID = new LinkedHashMap<>();
    public static final Item AIR = register("air");
    public static final Item BOOK = register("book");
    public static final Item WRITTEN_BOOK = register("written_book");
    public static final Item PAPER = register("paper");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item COMPASS = register("compass");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item FEATHER = register("feather");

    private static Item register(String id) {
        Item item = new Item(id);
        BY_ID.put(id, item);
        return item;
    }

    /** The item with this id ("paper" or "minecraft:paper"), or null. */
    public static Item byId(String id) {
        return BY_ID.get(id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id);
    }
}
