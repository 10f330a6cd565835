// Stand-in for the game's WorldOpenFlows: opens a saved world (starting the integrated server) and
// closes it again.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Starts the world and goes in game (no screen); on failure shows a toast and runs onFail. */
    public void openWorld(String levelId, Runnable onFail) {
        try {
            MinecraftServer.startWorld(minecraft.getLevelSource(), levelId);
        } catch (IOException | RuntimeException e) {
            System.err.println("[WorldOpenFlows] Cannot open world " + levelId + ": " + e);
            SystemToast.onWorldAccessFailure(minecraft, levelId);
            onFail.run();
            return;
        }
        minecraft.level = new ClientLevel();
        minecraft.setScreen(null);
    }

    /** Creates a survival world (normal difficulty, no cheats, random seed) and returns its id. */
    public String createFreshLevel(String name) throws IOException {
        LevelSettings settings = new LevelSettings(name, GameType.SURVIVAL, false, Difficulty.NORMAL, false, WorldDataConfiguration.DEFAULT);
        return minecraft.getLevelSource().createWorld(settings, new WorldOptions(new Random().nextLong(), true));
    }

    /** Saves and closes the open world and returns to the title screen. */
    public static void closeWorld(Minecraft minecraft) throws IOException {
        MinecraftServer.stopCurrent();
        minecraft.level = null;
        minecraft.setScreen(null);
    }
}
