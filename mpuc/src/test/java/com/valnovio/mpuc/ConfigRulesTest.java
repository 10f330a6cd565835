/*
 * Tests how MpucConfig reads its JSON config and the legacy TXT, upgrades old schemas in memory,
 * migrates them to schema 9 on disk, and how events fire. Each test starts from an emptied shared
 * game directory, writes input files with Pack.write, calls MpucConfig.load and compares a
 * pipe-joined summary of the loaded fields against an expected string. load itself must leave the
 * disk unchanged. tryMigrate writes the schema 9 file and returns whether it wrote anything.
 * Failed loads are compared by message for IllegalStateException and otherwise by the simple class
 * name of the cause.
 */
package com.valnovio.mpuc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.test.Pack;
import com.valnovio.mpuc.util.ClientEvents;
import com.valnovio.mpuc.util.Events;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class ConfigRulesTest {
    // One game dir for every in-process test class: MpucConfig fixes its paths at class init.
    static final Path GAME = Path.of("target/rules-game").toAbsolutePath();
    /**
     * Config path relative to the game directory; tests that check the migrated output resolve it
     * against GAME.
     */
    static final String CONFIG = "config/modpack-update-checker/config.json";

    /**
     * Points FMLPaths at GAME, then deletes the whole tree under GAME, GAME included, so no file
     * from an earlier test can change how a config loads.
     */
    static void freshGameDir() throws IOException {
        FMLPaths.setGameDir(GAME);
        if (Files.exists(GAME)) try (Stream<Path> files = Files.walk(GAME)) {
            // Reverse path order puts every child before its parent directory, so files are
            // removed before their now-empty directories; delete failures are ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @BeforeEach
    void setUp() throws IOException {
        freshGameDir();
    }

    private static String summary(MpucConfig c) {
        return String.join("|", String.valueOf(c.type), c.currentVersion, c.modpackName, c.modpackAuthor, c.modpackReleaseType,
                c.updateCheckerId, "mods" + c.modpackMods.length, "add" + c.addButton, "x" + c.buttonXOffset, "legacy" + c.legacyInfoText, "expand" + c.expandButton, "bcc" + c.bccEnabled);
    }

    /**
     * Writes the JSON, requires load to throw, and reduces the failure to one string: the message
     * of an IllegalStateException (e.g. "modpackName missing!"), else the cause's class name (e.g.
     * "IOException").
     */
    private static String error(String json) throws IOException {
        Pack.write(GAME, CONFIG, json);
        RuntimeException e = assertThrows(RuntimeException.class, MpucConfig::load, json);
        return e instanceof IllegalStateException ? e.getMessage() : e.getCause().getClass().getSimpleName();
    }

    @Test // Config: schemas 1-9 upgraded in memory through each step; migrate writes schema 9 that reads back the same.
    void olderSchemasUpgradeInMemoryAndMigrateWritesNine() throws IOException {
        for (int n = 1; n <= 9; n++) {
            String json = """
                    {"schemaVersion": %d, "currentVersion": "1.0.0", "modpackName": "Pack", "modpackAuthor": "Me",
                     "modpackReleaseType": "beta", "githubRepo": "old/", "updateCheckerId": "new/",
                     "advanced": {"updateCheckerType": 3, "modpackMods": ["a"], "addButton": false, "buttonXOffset": 5, "legacyInfoText": false}}
                    """.formatted(n);
            Path file = Pack.write(GAME, CONFIG, json);
            MpucConfig config = MpucConfig.load();
            // The expected defaults change as the schema rises, e.g. n = 4 gives
            // "THREE|1.0.0|Pack|Me|stable|old/|mods0|addtrue|x0|legacytrue|expandfalse|bccfalse":
            // the author is read from schema 4, but the release type and mod list are not read
            // until schema 5.
            String expected = String.join("|", n == 1 ? "ONE" : "THREE", "1.0.0", "Pack", n <= 3 ? "Pack's Maintainers" : "Me", n <= 4 ? "stable" : "beta",
                    n <= 6 ? "old/" : "new/", "mods" + (n <= 4 ? 0 : 1), "add" + (n <= 5), "x" + (n <= 6 ? 0 : 5), "legacy" + (n <= 7), "expandfalse", "bccfalse");
            assertEquals(expected, summary(config), "schema " + n);
            // Loading an old schema must not rewrite the file; only tryMigrate may write.
            assertEquals(json, Files.readString(file), "load must not write, schema " + n);
            // tryMigrate reports true only when it actually wrote, i.e. for schemas below 9.
            assertEquals(n < 9, config.tryMigrate(), "schema " + n);
            if (n == 9) {
                assertEquals(json, Files.readString(file));
                continue;
            }
            // After migration the file is schema 9, reloads to the same summary, and a second
            // migrate has nothing left to do.
            assertEquals(9, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("schemaVersion").getAsInt());
            assertEquals(expected, summary(MpucConfig.load()), "migrated schema " + n);
            assertFalse(MpucConfig.load().tryMigrate(), "migrated schema " + n);
        }
    }

    @Test // Config: each required key, schema version and release type gives its own error.
    void eachMissingKeyGivesItsError() throws IOException {
        // Minimal valid schema 9 config; each check below removes or replaces one key from a deep
        // copy of it.
        JsonObject base = JsonParser.parseString("""
                {"schemaVersion": 9, "currentVersion": "1.0.0", "modpackName": "Pack", "modpackAuthor": "Me",
                 "modpackReleaseType": "stable", "updateCheckerId": "u/", "advanced": {"updateCheckerType": 1}}
                """).getAsJsonObject();
        for (String key : List.of("schemaVersion", "currentVersion", "modpackName", "modpackAuthor", "modpackReleaseType", "updateCheckerId")) {
            JsonObject missing = base.deepCopy();
            missing.remove(key);
            assertEquals(key + " missing!", error(missing.toString()));
            // A value of the wrong JSON type must count as missing: a string for schemaVersion, a
            // number for the other keys.
            if (key.equals("schemaVersion")) missing.addProperty(key, "9");
            else missing.addProperty(key, 5);
            assertEquals(key + " missing!", error(missing.toString()), "wrong type of " + key);
        }
        JsonObject other = base.deepCopy();
        // Schema versions outside 1 to 9 (here 10 and 0) fail with an IOException as the cause.
        other.addProperty("schemaVersion", 10);
        assertEquals("IOException", error(other.toString()));
        other.addProperty("schemaVersion", 0);
        assertEquals("IOException", error(other.toString()));
        other = base.deepCopy();
        other.addProperty("modpackReleaseType", "gamma");
        assertTrue(error(other.toString()).startsWith("modpackReleaseType must"));
        other = base.deepCopy();
        // At schema 6 the repository comes from githubRepo, which base lacks, so the error still
        // names updateCheckerId.
        other.addProperty("schemaVersion", 6);
        assertEquals("updateCheckerId missing!", error(other.toString()), "schema 6 without githubRepo");
        // With bccEnabled, currentVersion and modpackName are not required because they come from
        // BCC's TOML, so a missing TOML surfaces as NoSuchFileException.
        JsonObject bcc = base.deepCopy();
        bcc.remove("currentVersion");
        bcc.remove("modpackName");
        bcc.getAsJsonObject("advanced").addProperty("bccEnabled", true);
        assertEquals("NoSuchFileException", error(bcc.toString()), "BCC without its TOML");
        // Once updateCheckerId is also gone, its error is reported instead of the missing TOML, so
        // that check runs before the TOML is read.
        bcc.remove("updateCheckerId");
        assertEquals("updateCheckerId missing!", error(bcc.toString()));
    }

    @Test // Config: the legacy TXT (CRLF too) is read while no config.json exists; migrate writes it as schema 9.
    void legacyTxtReadAndMigrated() throws IOException {
        // The legacy format puts each key line before its value line; CRLF endings must parse the
        // same as LF.
        Pack.write(GAME, "config/modpack-update-checker.txt", String.join("\r\n", "repo:", "http://repo/", "version:", "1.4.0", "name:", "Legacy Pack", "expand:", "y"));
        // Without an author, the legacy format derives one from the name plus "'s Maintainers".
        String expected = "ONE|1.4.0|Legacy Pack|Legacy Pack's Maintainers|stable|http://repo/|mods0|addtrue|x0|legacytrue|expandtrue|bccfalse";
        MpucConfig config = MpucConfig.load();
        assertEquals(expected, summary(config));
        assertFalse(Files.exists(GAME.resolve(CONFIG)));
        assertTrue(config.tryMigrate());
        // Once config.json exists, the TXT is ignored, so changing it must not alter what loads.
        Pack.write(GAME, "config/modpack-update-checker.txt", String.join("\n", "repo:", "http://other/", "version:", "0.1", "name:", "Ignored", "expand:", "n"));
        MpucConfig migrated = MpucConfig.load();
        assertEquals(expected, summary(migrated));
        assertFalse(migrated.tryMigrate());
    }

    @Test // Config: BCC's TOML gives name and version to the legacy TXT and, after migrate, to the JSON on every load.
    void bccTomlWithLegacyTxt() throws IOException {
        // The "BCC ENABLED" line replaces the version and name lines; those two values come from
        // bcc-common.toml.
        Pack.write(GAME, "config/modpack-update-checker.txt", String.join("\n", "repo:", "http://repo/", "BCC ENABLED", "expand:", "y"));
        String toml = "[general]\nmodpackName = \"Bcc Pack\"\nmodpackVersion = \"%s\"\n";
        Pack.write(GAME, "config/bcc-common.toml", toml.formatted("2.0.1"));
        String expected = "ONE|2.0.1|Bcc Pack|Bcc Pack's Maintainers|stable|http://repo/|mods0|addtrue|x0|legacytrue|expandtrue|bcctrue";
        MpucConfig config = MpucConfig.load();
        assertEquals(expected, summary(config));
        assertTrue(config.tryMigrate());
        JsonObject written = JsonParser.parseString(Files.readString(GAME.resolve(CONFIG))).getAsJsonObject();
        // The migrated JSON must omit currentVersion and modpackName so the TOML stays their
        // source.
        assertFalse(written.has("currentVersion") || written.has("modpackName"), written.toString());
        Pack.write(GAME, "config/bcc-common.toml", toml.formatted("2.0.2"));
        // Updating the TOML version shows up on the next load without another migration.
        assertEquals(expected.replace("2.0.1", "2.0.2"), summary(MpucConfig.load()));
    }

    @Test // Events: invokers run every subscriber in order (none: nothing); reload fires CONFIG_RELOADED with the new config.
    void eventInvokersCallSubscribersInOrder() throws IOException {
        List<String> seen = new ArrayList<>();
        TitleScreen screen = new TitleScreen();
        // Invoking an event with no subscribers must do nothing and not throw.
        Events.invoker(ClientEvents.AFTER_SCREEN_INIT).onInit(screen);
        ClientEvents.AFTER_SCREEN_INIT.subscribe(s -> seen.add("a" + (s == screen)));
        ClientEvents.AFTER_SCREEN_INIT.subscribe(s -> seen.add("b" + (s == screen)));
        Events.invoker(ClientEvents.AFTER_SCREEN_INIT).onInit(screen);
        assertEquals(List.of("atrue", "btrue"), seen);
        seen.clear();
        Events.CONFIG_RELOADED.subscribe(c -> seen.add("r1 " + c.currentVersion));
        Events.CONFIG_RELOADED.subscribe(c -> seen.add("r2 " + c.currentVersion));
        // Writes a schema 9 config with version 3.0.0 for reload to pick up.
        Pack.config(GAME, "3.0.0", "Pack", 0, "u/", "");
        AtomicReference<MpucConfig> ref = new AtomicReference<>();
        // reload must both store the new config in the reference and pass that same config to
        // every CONFIG_RELOADED subscriber.
        MpucConfig loaded = ConfigInstances.reload(ref);
        assertSame(loaded, ref.get());
        assertEquals("3.0.0", loaded.currentVersion);
        assertEquals(List.of("r1 3.0.0", "r2 3.0.0"), seen);
    }
}
