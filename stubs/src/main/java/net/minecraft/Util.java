// Stand-in for the game's Util: getPlatform() gives an OS that records what it was asked to open
// (in OPENED, for the host to print) instead of opening it.
package net.minecraft;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Util {
    public static final List<String> OPENED = new CopyOnWriteArrayList<>();

    public static OS getPlatform() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return OS.WINDOWS;
        if (name.contains("mac")) return OS.OSX;
        if (name.contains("linux") || name.contains("unix")) return OS.LINUX;
        return OS.UNKNOWN;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        public void openUri(URI uri) {
            OPENED.add(uri.toString());
        }

        public void openUri(String uri) {
            openUri(URI.create(uri));
        }

        public void openFile(File file) {
            OPENED.add(file.toURI().toString());
        }

        public void openPath(Path path) {
            openFile(path.toFile());
        }
    }
}
