// Stand-in for the game's LevelSettings: name, game mode, difficulty and commands of a world.
package net.minecraft.world.level;

import com.mojang.serialization.Dynamic;

import net.minecraft.world.Difficulty;

/**
 * Unlike the game's LevelSettings, this one holds no game rules, so parse reads none and copy and
 * the with-methods carry none over.
 */
public class LevelSettings {
    private final String levelName;
    private final GameType gameType;
    private final boolean hardcore;
    private final Difficulty difficulty;
    private final boolean allowCommands;
    private final WorldDataConfiguration dataConfiguration;

    public LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficulty = difficulty;
        this.allowCommands = allowCommands;
        this.dataConfiguration = dataConfiguration;
    }

    /** Reads the settings from a world's level data (the keys PrimaryLevelData writes). */
    public static LevelSettings parse(Dynamic<?> dynamic, WorldDataConfiguration dataConfiguration) {
        GameType gameType = GameType.byId(dynamic.get("GameType").asInt(0));
        return new LevelSettings(dynamic.get("LevelName").asString(""), gameType, dynamic.get("hardcore").asBoolean(false),
                Difficulty.byId(dynamic.get("Difficulty").asInt(Difficulty.NORMAL.getId())),
                dynamic.get("allowCommands").asBoolean(gameType == GameType.CREATIVE), dataConfiguration);
    }

    public String levelName() {
        return levelName;
    }

    public GameType gameType() {
        return gameType;
    }

    public boolean hardcore() {
        return hardcore;
    }

    public Difficulty difficulty() {
        return difficulty;
    }

    public boolean allowCommands() {
        return allowCommands;
    }

    public LevelSettings withGameType(GameType gameType) {
        return new LevelSettings(levelName, gameType, hardcore, difficulty, allowCommands, dataConfiguration);
    }

    public LevelSettings withDifficulty(Difficulty difficulty) {
        return new LevelSettings(levelName, gameType, hardcore, difficulty, allowCommands, dataConfiguration);
    }

    public LevelSettings withDataConfiguration(WorldDataConfiguration dataConfiguration) {
        return new LevelSettings(levelName, gameType, hardcore, difficulty, allowCommands, dataConfiguration);
    }

    public LevelSettings copy() {
        return new LevelSettings(levelName, gameType, hardcore, difficulty, allowCommands, dataConfiguration);
    }
}
