// Stand-in for Fabric's loader: the same game dir, config dir and mod list as FMLPaths/LoadingModList.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final ObjectShare objectShare = new ObjectShare();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public ObjectShare getObjectShare() {
        return objectShare;
    }

    public Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /**
     * Checks NeoForge's loading mod list in this stub, not the mods Fabric loaded.
     */
    public boolean isModLoaded(String id) {
        return LoadingModList.get().getMods().stream().anyMatch(mod -> mod.getModId().equals(id));
    }
}
