// Stand-in for FML's loader facts: production unless -Dmpuc.dev=true (or fml.dev), client unless -Dmpuc.dist=server.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    public static boolean isProduction() {
        return !Boolean.getBoolean("mpuc.dev") && !Boolean.getBoolean("fml.dev");
    }

    public static Dist getDist() {
        String dist = System.getProperty("mpuc.dist", "client");
        return dist.equalsIgnoreCase("server") || dist.equalsIgnoreCase("dedicated_server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
    }

    public static Path getGamePath() {
        return FMLPaths.GAMEDIR.get();
    }
}
