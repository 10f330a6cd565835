/*
 * Drives EarlyLoader's Swing window in a separate JVM and checks its exit code and downloads. The
 * test serves jar files from a temporary site through FileServer and launches Player as the
 * child's main class. Player starts the loader, waits for its window, selects list rows, sets the
 * checkbox and clicks a button. The loader's exit code and the contents of the mods directory show
 * what happened: Download with Don't Show Again ticked exits 12 and fetches only the selected mod,
 * and Exit exits 13 and fetches nothing.
 */
package com.valnovio.mpuc;

import com.valnovio.mpuc.early.EarlyLoader;
import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.HostRun;
import com.valnovio.mpuc.test.Pack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EarlyLoaderTest {
    @TempDir
    Path dir;

    /**
     * Exit code and full standard output of a child JVM; the output is attached to assertion
     * failures.
     */
    record Ran(int code, String out) {
    }

    /** Runs a main class of the test classes in its own JVM (the host's class path plus the test classes), feeding input. */
    static Ran launch(String input, Class<?> main, String... args) throws Exception {
        // The class path is joined with ':', the Unix separator, and target/test-classes is added
        // so the child can load Player.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                HostRun.classPath() + ":" + Path.of("target/test-classes").toAbsolutePath(), main.getName()));
        command.addAll(List.of(args));
        // Standard error is discarded so only standard output is collected; closing standard input
        // after writing gives the child end of input.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        // Reading to the end blocks until the child closes its output, normally when it exits.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A child still running after 60 seconds is killed; the second waitFor then returns its
        // exit code.
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return new Ran(process.waitFor(), out);
    }

    /** The player at the window: args are the rows to select ("0,1" or "-"), whether to tick the box, the button, then the loader's args. */
    public static final class Player {
        public static void main(String[] args) throws Exception {
            // The first three arguments are Player's own; everything from index 3 on goes to the
            // loader, whose main returns while its window stays open.
            EarlyLoader.main(Arrays.copyOfRange(args, 3, args.length));
            Frame frame = null;
            // Polls up to 200 times, 50 ms apart (about 10 seconds), for a showing EarlyLoader
            // frame.
            for (int i = 0; i < 200 && frame == null; i++, Thread.sleep(50))
                for (Frame f : Frame.getFrames()) if (f instanceof EarlyLoader && f.isShowing()) frame = f;
            Frame window = frame;
            try {
                // The selection, checkbox and click all run on the event dispatch thread, as Swing
                // requires.
                SwingUtilities.invokeAndWait(() -> {
                    // "-" leaves the list selection unchanged; "0,1" selects rows 0 and 1.
                    if (!args[0].equals("-")) find(window, JList.class).get(0).setSelectedIndices(Arrays.stream(args[0].split(",")).mapToInt(Integer::parseInt).toArray());
                    find(window, JCheckBox.class).get(0).setSelected(Boolean.parseBoolean(args[1]));
                    // Clicks the first button whose label starts with the requested text, e.g.
                    // "Download" or "Exit".
                    find(window, AbstractButton.class).stream().filter(b -> b.getText().startsWith(args[2])).findFirst().orElseThrow().doClick();
                });
            } finally {
                // If the loader exits during the click, its own code (12 or 13 here) is what the
                // test sees; otherwise the child ends with 99.
                System.exit(99);
            }
        }

        /**
         * Depth-first search in component order; a matching container is added and then also
         * searched, so nested matches follow it.
         */
        private static <T> List<T> find(Container container, Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Component c : container.getComponents()) {
                if (type.isInstance(c)) found.add(type.cast(c));
                if (c instanceof Container inner) found.addAll(find(inner, type));
            }
            return found;
        }
    }

    @Test // the early loader window downloads the selected mods and exits 12 with Don't Show Again; Exit exits 13.
    void earlyLoaderDownloadsSelectedAndExits() throws Exception {
        Path site = dir.resolve("site"), mods = Files.createDirectories(dir.resolve("mods"));
        Pack.write(site, "a-1.0.jar", "jar a");
        Pack.write(site, "b mod-2.0.jar", "jar b");
        try (FileServer server = new FileServer(site)) {
            // The loader's arguments: the mods directory, "2", "Pack", then a name, a version and
            // a URL for each mod. The encoded %20 must be saved as "b mod-2.0.jar".
            String[] loader = {mods.toString(), "2", "Pack", "A", "1.0", server.url() + "a-1.0.jar", "B", "2.0", server.url() + "b%20mod-2.0.jar"};
            // Selects only row 1 (mod B), ticks the box and clicks Download.
            Ran download = launch("", Player.class, concat(new String[]{"1", "true", "Download"}, loader));
            assertEquals(12, download.code(), download.out());
            assertEquals("jar b", Files.readString(mods.resolve("b mod-2.0.jar")));
            assertFalse(Files.exists(mods.resolve("a-1.0.jar")));
            Files.delete(mods.resolve("b mod-2.0.jar"));
            // Both rows are selected, but Exit must download nothing and exit 13.
            assertEquals(13, launch("", Player.class, concat(new String[]{"0,1", "false", "Exit"}, loader)).code());
            try (var left = Files.list(mods)) {
                assertTrue(left.findAny().isEmpty());
            }
        }
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
