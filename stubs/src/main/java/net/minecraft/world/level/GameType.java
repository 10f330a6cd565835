// Stand-in for the game's GameType (game mode).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() {
        return ordinal();
    }

    public String getName() {
        return name().toLowerCase();
    }

    public static GameType byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }
}
