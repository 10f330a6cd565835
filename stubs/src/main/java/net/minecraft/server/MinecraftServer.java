// Stand-in for the game's (integrated) MinecraftServer: runs one open world, its commands and recipes.
// Started when a world is joined (or without a world, for commands and crafting only).
package net.minecraft.server;

import java.io.IOException;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PrimaryLevelData;

public class MinecraftServer {
    private static MinecraftServer current;

    private final LevelStorageSource.LevelStorageAccess storage;
    private final PrimaryLevelData worldData;
    private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.simple());
    private final RecipeManager recipeManager = new RecipeManager();
    private final Level level = new Level();
    private final CommandSourceStack player = new CommandSourceStack();

    private MinecraftServer(LevelStorageSource.LevelStorageAccess storage, PrimaryLevelData worldData) {
        this.storage = storage;
        this.worldData = worldData;
    }

    /** Stops the running server, opens the world and saves its level data once (as loading does). */
    public static MinecraftServer startWorld(LevelStorageSource source, String levelId) throws IOException {
        stopCurrent();
        LevelStorageSource.LevelStorageAccess access = source.createAccess(levelId);
        try {
            current = new MinecraftServer(access, access.getDataTag());
            current.save();
        } catch (IOException | RuntimeException e) {
            access.close();
            current = null;
            throw e;
        }
        System.out.println("[server] Started world " + levelId);
        return current;
    }

    /** The running server, or a new one without a world. */
    public static MinecraftServer getOrStart() {
        if (current == null) current = new MinecraftServer(null, null);
        return current;
    }

    public static MinecraftServer getCurrent() {
        return current;
    }

    /** Saves and closes the running world, if any. */
    public static void stopCurrent() throws IOException {
        MinecraftServer server = current;
        current = null;
        if (server != null && server.storage != null) {
            server.save();
            server.storage.close();
            System.out.println("[server] Stopped world " + server.storage.getLevelId());
        }
    }

    public void save() throws IOException {
        if (storage != null) storage.saveDataTag(RegistryAccess.EMPTY, worldData);
    }

    /** Runs a command line typed by the player, e.g. "/modpack version". */
    public int runCommand(String line) {
        return commands.performPrefixedCommand(player, line);
    }

    /** What the chat box would suggest for the last word of `line`. */
    public List<String> suggest(String line) {
        return commands.getDispatcher().suggest(line.startsWith("/") ? line.substring(1) : line, player).getList();
    }

    /** Crafts a 3x3 grid (row by row; null or empty stacks are empty slots). */
    public ItemStack craft(List<ItemStack> grid) {
        return recipeManager.craft(CraftingContainer.of(3, 3, grid), level);
    }
}
