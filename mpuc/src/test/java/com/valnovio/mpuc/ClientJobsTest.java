/*
 * Tests drive the client through HostRun with a scripted list of commands and check the text it
 * prints, such as screen class names, widget positions and states, drawn text with colours,
 * toasts, opened links and the clipboard. site() builds a served directory of version metadata,
 * changelogs and hotfix files, and game() writes a game directory whose config points at that
 * directory's URL. Most tests serve the site through FileServer; the hotfix test uses its own
 * HttpServer to slow one download down. Assertions slice the output at a command's echo (">
 * command") with HostRun.after or last, then search the slice with has and lacks.
 */
package com.valnovio.mpuc;

import com.sun.net.httpserver.HttpServer;
import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.HostRun;
import com.valnovio.mpuc.test.Pack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ClientJobsTest {
    /**
     * Prefix of the output line for the mod's own screens, completed with a class name relative to
     * the screen package, such as "changelog.NewChangelogScreen".
     */
    static final String SCREENS = "screen com.valnovio.mpuc.client.gui.screen.";
    /**
     * Config fragment passed as the advanced settings; it matches the "keep" tag that 1.0.0 and
     * 1.1.0 carry in meta.json, so 1.2.0, tagged "other", is the version the changelog test
     * expects to be left out.
     */
    static final String TAGS = "\"tags\": [\"keep\"]";
    /**
     * JUnit supplies a new temporary directory for each test method, so site() and game() always
     * start from empty "site" and "game" folders.
     */
    @TempDir
    Path tmp;

    /**
     * Three versions: 1.0.0 with only a generic download, 1.1.0 with Modrinth and CurseForge
     * downloads, and 1.2.0 with none. Hotfixes exist only for 1.0.0.
     */
    private Path site() throws IOException {
        Path site = tmp.resolve("site");
        Pack.write(site, "meta.json", """
                {"schemaVersion": 1, "versions": [
                 {"id": "1.0.0", "tags": ["keep"], "releasedAt": 1000, "promotions": {"downloads": {"generic": "https://dl.example/1.0.0"}}},
                 {"id": "1.1.0", "tags": ["keep"], "releasedAt": 2000, "promotions": {"downloads": {"modrinth": "https://mr.example/1.1.0", "curseforge": "https://cf.example/1.1.0"}}},
                 {"id": "1.2.0", "tags": ["other"], "releasedAt": 3000}]}""");
        // Each changelog reads "Notes of " plus its version, which the screen tests look for to
        // tell which version is open.
        for (String v : List.of("1.0.0", "1.1.0", "1.2.0")) Pack.write(site, "versions/" + v + "/changelog.txt", "Notes of " + v);
        // The hotfix index lists one path per line, relative to hotfixes/1.0.0/, and each listed
        // file is written next to it.
        Pack.write(site, "hotfixes/1.0.0/hotfixes.txt", "a.txt\nconfig/fix.txt");
        Pack.write(site, "hotfixes/1.0.0/a.txt", "a");
        Pack.write(site, "hotfixes/1.0.0/config/fix.txt", "fixed");
        return site;
    }

    /**
     * The version, type and advanced settings go straight into the pack config. In these tests
     * type 2 with TAGS gives the Update or Changelog button, while type 0 gives "Modpack Info".
     */
    private Path game(String url, String version, int type, String advanced) throws IOException {
        Path game = tmp.resolve("game");
        Pack.config(game, version, "Pack", type, url, advanced);
        // This text is what the Modpack Info entry and InfoScreen are expected to show.
        Pack.write(game, "config/modpack-update-checker/modpack-info.txt", "Pack info text");
        return game;
    }

    /**
     * The failure message is built only when an assertion fails and includes the whole output, so
     * a missing line can be found by reading it.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), () -> "missing " + part + " in:\n" + out);
    }

    private static void lacks(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), () -> "unexpected " + part + " in:\n" + out);
    }

    /**
     * Keeps the output from the final echo of a command, for commands given more than once in a
     * run; the command must appear, or lastIndexOf returns -1 and substring throws.
     */
    private static String last(String out, String line) {
        return out.substring(out.lastIndexOf("> " + line + "\n"));
    }

    /**
     * With offsets 5 and -3 the button lands at 113 - 24 + 5 = 94 and 108 - 3 = 105; without
     * offsets it sits at 113 - 24 = 89, 108.
     */
    @Test // the title button sits 24 px left of Singleplayer moved by the offsets, says update/changelog/info, and opens the changelog screen.
    void titleButton() throws Exception {
        try (FileServer server = new FileServer(site())) {
            String out = HostRun.run(game(server.url(), "1.0.0", 2, TAGS + ", \"buttonXOffset\": 5, \"buttonYOffset\": -3"), "click Update");
            has(out, "widget 113,108 200x20 active \"Singleplayer\"", "widget 94,105 200x20 active \"Update Available!\" Button");
            has(HostRun.after(out, "click Update"), SCREENS + "changelog.NewChangelogScreen");
            // Running 1.1.0, the latest tag-passing version, turns the label to "Changelog".
            has(HostRun.run(game(server.url(), "1.1.0", 2, TAGS)), "widget 89,108 200x20 active \"Changelog\" Button");
            has(HostRun.run(game(server.url(), "1.1.0", 0, "")), "widget 89,108 200x20 active \"Modpack Info\" Button");
            lacks(HostRun.run(game(server.url(), "1.1.0", 0, "\"addButton\": false")), "\"Modpack Info\" Button");
        }
    }

    @Test // the update and hotfix toasts show once on the title screen; none when the online info failed.
    void toastsOnce() throws Exception {
        Path site = site();
        Pack.write(site, "broken/hotfixes/1.0.0/hotfixes.txt", "a.txt");
        Pack.write(site, "broken/hotfixes/1.0.0/a.txt", "a");
        try (FileServer server = new FileServer(site)) {
            // The exact match after the final "toasts" shows that each toast appeared once, even
            // after leaving for the changelog, returning with Done and waiting again.
            String out = HostRun.after(HostRun.run(game(server.url(), "1.0.0", 2, TAGS), "wait 300", "click Update", "click Done", "wait 300", "toasts"), "toasts");
            assertEquals("> toasts\ntoast \"Modpack Update Available: You have 1.0.0, the latest is 1.1.0\"\ntoast \"Hotfix Available: Open the changelog to apply it.\"\n", out);
            // The "broken/" base holds hotfix files but no meta.json, so the online info fails and
            // no toast at all may appear, not even the hotfix one.
            has(HostRun.run(game(server.url() + "broken/", "1.0.0", 2, ""), "wait 300", "toasts"), "toasts: none");
        }
    }

    @Test // the changelog screen lists tag-passing versions and the info entry; link buttons follow each version, ask first and return; switch cycles; hotfix, Done, Escape.
    void changelogScreen() throws Exception {
        try (FileServer server = new FileServer(site())) {
            String out = HostRun.run(game(server.url(), "1.0.0", 2, TAGS), "click Update", "click 1.1.0", "click Modrinth", "click Open in Browser", "links",
                    "click 1.0.0", "click Generic", "click Cancel", "click 1.1.0", "click CurseForge", "click Cancel", "click Modpack Info",
                    "click Lavender", "click Basic", "click Hotfixes", "key escape", "click Done", "click Update", "key escape");
            // Before any version is chosen, all three link buttons are inactive and the unlisted
            // 1.2.0 must not appear.
            String first = HostRun.after(out, "click Update");
            has(first, "text 10,62 #FFFF55 \"1.1.0\"", "text 10,84 #55FF55 \"1.0.0\"", "text 28,43 #AAAAAA \"Modpack Info\"", "text 150,106 #AAAAAA \"Pack info text\"",
                    "inactive \"Modrinth\"", "inactive \"Generic\"", "inactive \"CurseForge\"", "widget 215,215 98x20 active \"Hotfixes\"", "active \"Lavender\"");
            lacks(first, "1.2.0");
            // 1.1.0 has Modrinth and CurseForge links but no generic one, so only those two
            // buttons turn active.
            has(HostRun.after(out, "click 1.1.0"), "\"Notes of 1.1.0\"", "\"v1.1.0\"", "active \"Modrinth\"", "inactive \"Generic\"", "active \"CurseForge\"");
            lacks(HostRun.after(out, "click 1.1.0"), "inactive \"Modrinth\"", "inactive \"CurseForge\"");
            // A link button first asks through ConfirmLinkScreen; confirming returns to the
            // changelog and records the opened URL.
            has(HostRun.after(out, "click Modrinth"), "screen net.minecraft.client.gui.screens.ConfirmLinkScreen", "\"https://mr.example/1.1.0\"");
            has(HostRun.after(out, "click Open in Browser"), SCREENS + "changelog.NewChangelogScreen");
            has(HostRun.after(out, "links"), "opened https://mr.example/1.1.0");
            // The leading space keeps " active \"Generic\"" from matching inside "inactive
            // \"Generic\"".
            has(HostRun.after(out, "click 1.0.0"), "\"Notes of 1.0.0\"", "inactive \"Modrinth\"", " active \"Generic\"", "inactive \"CurseForge\"");
            has(HostRun.after(out, "click Generic"), "\"https://dl.example/1.0.0\"");
            has(HostRun.after(out, "click CurseForge"), "\"https://cf.example/1.1.0\"");
            has(HostRun.after(out, "click Modpack Info"), "\"Pack info text\"", "inactive \"Modrinth\"", "inactive \"CurseForge\"");
            has(HostRun.after(out, "click Lavender"), "active \"Basic\" Button");
            has(HostRun.after(out, "click Basic"), "active \"Lavender\" Button");
            has(HostRun.after(out, "click Hotfixes"), SCREENS + "HotfixScreen");
            has(HostRun.after(out, "key escape"), SCREENS + "changelog.NewChangelogScreen");
            has(HostRun.after(out, "click Done"), "screen net.minecraft.client.gui.screens.TitleScreen");
            // Escape is sent twice, so the last one is found with lastIndexOf; it must leave the
            // reopened changelog for the title screen.
            has(out.substring(out.lastIndexOf("> key escape")), "screen net.minecraft.client.gui.screens.TitleScreen");
        }
    }

    @Test // the bundled renderer shows colours, links that ask before opening, lists, headers, quotes, rules and URL images; the basic one shows the raw text.
    void markdown() throws Exception {
        Path site = site();
        // A blank 40x30 PNG, whose size must reappear on the rendered image line.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", site.resolve("pic.png").toFile());
        try (FileServer server = new FileServer(site)) {
            // Written after the server starts because the image link needs the server's URL; it
            // replaces the plain 1.1.0 changelog from site().
            Pack.write(site, "versions/1.1.0/changelog.txt", "{#FF5555}Red{} **bold** *it*\n\n[site](https://a.example/x)\n\n- item\n\n# Head\n\n> quoted\n\n---\n\n![pic](" + server.url() + "pic.png)");
            // Scrolling down by 20 brings the quote, rule and image into view before they are
            // checked.
            String out = HostRun.run(game(server.url(), "1.0.0", 2, TAGS), "click Update", "click 1.1.0", "click site", "click Open in Browser", "links",
                    "scroll 280 150 -20", "click Lavender");
            has(HostRun.after(out, "click 1.1.0"), "text 150,106 #FF5555 \"Red bold it\"", "text 150,124 #5555FF \"site\"", "#AAAAAA \" • item\"", "#AAAAAA \"Head\"");
            has(HostRun.after(out, "click site"), "ConfirmLinkScreen", "\"https://a.example/x\"");
            has(HostRun.after(out, "links"), "opened https://a.example/x");
            has(HostRun.after(out, "scroll 280 150 -20"), "#555555 \"quoted\"", "#555555 \"-----", " 40x30 modpack-update-checker:generated/");
            // After "Lavender" switches to the basic renderer, the markdown shows as raw text,
            // braces and asterisks included.
            has(HostRun.after(out, "click Lavender"), "text 150,106 #AAAAAA \"{#FF5555}Red{} **bold** *it*\"", "\"- item\"");
        }
    }

    @Test // the hotfix screen lists the files; select all, deselect all, toggle; apply downloads with progress, keeps the player meanwhile, toasts, refreshes.
    void hotfixes() throws Exception {
        Path site = site();
        // Replaces the index so the second hotfix file is config/slow.txt, the one the server
        // delays.
        Pack.write(site, "hotfixes/1.0.0/hotfixes.txt", "a.txt\nconfig/slow.txt");
        Pack.write(site, "hotfixes/1.0.0/config/slow.txt", "fixed");
        // Port 0 lets the system pick a free port, read back below to build the game's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Path file = site.resolve(exchange.getRequestURI().getPath().substring(1));
            // An 800 ms delay keeps the download running long enough to see its progress and to
            // send Escape during it.
            if (file.endsWith("slow.txt")) try {
                Thread.sleep(800);
            } catch (InterruptedException ignored) {
            }
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // Missing or empty files get 404 with length -1, meaning no body; everything else gets
            // 200 and its bytes.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Path game = game("http://127.0.0.1:" + server.getAddress().getPort() + "/", "1.0.0", 2, TAGS);
            // Only config/slow.txt is selected at Apply, so progress reads "1/1"; waiting 2500 ms
            // outlasts the 800 ms delay.
            String out = HostRun.run(game, "click Update", "click Hotfixes", "click Select All", "click Deselect All", "click config/slow.txt", "click Apply",
                    "key escape", "wait 2500", "toasts", "click Done", "click Hotfixes");
            has(HostRun.after(out, "click Hotfixes"), SCREENS + "HotfixScreen", "#FFFFFF \"a.txt\"", "#FFFFFF \"config/slow.txt\"");
            has(HostRun.after(out, "click Select All"), "#00FF00 \"a.txt\"", "#00FF00 \"config/slow.txt\"");
            has(HostRun.after(out, "click Deselect All"), "#FFFFFF \"a.txt\"", "#FFFFFF \"config/slow.txt\"");
            has(HostRun.after(out, "click config/slow.txt"), "#FFFFFF \"a.txt\"", "#00FF00 \"config/slow.txt\"");
            has(HostRun.after(out, "click Apply"), "\"Downloading 1/1: config/slow.txt (0%)\"", "\"Downloading, please stay on this screen...\"");
            // Escape during the download must not leave the hotfix screen.
            has(HostRun.after(out, "key escape"), SCREENS + "HotfixScreen", "\"Downloading 1/1: config/slow.txt (0%)\"");
            has(HostRun.after(out, "wait 2500"), "\"a.txt\"", "\"Hotfixes\"");
            lacks(HostRun.after(out, "wait 2500"), "Downloading", "slow.txt");
            has(HostRun.after(out, "toasts"), "toast \"Hotfix Applied: Restart the game to use it.\"");
            has(HostRun.after(out, "click Done"), "active \"Hotfixes\" Button");
            has(last(out, "click Hotfixes"), "\"a.txt\"");
            lacks(last(out, "click Hotfixes"), "slow.txt");
            assertEquals("fixed", Files.readString(game.resolve("config/slow.txt")));
        } finally {
            server.stop(0);
        }
    }

    @Test // missing platform mods open their screen at the title; per row download or ask-then-open, copy link; download all; mods folder; quit.
    void missingMods() throws Exception {
        Path site = site();
        Pack.write(site, "files/moda-1.0.jar", "A");
        Pack.write(site, "files/modd-3.0.jar", "D");
        try (FileServer server = new FileServer(site)) {
            Path game = game(server.url(), "1.0.0", 2, TAGS);
            // An empty present-2.0.jar satisfies the exact id and version check of "present", so
            // that mod must not be listed, with its checker written in upper case.
            Pack.write(game, "mods/present-2.0.jar", "");
            // "URL/" is replaced by the server URL, so the direct downloads of moda and modd come
            // from the served site.
            Pack.write(game, "config/modpack-update-checker/platform-mods.json", """
                    {"schemaVersion": 1, "mods": [
                     {"id": "moda", "displayName": "Mod A", "predicate": "1.0", "presenceChecker": "id_match", "download": "direct:URL/files/moda-1.0.jar"},
                     {"id": "modb", "predicates": ["2.0", "2.1"], "presenceChecker": "id_version_exact_match", "download": "https://example.com/modb"},
                     {"id": "present", "predicate": "2.0", "presenceChecker": "ID_VERSION_EXACT_MATCH", "download": "https://example.com/present"},
                     {"id": "modd", "displayName": "Mod D", "predicate": "3.0", "presenceChecker": "id_match", "download": "direct:URL/files/modd-3.0.jar"}]}
                    """.replace("URL/", server.url()));
            // Point 268,84 falls inside the modb "Download" button at 218,74 sized 100x20; 368,84
            // lies right of it, on the control whose click the clipboard check ties to modb's
            // link.
            String out = HostRun.run(game, "click Download Direct", "click 268 84", "click Cancel", "click 368 84", "clipboard", "click Download All",
                    "click Open Mods Folder", "links", "click Quit Game", "screen");
            // The output before the first command echo is the screen shown at startup.
            String start = out.substring(0, out.indexOf("> "));
            // modb has no display name, so its id and its two predicates, "[2.0, 2.1]", are shown.
            has(start, SCREENS + "missingmods.MissingModsScreen", "\"Mod A\"", "\"modb\"", "\"[2.0, 2.1]\"", "\"Mod D\"", "\"You do not have this installed.\"",
                    "button 218,36 100x20 active \"Download Direct\"", "button 218,74 100x20 active \"Download\"", "active \"Open Mods Folder\"");
            lacks(start, "\"present\"");
            // "Download Direct" downloads Mod A first; its button turns to "Downloaded", and Mod
            // D's row below still offers the direct download.
            has(HostRun.after(out, "click Download Direct"), "button 218,36 100x20 inactive \"Downloaded\"", "button 218,112 100x20 active \"Download Direct\"");
            has(HostRun.after(out, "click 268 84"), "ConfirmLinkScreen", "\"https://example.com/modb\"");
            has(HostRun.after(out, "click Cancel"), SCREENS + "missingmods.MissingModsScreen", "button 218,36 100x20 inactive \"Downloaded\"");
            has(HostRun.after(out, "clipboard"), "clipboard \"https://example.com/modb\"");
            // Download All fetches the remaining direct mod, Mod D, but leaves modb, which has
            // only a web link, as "Download".
            has(HostRun.after(out, "click Download All"), "button 218,112 100x20 inactive \"Downloaded\"", "button 218,74 100x20 active \"Download\"");
            has(HostRun.after(out, "links"), "opened " + game.resolve("mods").toFile().toURI());
            assertEquals("A|D", Files.readString(game.resolve("mods/moda-1.0.jar")) + "|" + Files.readString(game.resolve("mods/modd-3.0.jar")));
            // The final "screen" command must never be echoed, so the run has to end at "Quit
            // Game".
            lacks(out, "> screen");
        }
    }

    @Test // the older screens opened by class show their content and their buttons work; a ChangelogScreen row opens SpecificVersionScreen.
    void olderScreens() throws Exception {
        try (FileServer server = new FileServer(site())) {
            // Screens are opened by class name rather than reached through buttons.
            String out = HostRun.run(game(server.url(), "1.0.0", 2, TAGS), "open ModpackUpdateScreen", "click Modpack Info", "click Changelog", "click Hotfixes",
                    "key escape", "click Done", "open ChangelogScreen", "click 1.1.0", "click Done", "open FlowScreen", "key escape");
            has(HostRun.after(out, "open ModpackUpdateScreen"), SCREENS + "ModpackUpdateScreen", "\"Pack 1.1.0\"", "\"Notes of 1.1.0\"", "active \"Hotfixes\"");
            has(HostRun.after(out, "click Modpack Info"), SCREENS + "InfoScreen", "\"Pack info text\"", "active \"Changelog\"");
            has(HostRun.after(out, "click Changelog"), SCREENS + "ModpackUpdateScreen");
            has(HostRun.after(out, "click Hotfixes"), SCREENS + "HotfixScreen", "\"config/fix.txt\"");
            has(HostRun.after(out, "key escape"), SCREENS + "ModpackUpdateScreen");
            has(HostRun.after(out, "click Done"), "screen net.minecraft.client.gui.screens.TitleScreen");
            has(HostRun.after(out, "open ChangelogScreen"), "#FFFF55 \"1.1.0\"", "#55FF55 \"1.0.0\"", "\"Released on 1970-01-01\"", "\"Click to view changelog.\"");
            has(HostRun.after(out, "click 1.1.0"), SCREENS + "changelog.SpecificVersionScreen", "\"Pack 1.1.0\"", "\"Notes of 1.1.0\"", "\"[Download Links]\"",
                    "\"Curseforge: https://cf.example/1.1.0\"", "\"Modrinth: https://mr.example/1.1.0\"");
            // "Done" is clicked twice, so the last one is checked; it must return from
            // SpecificVersionScreen to ChangelogScreen.
            has(last(out, "click Done"), SCREENS + "changelog.ChangelogScreen");
            has(HostRun.after(out, "open FlowScreen"), SCREENS + "flow.FlowScreen", "\"BIG TEXT\"", "\" • 1\"", "\"bold italic text.\"");
            has(last(out, "key escape"), SCREENS + "changelog.ChangelogScreen");
        }
    }

    @Test // corner buttons: support link asks first and returns; with .mpuc-author the editor (migrate, reload config, reload hotfixes, debug); in development debug and flow test.
    void cornerButtons() throws Exception {
        try (FileServer server = new FileServer(site())) {
            Path game = game(server.url(), "1.0.0", 2, TAGS);
            // Without .mpuc-author and the development property, the buttons at 382,3 and 360,3
            // must not exist.
            lacks(HostRun.after(HostRun.run(game, "click Update"), "click Update"), "widget 382,3", "widget 360,3");
            Path config = game.resolve("config/modpack-update-checker/config.json");
            // Lowering the schema version to 8 gives "Migrate Config" something to do; the final
            // assertion checks that 9 was written back to the file.
            Files.writeString(config, Files.readString(config).replace("\"schemaVersion\": 9", "\"schemaVersion\": 8"));
            Pack.write(game, ".mpuc-author", "");
            // Each clicked point falls inside a 20x20 corner widget: 392,13 in the one at 382,3,
            // 414,13 in 404,3, 370,13 in 360,3 and 348,13 in 338,3.
            String out = HostRun.run(game, List.of("mpuc.dev=true"), "click Update", "click 392 13", "click Open in Browser", "links",
                    "click 414 13", "click Migrate Config", "click Reload Config", "click Reload Hotfixes", "click Debug Info", "key escape", "click Done",
                    "click 370 13", "key escape", "click 348 13");
            has(HostRun.after(out, "click Update"), "widget 404,3 20x20 active", "widget 382,3 20x20 active", "widget 360,3 20x20 active", "widget 338,3 20x20 active");
            has(HostRun.after(out, "click 392 13"), "ConfirmLinkScreen", "\"https://donations.example/modpack-maker\"");
            has(HostRun.after(out, "click Open in Browser"), SCREENS + "changelog.NewChangelogScreen");
            has(HostRun.after(out, "links"), "opened https://donations.example/modpack-maker");
            has(HostRun.after(out, "click 414 13"), SCREENS + "EditorScreen", "\"Welcome to the editor\"");
            has(HostRun.after(out, "click Migrate Config"), "\"Migrated config from v8 to v9\"");
            has(HostRun.after(out, "click Reload Config"), "\"Reloaded config.\"");
            has(HostRun.after(out, "click Reload Hotfixes"), "\"Reloaded hotfixes.\"");
            has(HostRun.after(out, "click Debug Info"), SCREENS + "DebugScreen", "\"Schema version: v9\"", "\"Latest Modpack Version: 1.1.0\"");
            has(HostRun.after(out, "key escape"), SCREENS + "EditorScreen");
            has(HostRun.after(out, "click 370 13"), SCREENS + "DebugScreen");
            // The flow test button opens ScrollableFlowScreen.
            has(HostRun.after(out, "click 348 13"), SCREENS + "flow.ScrollableFlowScreen", "\"Flow Test\"");
            assertTrue(Files.readString(config).contains("\"schemaVersion\": 9"));
        }
    }
}
