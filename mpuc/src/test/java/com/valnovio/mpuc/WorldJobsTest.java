/*
 * Drives the host, run in its own JVM, against a game dir whose config points the update checker
 * at a local file server. It then checks the world list, the join prompts and backups, and the
 * modpack info written into saves. The server starts before each test over a fresh temp folder
 * serving meta.json and stops after it; worlds() fills the saves with one world per case while
 * running version 5.
 */
package com.valnovio.mpuc;

import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.HostRun;
import com.valnovio.mpuc.test.Pack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valnovio.mpuc.test.HostRun.after;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorldJobsTest {
    /**
     * The info line the list prints in place of a locked world's details, in red.
     */
    private static final String LOCKED = "info \"Incompatible modpack version\" \"Incompatible modpack version\" #FF5555\n";
    /**
     * A fresh folder per test holds both the served site and the game dir, so runs share nothing.
     */
    @TempDir
    Path dir;
    private FileServer server;
    private Path game;

    /** Versions 1 to 6 of "Pack": 1 incompatible, 2 major, 3 minor breaking, 4 and on minor. */
    @BeforeEach
    void serve() throws Exception {
        // No entry lists 7 to 9, so world v9 has a version the meta doesn't know.
        Pack.write(dir, "site/meta.json", """
                {"schemaVersion": 1, "versions": [{"id": "1", "updateType": "incompatible"}, {"id": "2", "updateType": "major"},
                 {"id": "3", "updateType": "minor_breaking"}, {"id": "4"}, {"id": "5"}, {"id": "6"}]}""");
        // Only the site folder is served; the game dir beside it can't be fetched.
        server = new FileServer(dir.resolve("site"));
        game = dir.resolve("game");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /** Running version 5 of Pack, with worlds v1..v6 and v9 of Pack, "other" of another pack and "plain" saved without the mod. */
    private Path worlds(String advanced) throws Exception {
        // Type 2 with the server's base URL as id points the checker at the local meta.
        Pack.config(game, "5", "Pack", 2, server.url(), advanced);
        for (String world : new String[]{"v1:Pack:1", "v2:Pack:2", "v3:Pack:3", "v4:Pack:4", "v5:Pack:5", "v6:Pack:6", "v9:Pack:9", "other:Other:5", "plain"}) {
            String[] w = world.split(":");
            // A spec with only a name gets no modpackInfo, as if saved without the mod;
            // other:Other:5 saves pack Other at version 5.
            String info = w.length == 1 ? "" : ", modpackInfo: {modpackName: \"%s\", modpackVersion: \"%s\"}".formatted(w[1], w[2]);
            Pack.write(game, "saves/" + w[0] + "/level.snbt", "{LevelName: \"%s\", Version: {Name: \"1.21.5\"}%s}".formatted(w[0], info));
        }
        return game;
    }

    @Test // saving writes the pack's name, version and release type; the list shows "name: version" coloured; joining an older version asks first.
    void worldsCarryThePackVersion() throws Exception {
        Pack.config(game, "2", "Pack", 2, server.url(), "");
        HostRun.run(game, "create Home");
        String saved = Files.readString(game.resolve("saves/Home/level.snbt"));
        // The match depends on the saved layout (newlines and eight-space indents), and stable
        // comes from the config.
        assertTrue(saved.contains("modpackInfo: {\n        modpackName: \"Pack\",\n        modpackVersion: \"2\",\n        modpackReleaseType: \"stable\""), saved);
        Pack.config(game, "5", "Pack", 2, server.url(), "");
        String out = HostRun.run(game, "worlds", "join Home", "click I know", "leave");
        assertTrue(after(out, "worlds").contains("info \"Survival Mode, Normal, Pack: 2\" \"2\" #FF5555\n"), out);
        assertTrue(after(out, "join Home").contains("\"This world was last played in Pack 2; you are on Pack 5.\""), out);
        assertTrue(after(out, "click I know").contains("screen none (in game)"), out);
        // Entering the world rewrote its saved version to the running 5.
        assertTrue(Files.readString(game.resolve("saves/Home/level.snbt")).contains("modpackVersion: \"5\""));
    }

    @Test // World list: italic (minor), bold italic (minor breaking), red (major or unknown version); an incompatible gap, a newer version or another pack locks.
    void worldListStylesAndLocks() throws Exception {
        // Each expected line must appear right after its world's name in the list output.
        String out = after(HostRun.run(worlds(""), "worlds"), "worlds");
        for (String line : new String[]{"\"v1\" " + LOCKED, "\"v2\" info \"Survival Mode, Normal, Pack: 2\" \"2\" #FF5555\n",
                "\"v3\" info \"Survival Mode, Normal, Pack: 3\" \"3\" bold italic\n", "\"v4\" info \"Survival Mode, Normal, Pack: 4\" \"4\" italic\n",
                "\"v5\" info \"Survival Mode, Normal, Pack: 5\"\n", "\"v6\" " + LOCKED, "\"v9\" info \"Survival Mode, Normal, Pack: 9\" \"9\" #FF5555\n",
                "\"other\" " + LOCKED, "\"plain\" info \"Survival Mode, Normal, Version: 1.21.5\"\n"})
            assertTrue(out.contains(" name " + line), line + " in\n" + out);
        // With retroAllow false, a world saved without the mod locks too, while v4 keeps its
        // italic.
        String strict = after(HostRun.run(worlds("\"retroAllow\": false"), "worlds"), "worlds");
        assertTrue(strict.contains(" name \"plain\" " + LOCKED) && strict.contains(" name \"v4\" info \"Survival Mode, Normal, Pack: 4\" \"4\" italic\n"), strict);
    }

    @Test // Joining: a minor gap joins at once; a wider gap, an unknown version or an unnamed world asks to back up; incompatible worlds only alert unless forced.
    void joinPrompts() throws Exception {
        // One run covers all joins: leave exits a world and each click answers the screen just
        // opened. after() finds only the first echo of a line, so repeated leaves aren't checked.
        String out = HostRun.run(worlds(""), "join v4", "leave", "join v3", "click Create Backup", "leave", "join v9", "click Cancel",
                "join v1", "click Back", "join other", "join plain");
        assertTrue(after(out, "join v4").contains("screen none (in game)"), out);
        assertTrue(after(out, "join v3").contains("screen net.minecraft.client.gui.screens.BackupConfirmScreen \"Do you really want to load this world?\"")
                && after(out, "join v3").contains("\"This world was last played in Pack 3; you are on Pack 5.\""), out);
        assertTrue(after(out, "click Create Backup").contains("screen none (in game)"), out);
        try (Stream<Path> backups = Files.list(game.resolve("backups"))) {
            // The backup is a zip under game/backups whose name ends with the world's folder name.
            assertTrue(backups.anyMatch(p -> p.getFileName().toString().endsWith("_v3.zip")));
        }
        assertTrue(after(out, "join v9").contains("\"This world was last played in Pack 9; you are on Pack 5.\""), out);
        // Cancel goes back to the world list without joining.
        assertTrue(after(out, "click Cancel").contains("screen net.minecraft.client.gui.screens.worldselection.SelectWorldScreen"), out);
        assertTrue(after(out, "join v1").contains("screen net.minecraft.client.gui.screens.AlertScreen \"Incompatible\"")
                && after(out, "join v1").contains("\"This world was last played in Pack 1, which is incompatible\""), out);
        assertTrue(after(out, "click Back").contains("screen net.minecraft.client.gui.screens.worldselection.SelectWorldScreen"), out);
        assertTrue(after(out, "join other").contains("\"This world was last played in Other 5, which is incompatible\""), out);
        // A world without modpack info names the Minecraft version it was saved in.
        assertTrue(after(out, "join plain").contains("BackupConfirmScreen") && after(out, "join plain").contains("last played in Minecraft 1.21.5;"), out);
        // forceModpackCompatible turns the incompatible alert into the backup prompt, and
        // retroWarning false lets the plain world in without asking.
        String forced = HostRun.run(worlds("\"forceModpackCompatible\": true, \"retroWarning\": false"), "join v1", "click I know", "leave", "join plain");
        assertTrue(after(forced, "join v1").contains("BackupConfirmScreen") && after(forced, "join v1").contains("which is incompatible"), forced);
        assertTrue(after(forced, "click I know").contains("screen none (in game)"), forced);
        assertTrue(after(forced, "join plain").contains("screen none (in game)"), forced);
    }
}
