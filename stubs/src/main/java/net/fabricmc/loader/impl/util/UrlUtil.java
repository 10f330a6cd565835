// Stand-in for Fabric's UrlUtil: the jar or folder a class was loaded from.
package net.fabricmc.loader.impl.util;

import java.net.URISyntaxException;
import java.nio.file.Path;

public final class UrlUtil {
    public static Path getCodeSource(Class<?> cls) {
        try {
            return Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
