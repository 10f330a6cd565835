// Stand-in for FML's paths: everything lives under the game dir the host sets (setGameDir or -Dmpuc.gameDir);
// setting it makes the game, config and mods folders, as the loader does when it starts.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config"),
    MODSDIR("mods");

    private static Path gameDir;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
        for (FMLPaths path : values()) path.get().toFile().mkdirs();
    }

    public Path get() {
        if (gameDir == null) setGameDir(Path.of(System.getProperty("mpuc.gameDir", ".")));
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
