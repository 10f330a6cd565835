// Stand-in for the game's WorldDataConfiguration: the data packs a world enables.
package net.minecraft.world.level;

import java.util.List;

public record WorldDataConfiguration(List<String> enabledPacks) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(List.of("vanilla"));
}
