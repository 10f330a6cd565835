// Stand-in for the game's LevelSummary: one row of the world list (name, id, info line, lock state).
package net.minecraft.world.level.storage;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.LevelSettings;

public class LevelSummary implements Comparable<LevelSummary> {
    private final LevelSettings settings;
    private final LevelVersion levelVersion;
    private final String levelId;
    private final long lastPlayed;
    private final boolean locked;
    private Component info;

    public LevelSummary(LevelSettings settings, LevelVersion levelVersion, String levelId, long lastPlayed, boolean locked) {
        this.settings = settings;
        this.levelVersion = levelVersion;
        this.levelId = levelId;
        this.lastPlayed = lastPlayed;
        this.locked = locked;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return settings.levelName().isBlank() ? levelId : settings.levelName();
    }

    public LevelSettings getSettings() {
        return settings;
    }

    public LevelVersion levelVersion() {
        return levelVersion;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A world a game has open (it holds the folder's session.lock) cannot be joined. */
    public boolean isDisabled() {
        // Only the lock disables a world in this stub; the game also disables worlds that need
        // manual conversion or come from an incompatible version.
        return locked;
    }

    public Component getInfo() {
        if (info == null) info = createInfo();
        return info;
    }

    /** Eight appends in a fixed order; the 8th (", Version: 1.21.1") is the part mods replace. */
    private Component createInfo() {
        // The game also answers with one message for worlds needing conversion or from an
        // incompatible version; this stub checks only the lock.
        if (isLocked()) return Component.translatable("selectWorld.locked").withStyle(ChatFormatting.RED);
        MutableComponent info = Component.empty();
        info.append(Component.translatable(settings.hardcore() ? "gameMode.hardcore" : "gameMode." + settings.gameType().getName()));
        info.append(Component.literal(", "));
        info.append(Component.translatable("options.difficulty." + settings.difficulty().getKey()));
        info.append(Component.literal(settings.allowCommands() ? ", " : ""));
        info.append(settings.allowCommands() ? Component.translatable("selectWorld.commands") : Component.empty());
        MutableComponent version = Component.literal(", ");
        version.append(Component.translatable("selectWorld.version"));
        version.append(Component.literal(" " + levelVersion.minecraftVersionName()));
        info.append(version);
        return info;
    }

    @Override
    public int compareTo(LevelSummary other) {
        return lastPlayed != other.lastPlayed ? Long.compare(other.lastPlayed, lastPlayed) : levelId.compareTo(other.levelId);
    }
}
