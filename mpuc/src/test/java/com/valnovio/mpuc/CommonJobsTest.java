/*
 * Runs the mod inside a host game process and checks the printed output: integrations with other
 * mods, config creation and migration, online version info for each checker type, the /modpack
 * commands, the crafted changelog book and the public API. site writes one file tree that serves
 * every checker type. Each test serves that tree with FileServer, writes a pack config pointing at
 * it, then drives HostRun with commands. Checks read the output through after, which returns a
 * command's echo and the lines it printed up to the next command.
 */
package com.valnovio.mpuc;

import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.api.ModpackInfo;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.HostRun;
import com.valnovio.mpuc.test.Pack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import host.Host;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.valnovio.mpuc.test.HostRun.after;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommonJobsTest {
    @TempDir
    Path dir;

    /** The pack's files for each checker type: type 1 at the root, type 2 under t2/, the Modrinth API under v2/. */
    private Path site() throws Exception {
        // The 20-line changelog of 1.0.0 starts with a linked line and is long enough to fill more
        // than one book page.
        Path site = dir.resolve("site");
        // The lines are joined with a backslash and n, so the JSON string decodes to real
        // newlines.
        String lines = IntStream.rangeClosed(1, 20).mapToObj(i -> i == 1 ? "[line](https://a.example/l) 1" : "line " + i).collect(Collectors.joining("\\n"));
        Pack.write(site, "changelogs.json", "{\"1.0.0\": {\"changelog\": \"" + lines + "\"}, \"1.1.0\": {\"changelog\": \"Added **boats**\"}}");
        Pack.write(site, "version.txt", "1.1.0");
        // The releasedAt of 2.0.0 lies far in the future, so it counts as scheduled and is never
        // reported as latest, though it is still suggested.
        Pack.write(site, "t2/meta.json", """
                {"schemaVersion": 1, "versions": [{"id": "1.0.0", "releasedAt": 1000}, {"id": "1.2.0", "releasedAt": 2000, "updateType": "major"},
                 {"id": "2.0.0", "releasedAt": 99999999999999}]}""");
        Pack.write(site, "t2/versions/1.2.0/changelog.txt", "Meta changelog");
        // The Modrinth-style list gives 1.3.0 as its newest version; type 3 reaches it through the
        // mpuc.modrinthApi property.
        Pack.write(site, "v2/project/pack/version", """
                [{"id": "B", "version_number": "1.3.0", "date_published": "2024-02-01T00:00:00Z", "changelog": "Modrinth notes"},
                 {"id": "A", "version_number": "1.0.0", "date_published": "2024-01-01T00:00:00Z", "changelog": "First"}]""");
        return site;
    }

    @Test // FancyMenu 3.x placeholders, the credits line on the title and pause screens opening the changelog, Mod Menu badges, the Legacy4J screen.
    void integrations() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = dir.resolve("game");
            Pack.write(game, "mods/fancymenu-3.1.0.jar", "");
            Pack.write(game, "mods/isxander-main-menu-credits-1.0.jar", "");
            // The modpackMods entry marks fancymenu as part of the pack, which the badges command
            // shows as [Modpack].
            Pack.config(game, "1.0.0", "Pack", 1, server.url(), "\"modpackMods\": [\"fancymenu\"]");
            // Commands run in order: placeholders and badges first, then a click on the
            // title-screen credits line, then a world is created and joined, escape opens the
            // pause screen with its own Pack 1.0 line, and finally the Legacy4J changelog screen
            // opens.
            String out = HostRun.run(game, "placeholder mpuc:current-modpack-version", "placeholder mpuc:latest-modpack-version", "badges",
                    "click Pack 1.0.0", "create W", "join W", "key escape", "click Pack 1.0", "open Legacy4jChangelogScreen", "click 1.1.0");
            assertTrue(after(out, "placeholder mpuc:current-modpack-version").contains("placeholder \"1.0.0\""), out);
            assertTrue(after(out, "placeholder mpuc:latest-modpack-version").contains("placeholder \"1.1.0\""), out);
            assertTrue(after(out, "badges").contains("mod fancymenu 3.1.0 [Modpack]\n"), out);
            assertTrue(after(out, "click Pack 1.0.0").contains("screen com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen"), out);
            assertTrue(after(out, "key escape").contains("\"Pack 1.0.0\""), out);
            assertTrue(after(out, "click Pack 1.0").contains("screen com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen"), out);
            // The Legacy4J screen shows the version with a v prefix and the changelog with its
            // Markdown markers removed.
            assertTrue(after(out, "click 1.1.0").contains("\"v1.1.0\"") && after(out, "click 1.1.0").contains("\"Added boats\""), out);
        }
    }

    @Test // a default config is written when none exists; an older schema is read upgraded, migrate writes schema 9, reload reads it again.
    void configDefaultOlderSchemaMigrateReload() throws Exception {
        Path game = dir.resolve("game"), config = game.resolve("config/modpack-update-checker/config.json");
        // A run with no commands starts the game once, which writes the default config.
        HostRun.run(game);
        assertTrue(Files.readString(config).contains("\"modpackName\": \"Modpack Name Goes Here\""));
        // A schema 1 config that uses the old githubRepo key and local port 1, plus an old info
        // text file.
        Pack.write(game, "config/modpack-update-checker/config.json", "{\"schemaVersion\": 1, \"currentVersion\": \"2.0\", \"modpackName\": \"Old\", \"githubRepo\": \"http://127.0.0.1:1/\"}");
        Pack.write(game, "config/modpack-update-checker-info.txt", "Old info text");
        // The sequence is Migrate, then Reload, then Migrate again; the second Migrate finds the
        // file already written at schema 9.
        String out = HostRun.run(game, "cmd /modpack version current", "click Modpack Info", "open EditorScreen", "click Migrate", "click Reload", "click Migrate");
        assertTrue(after(out, "cmd /modpack version current").contains("[chat] 2.0\n"), out);
        // The legacy info file's text is shown, with a maintainer line built from the pack name.
        assertTrue(after(out, "click Modpack Info").contains("\"Old info text\"") && after(out, "click Modpack Info").contains("\"By Old's Maintainers\""), out);
        assertTrue(after(out, "click Reload").contains("\"Migrated config from v1 to v9\""), out);
        // lastIndexOf picks the second Migrate, since after would find the first.
        assertTrue(out.substring(out.lastIndexOf("> click Migrate")).contains("\"Config already on v9!\""), out);
        String written = Files.readString(config);
        // The written file has schema 9, the githubRepo value under updateCheckerId, and
        // legacyInfoText turned on.
        assertTrue(written.contains("\"schemaVersion\": 9") && written.contains("\"updateCheckerId\": \"http://127.0.0.1:1/\"") && written.contains("\"legacyInfoText\": true"), written);
    }

    /** The latest version, the versions suggested for a changelog and the changelog of one, as the player's commands print them. */
    private static String info(Path game, int type, String id, String version, List<String> properties) throws Exception {
        // The config is rewritten before each run, so one game dir serves every call.
        Pack.config(game, "1.0.0", "Pack", type, id, "");
        String out = HostRun.run(game, properties, "cmd /modpack version latest", "suggest /modpack show changelog ", "cmd /modpack show changelog " + version);
        // Only lines from the first command on are kept, which skips startup output; chat and
        // suggestion lines are joined with | in their original order.
        return out.substring(out.indexOf("> cmd")).lines().filter(l -> l.startsWith("[chat]") || l.startsWith("suggestion")).collect(Collectors.joining("|"));
    }

    @Test // online info per checker type (scheduled versions are never latest; changelogs fetched); a failed fetch gives the errored info.
    void onlineInfoPerType() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = dir.resolve("game");
            String url = server.url();
            // Type 0 reports the current version as latest and has no changelog for it.
            assertEquals("[chat] 1.0.0|suggestion 1.0.0|[chat] ", info(game, 0, url, "1.0.0", List.of()));
            assertEquals("[chat] 1.1.0|suggestion 1.0.0|suggestion 1.1.0|[chat] Added **boats**", info(game, 1, url, "1.1.0", List.of()));
            // Type 2 skips the scheduled 2.0.0 for latest, so 1.2.0 wins, and its changelog comes
            // from versions/1.2.0/changelog.txt.
            assertEquals("[chat] 1.2.0|suggestion 1.0.0|suggestion 1.2.0|suggestion 2.0.0|[chat] Meta changelog", info(game, 2, url + "t2/", "1.2.0", List.of()));
            // The property points the Modrinth API at the local server, with %s standing for the
            // project id "pack".
            assertEquals("[chat] 1.3.0|suggestion 1.0.0|suggestion 1.3.0|[chat] Modrinth notes",
                    info(game, 3, "pack", "1.3.0", List.of("mpuc.modrinthApi=" + url + "v2/project/%s/version")));
            // A listing that is not there gives errored info: latest falls back to the current
            // version and nothing is suggested.
            assertEquals("[chat] 1.0.0|suggestions: none", info(game, 2, url + "missing/", "1.0.0", List.of()));
        }
    }

    @Test // /modpack version [current|latest] and /modpack show changelog <version>, with suggestions.
    void commands() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = dir.resolve("game");
            Pack.config(game, "1.0.0", "Pack", 1, server.url(), "");
            String out = HostRun.run(game, "cmd /modpack version", "cmd /modpack version current", "cmd /modpack version latest", "cmd /modpack show changelog 1.1.0",
                    "cmd /modpack show changelog 9.9", "suggest /modpack ", "suggest /modpack version ", "suggest /modpack show changelog 1.1");
            // With no argument, the first line after the echo is the current version.
            assertEquals("[chat] 1.0.0", after(out, "cmd /modpack version").lines().skip(1).findFirst().orElse(""));
            assertTrue(after(out, "cmd /modpack version current").contains("[chat] 1.0.0\n"), out);
            assertTrue(after(out, "cmd /modpack version latest").contains("[chat] 1.1.0\n"), out);
            assertTrue(after(out, "cmd /modpack show changelog 1.1.0").contains("[chat] Added **boats**\n"), out);
            // An unknown version prints nothing at all.
            assertEquals("> cmd /modpack show changelog 9.9\n", after(out, "cmd /modpack show changelog 9.9"));
            assertTrue(after(out, "suggest /modpack ").contains("suggestion version\nsuggestion show\n"), out);
            assertTrue(after(out, "suggest /modpack version ").contains("suggestion latest\nsuggestion current\n"), out);
            // Suggestions are filtered by the typed prefix, so 1.1 offers only 1.1.0.
            assertEquals("> suggest /modpack show changelog 1.1\nsuggestion 1.1.0\n", after(out, "suggest /modpack show changelog 1.1"));
        }
    }

    @Test // the pattern around a book renamed to a version crafts a written book: a title page, then the changelog in pages (a line with a link stays one line).
    void changelogBook() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = dir.resolve("game");
            Pack.config(game, "1.0.0", "Pack", 1, server.url(), "");
            // The nine items go into the grid with the book, renamed to a version, as the fifth,
            // centre item.
            String out = HostRun.run(game, "craft lapis_lazuli,compass,lapis_lazuli,paper,book:1.0.0,paper,iron_ingot,paper,iron_ingot",
                    "craft lapis_lazuli,compass,lapis_lazuli,paper,book:9.9,paper,iron_ingot,paper,iron_ingot");
            String book = after(out, "craft lapis_lazuli,compass,lapis_lazuli,paper,book:1.0.0,paper,iron_ingot,paper,iron_ingot");
            assertTrue(book.contains("result: 1 written_book") && book.contains("book title \"Pack 1.0.0\" author \"Tester\"\npage 1 \"Pack 1.0.0\\n\"\npage 2 \"line 1\\n"), out);
            assertTrue(book.contains("\npage 3 \"line 15\\n"), out);
            // A version with no changelog crafts nothing.
            assertTrue(after(out, "craft lapis_lazuli,compass,lapis_lazuli,paper,book:9.9,paper,iron_ingot,paper,iron_ingot").contains("result: nothing"), out);
        }
    }

    /** Another mod: runs the host with a listener that uses the API when screens open. */
    public static final class ApiProbe {
        /**
         * Boots the host class loader, then reaches install and host.Session through that loader,
         * so the listener is registered against the game's own classes rather than against copies
         * loaded by the test's loader.
         */
        public static void main(String[] args) throws Exception {
            ClassLoader game = Host.boot();
            Thread.currentThread().setContextClassLoader(game);
            game.loadClass(ApiProbe.class.getName()).getMethod("install").invoke(null);
            game.loadClass("host.Session").getMethod("main", String[].class).invoke(null, (Object) args);
        }

        public static void install() {
            // Runs after each screen's init; the title screen and the world list are the only
            // screens it acts on.
            NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ScreenEvent.Init.Post.class, event -> {
                MpucApi api = MpucApi.getInstance();
                if (event.getScreen() instanceof TitleScreen) {
                    // The registered renderer upper-cases the text and hands it to BASIC.
                    api.registerMarkdownRenderer("probe:upper", (width, maxWidth, maxHeight, text, formatting) -> MarkdownRenderer.BASIC.render(width, maxWidth, maxHeight, text.toUpperCase(), formatting));
                    // The config object shared under this key is printed next to the API's values,
                    // so the two can be compared.
                    MpucConfig shared = (MpucConfig) FabricLoader.getInstance().getObjectShare().get("modpack-update-checker:mpuc-config");
                    System.out.println("api " + api.getModpackName() + " " + api.getCurrentModpackVersion() + " " + api.getModpackVersion() + " " + api.getLatestModpackVersion()
                            + " " + api.getModpackReleaseType() + " mod " + api.getModVersion() + " shared " + shared.modpackName + " " + shared.currentVersion);
                }
                if (event.getScreen() instanceof SelectWorldScreen worlds)
                    for (WorldSelectionList.Entry entry : worlds.getList().children()) {
                        // Each entry's level settings are passed to getModpackInfo to read the
                        // pack info stored for that world.
                        ModpackInfo info = api.getModpackInfo(((WorldSelectionList.WorldListEntry) entry).getSummary().getSettings());
                        System.out.println("api world " + info.getModpackName() + " " + info.getModpackVersion() + " " + info.getModpackReleaseType());
                    }
            });
        }
    }

    @Test // another mod reads the pack, versions, mod version and a level's pack info through MpucApi, registers a renderer, and finds the config shared.
    void apiForOtherMods() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = dir.resolve("game");
            // The config selects the probe renderer, so the info text is shown upper-cased.
            Pack.config(game, "1.0.0", "Pack", 1, server.url(), "\"markdownRenderer\": \"probe:upper\"");
            Pack.write(game, "config/modpack-update-checker/modpack-info.txt", "Hello there");
            // Commands go in as one newline-separated script, with ApiProbe as the main class and
            // the game dir as its argument.
            String out = EarlyLoaderTest.launch("create W\njoin W\nleave\nclick Update\nquit\n", ApiProbe.class, game.toString()).out();
            // Expected values: name Pack, current and pack version 1.0.0, latest 1.1.0 from the
            // site, release type stable, mod version 1.0.0, and a shared config that agrees.
            assertTrue(out.contains("\napi Pack 1.0.0 1.0.0 1.1.0 stable mod 1.0.0 shared Pack 1.0.0\n"), out);
            assertTrue(after(out, "join W").startsWith("> join W\napi world Pack 1.0.0 stable\n"), out);
            assertTrue(after(out, "click Update").contains("\"HELLO THERE\""), out);
        }
    }
}
