/*
 * Wraps NeoForge loader queries behind a loader-neutral API covering the running physical side,
 * the game and config directories, development versus production, and the loaded mods. Mod info is
 * copied once from the loading mod list into a static cache, then adapted into Mod views sorted by
 * id. executeDist relies on getEnvironment, so any dist other than client or dedicated server
 * throws there too.
 */
package com.valnovio.mpuc.util;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforgespi.language.IModInfo;

public class Platform {
    /**
     * Filled on the first getForgeMods call and never refreshed afterwards.
     */
    private static List<IModInfo> cachedForgeModList;

    public static void executeDist(Environment env, Supplier<Runnable> runnableSupplier) {
        if (getEnvironment() == env) {
            // get() is called only on a matching side, so code inside the supplier is not
            // evaluated elsewhere.
            runnableSupplier.get().run();
        }
    }

    public static boolean isDevelopmentEnvironment() {
        return !FMLLoader.isProduction();
    }


    /**
     * Returns a path to the game's run directory.
     */
    public static Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    public static List<Mod> getModList() {
        // Each Mod reads its IModInfo on demand; sorting by id means ids "b" and "a" come back as
        // "a", "b".
        return getForgeMods().stream().map(mod -> new Mod() {
            @Override
            public String getId() {
                return mod.getModId();
            }

            @Override
            public String getVersion() {
                return mod.getVersion().toString();
            }
        }).sorted(Comparator.comparing(Mod::getId)).collect(Collectors.toList());
    }

    public static Environment getEnvironment() {
        return switch (FMLLoader.getDist()) {
            case CLIENT -> Environment.CLIENT;
            case DEDICATED_SERVER -> Environment.SERVER;
            // Reached for any dist besides the two mapped ones.
            default -> throw new IllegalArgumentException();
        };
    }

    /**
     * Returns true when a ".mpuc-author" marker file exists in the game directory.
     */
    public static boolean mpucAuthor() {
        // Only the file's existence counts; its content is ignored.
        return getGameDir().resolve(".mpuc-author").toFile().exists();
    }

    private static List<IModInfo> getForgeMods() {
        if (cachedForgeModList == null)
            cachedForgeModList = new ArrayList<>(LoadingModList.get().getMods());
        return cachedForgeModList;
    }

    public enum Environment {
        CLIENT,
        SERVER
    }

    public interface Mod {

        /**
         * @return The mod ID for this mod info
         */
        String getId();

        /**
         * @return The display (mod) version for this mod info
         */
        String getVersion();
    }

}
