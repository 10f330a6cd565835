// Stand-in for the game's PrimaryLevelData: a world's saved data, read from and written to its level data tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

public class PrimaryLevelData {
    private final LevelSettings settings;
    private final WorldOptions worldOptions;
    private final SpecialWorldProperty specialWorldProperty;

    public enum SpecialWorldProperty {
        NONE, FLAT, DEBUG
    }

    public PrimaryLevelData(LevelSettings settings, WorldOptions worldOptions, SpecialWorldProperty specialWorldProperty, Lifecycle lifecycle) {
        this.settings = settings;
        this.worldOptions = worldOptions;
        this.specialWorldProperty = specialWorldProperty;
    }

    public static PrimaryLevelData parse(Dynamic<?> tag, LevelSettings settings, SpecialWorldProperty specialWorldProperty, WorldOptions worldOptions, Lifecycle lifecycle) {
        // The game's parse reads spawn, time, game rules and more from the tag; this stub ignores
        // the tag and lifecycle.
        return new PrimaryLevelData(settings, worldOptions, specialWorldProperty, lifecycle);
    }

    public CompoundTag createTag(RegistryAccess registries, CompoundTag playerTag) {
        CompoundTag levelTag = new CompoundTag();
        setTagData(registries, levelTag, playerTag);
        return levelTag;
    }

    private void setTagData(RegistryAccess registries, CompoundTag levelTag, CompoundTag playerTag) {
        levelTag.putString("LevelName", settings.levelName());
        levelTag.putInt("GameType", settings.gameType().getId());
        levelTag.putInt("Difficulty", settings.difficulty().getId());
        levelTag.putBoolean("hardcore", settings.hardcore());
        levelTag.putBoolean("allowCommands", settings.allowCommands());
        levelTag.putLong("LastPlayed", System.currentTimeMillis());
        CompoundTag version = new CompoundTag();
        version.putString("Name", LevelVersion.CURRENT);
        levelTag.put("Version", version);
        // A flat tag here, written without the registries, where the game encodes its world
        // generation settings through them.
        CompoundTag worldGen = new CompoundTag();
        worldGen.putLong("seed", worldOptions.seed());
        worldGen.putBoolean("generate_features", worldOptions.generateStructures());
        worldGen.putString("type", specialWorldProperty.name().toLowerCase());
        levelTag.put("WorldGenSettings", worldGen);
        if (playerTag != null) levelTag.put("Player", playerTag);
    }
}
