// Stand-in for the game's LevelVersion: the game version that last saved a world.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;

public record LevelVersion(String minecraftVersionName) {
    /** The version this stand-in plays. */
    public static final String CURRENT = "1.21.5";

    public static LevelVersion parse(Dynamic<?> dynamic) {
        return new LevelVersion(dynamic.get("Version").get("Name").asString("unknown"));
    }
}
