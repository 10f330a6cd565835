/*
 * Checks client-side behaviour against a game directory and a local file server: how the bundled
 * and basic Markdown renderers and the changelog link parser style text, how flow widgets lay out
 * children, how hotfix listings are filtered and applied, and how platform-mod lists are parsed,
 * checked and downloaded. Rendering checks go through draw, which renders a widget into a
 * recording GuiGraphics and prints each drawn item as one line, and runs, which prints styled text
 * with a marker at every style change. setUp runs before every test, and the config helper must
 * run before Hotfixes.init so that init sees the chosen checker.
 */
package com.valnovio.mpuc;

import com.sun.net.httpserver.HttpServer;
import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.client.gui.widget.flow.CoordWrapper;
import com.valnovio.mpuc.client.gui.widget.flow.markdown.WidgetCompiler;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.BoxWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.config.PlatformMods;
import com.valnovio.mpuc.config.PlatformMods.PlatformMod;
import com.valnovio.mpuc.config.PlatformMods.PresenceCheckers;
import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.Pack;
import com.valnovio.mpuc.util.ChangelogUtils;
import com.valnovio.mpuc.util.HotfixApplier;
import com.valnovio.mpuc.util.HotfixEventHandler;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class ClientRulesTest {
    /**
     * Shares the game directory with ConfigRulesTest, so both suites read and write the same
     * place; setUp resets it before each test.
     */
    static final Path GAME = ConfigRulesTest.GAME;
    /**
     * Per-test folder that FileServer serves as the remote site; JUnit gives each test a new one.
     */
    @TempDir
    Path site;

    @BeforeEach
    void setUp() throws IOException {
        // The directory is reset before the client is created on it, so each test starts with the
        // directory as freshGameDir leaves it.
        ConfigRulesTest.freshGameDir();
        Minecraft.create(GAME, 427, 240);
    }

    /**
     * Prints the sequence as text with a {…} marker before each character whose style differs from
     * the previous one: b, i and u for bold, italic and underline, then the colour, then >uri for
     * an open-URL click. The first character always gets a marker because no style equals null, so
     * unstyled text starts with {}. For example, "see " followed by a blue underlined link "docs"
     * prints {}see {ublue>…}docs.
     */
    private static String runs(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        // One-slot array so the lambda can update the previous style.
        Style[] last = {null};
        text.accept((i, s, c) -> {
            if (!s.equals(last[0])) out.append('{').append(s.isBold() ? "b" : "").append(s.isItalic() ? "i" : "").append(s.isUnderlined() ? "u" : "")
                    .append(s.getColor() == null ? "" : s.getColor()).append(s.getClickEvent() instanceof ClickEvent.OpenUrl u ? ">" + u.uri() : "").append('}');
            last[0] = s;
            out.appendCodePoint(c);
            // Returning true keeps the visitor going to the end of the sequence.
            return true;
        });
        return out.toString();
    }

    /**
     * Renders the widget at the given width and at its own requested height, then lists what was
     * drawn, one line per item in the form "kind x,y wxh text".
     */
    private static String draw(AbstractWidget widget, int width) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance()) {
            @Override
            public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
                // Compares the size of the recorded list before and after the real drawString. If
                // that call added an entry, the entry is swapped for a copy whose text is the runs
                // form of the styled sequence, so expected lines can check styles as well as
                // positions.
                int size = drawn.size(), end = super.drawString(font, text, x, y, color, shadow);
                if (drawn.size() > size) {
                    Drawn d = drawn.remove(size);
                    drawn.add(new Drawn(d.kind(), runs(text), d.x(), d.y(), d.w(), d.h(), d.color(), true));
                }
                return end;
            }
        };
        widget.render(new Context(graphics), width, widget.getRequestedHeight(), -1, -1, false, 0);
        StringBuilder out = new StringBuilder();
        // Fill and blit entries print their own text field too, which is why expected fill lines
        // end in a space before the newline.
        for (GuiGraphics.Drawn d : graphics.drawn) out.append(d.kind()).append(' ').append(d.x()).append(',').append(d.y()).append(' ').append(d.w()).append('x').append(d.h()).append(' ').append(d.text()).append('\n');
        return out.toString();
    }

    /**
     * Writes a pack config at version 1.0.0 named Pack with the given checker type and update URL,
     * then loads it into ConfigInstances, so code that reads the config afterwards sees this one.
     */
    private static void config(int type, String url) throws IOException {
        Pack.config(GAME, "1.0.0", "Pack", type, url, "");
        ConfigInstances.setModpackUpdateCheckerConfig(MpucConfig.load());
    }

    @Test // Markdown: the bundled renderer's bold, italic, colours, links, lists, headers, quotes, rules and URL images; the basic one keeps markers.
    void markdownRenderers() throws IOException {
        // A blank 40x30 PNG for the image line; none.png is never written, so that image fails to
        // load.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", site.resolve("pic.png").toFile());
        try (FileServer server = new FileServer(site)) {
            // URL/ marks where the server address goes, because the server's port differs from run
            // to run.
            String text = "Plain **bold** *it* {#FF0000}red{} [site](https://a.example/x)\n\n- one\n  - inner\n- two\n\n1. first\n2. second\n\n# Head\n\n> quoted\n\n---\n\n![pic](URL/pic.png)\n\n![gone](URL/none.png)".replace("URL/", server.url());
            String bundled = draw(WidgetCompiler.widget(300, 300, 0).process(text), 300);
            // Widths in these lines work out to 6 per character: " • one" is 6 characters and 36
            // wide. Rows are 9 high and a blank Markdown line leaves one empty row, so the list
            // starts at 18. The loaded image is blitted at its 40x30 size from a generated
            // texture, and the missing one as a 16x16 missing texture.
            for (String line : List.of("text 0,0 132x9 {gray}Plain {bgray}bold{gray} {igray}it{gray} {#FF0000}red{gray} {blue>https://a.example/x}site\n",
                    "text 0,18 36x9 {gray} • one\ntext 0,27 84x9 {gray}    • inner   \ntext 0,36 36x9 {gray} • two\n", "text 0,54 54x9 {gray} 1. first\ntext 0,63 60x9 {gray} 2. second\n",
                    "text 0,81 60x23 {gray}Head\n", "text 5,112 36x9 {dark_gray}quoted\nfill 0,112 3x9 \n", "text 0,139 300x9 {dark_gray}" + "-".repeat(50) + "\n",
                    "blit 0,157 40x30 modpack-update-checker:generated/", "blit 0,205 16x16 minecraft:missing_texture\n"))
                assertTrue(bundled.contains(line), line + " in\n" + bundled);
            // The address is turned back into URL/ so the expected lines stay the same on any
            // port. The basic renderer keeps the Markdown markers as text and only turns the link
            // and the image link into underlined blue links.
            String basic = draw(MarkdownRenderer.BASIC.render(300, 300, 0, text, ChatFormatting.GRAY), 300).replace(server.url(), "URL/");
            for (String line : List.of("text 0,0 234x9 {gray}Plain **bold** *it* {#FF0000}red{} {ublue>https://a.example/x}site\n", "text 0,27 54x9 {gray}  - inner\n",
                    "text 0,81 36x9 {gray}# Head\ntext 0,99 48x9 {gray}> quoted\ntext 0,117 18x9 {gray}---\ntext 0,135 24x9 {gray}!{ublue>URL/pic.png}pic\n"))
                assertTrue(basic.contains(line), line + " in\n" + basic);
        }
    }

    @Test // ChangelogUtils: [name](url) and bare http/https/ftp/file URLs become blue underlined links; CRLF becomes LF; the rest stays plain.
    void changelogLinks() {
        // The [docs] link shows only its name and the bare URL shows itself, while the period
        // after it stays outside the link; the CRLF becomes a plain newline.
        assertEquals("{}see {ublue>https://a.example/d?q=1}docs{} and {ublue>https://b.example/x}https://b.example/x{}. end\nnext",
                runs(ChangelogUtils.fromString("see [docs](https://a.example/d?q=1) and https://b.example/x. end\r\nnext").getVisualOrderText()));
        assertEquals("{ublue>ftp://f.example/a}ftp://f.example/a{} {ublue>file:///tmp/x}file:///tmp/x{} [bad](nope) www.c.example",
                runs(ChangelogUtils.fromString("ftp://f.example/a file:///tmp/x [bad](nope) www.c.example").getVisualOrderText()));
        // getString drops styles, so this checks the characters alone: the text containing | comes
        // out once, not repeated.
        assertEquals("a https://x.example/a|b c", ChangelogUtils.fromString("a https://x.example/a|b c").getString(), "a URL that can't be parsed leaves the text once");
    }

    @Test // Flow layout: children follow each other edge to edge; wider ones shrink to the width; flex sizes to content within its cap and re-lays its parent.
    void flowLayout() {
        Minecraft mc = Minecraft.getInstance();
        // The column is 100 wide; the row is 100 by 8 and lays its children side by side.
        FlowWidget column = new FlowWidget(mc, 100, 200, FlowWidget.Direction.VERTICAL), row = new FlowWidget(mc, 100, 8, FlowWidget.Direction.HORIZONTAL);
        // A flex box capped at 60 wide that starts with no height and sizes to its children.
        FlexFlowWidget flex = new FlexFlowWidget(mc, 60, 0, FlowWidget.Direction.VERTICAL);
        column.addChild(new BoxWidget(mc, 50, 10, ChatFormatting.RED));
        // This box is wider than the column, so it is shrunk to 100 keeping its ratio: 40 × 100 /
        // 250 gives the 16 height in the expected fill at 0,10.
        column.addChild(new BoxWidget(mc, 250, 40, ChatFormatting.RED));
        column.addChild(row);
        row.addChild(new BoxWidget(mc, 20, 5, ChatFormatting.RED));
        row.addChild(new BoxWidget(mc, 30, 8, ChatFormatting.RED));
        column.addChild(flex);
        column.addChild(new BoxWidget(mc, 7, 7, ChatFormatting.RED));
        flex.addChild(new BoxWidget(mc, 30, 10, ChatFormatting.RED));
        // Positions stack: 10 + 16 puts the row at 26, and the row's height of 8 puts the flex box
        // at 34.
        String before = "fill 0,0 50x10 \nfill 0,10 100x16 \nfill 0,26 20x5 \nfill 20,26 30x8 \nfill 0,34 30x10 \n";
        assertEquals(before + "fill 0,44 7x7 \n", draw(column, 100));
        // With one 30x10 child, the flex box reports exactly that size, under its 60 cap.
        assertEquals(30 + "x" + 10, flex.getRequestedWidth() + "x" + flex.getRequestedHeight());
        // An 80-wide child exceeds the cap, so it is drawn 60 wide and 20 × 60 / 80 = 15 high,
        // making the flex box 60 by 10 + 15 = 25.
        flex.addChild(new BoxWidget(mc, 80, 20, ChatFormatting.RED));
        assertEquals(60 + "x" + 25, flex.getRequestedWidth() + "x" + flex.getRequestedHeight());
        // The column lays itself out again after the flex box grows, so the last box moves from 44
        // to 34 + 25 = 59.
        assertEquals(before + "fill 0,44 60x15 \nfill 0,59 7x7 \n", draw(column, 100));
        BoxWidget a = new BoxWidget(mc, 10, 10, ChatFormatting.RED);
        a.setWidth(10);
        a.setHeight(4);
        // a is set to 10x4 and placed at 3,5, giving a right edge of 13 and a bottom edge of 9.
        CoordWrapper at = new CoordWrapper(a, 3, 5);
        assertEquals(List.of(13, 9), List.of(at.getRightX(), at.getBottomY()));
        // A wrapper whose corner sits exactly at 13,9 counts as overlapping, so the edges are
        // inclusive.
        assertTrue(at.overlapsWith(new CoordWrapper(a, 13, 9)));
        // One column further right, at 14, no longer overlaps; a new 5x5 box placed at 4,6 is also
        // not reported as overlapping.
        assertFalse(at.overlapsWith(new CoordWrapper(a, 14, 0)) || at.overlapsWith(new CoordWrapper(new BoxWidget(mc, 5, 5, ChatFormatting.RED), 4, 6)));
    }

    @Test // Hotfix listing: a listed file is offered when missing or different; blank, outside, 404 ones never; spaces sent as %20; only types 1 and 2; local/ in development.
    void hotfixListing() throws Exception {
        // The listing mixes cases: padding and a CRLF around config/a.txt, a blank line, a path
        // that climbs out of the folder, ".", a name the server lacks, and a path with spaces.
        Pack.write(site, "hotfixes/1.0.0/hotfixes.txt", " config/a.txt \r\n\nsame.txt\ndiff.txt\n../evil.txt\n.\nmissing.txt\nsub dir/b c.txt\n");
        for (String f : List.of("config/a.txt", "same.txt", "diff.txt", "sub dir/b c.txt", "../evil.txt")) Pack.write(site, "hotfixes/1.0.0/" + f, "new " + f);
        // same.txt matches the server's copy and diff.txt does not, so only diff.txt is offered.
        Pack.write(GAME, "same.txt", "new same.txt");
        Pack.write(GAME, "diff.txt", "old");
        // A separate listing under .local/p, read only in the development run at the end.
        Pack.write(GAME, ".local/p/hotfixes/1.0.0/hotfixes.txt", "x.txt");
        Pack.write(GAME, ".local/p/hotfixes/1.0.0/x.txt", "x");
        try (FileServer server = new FileServer(site)) {
            config(2, server.url());
            Hotfixes.init();
            // The trimmed config/a.txt, diff.txt and the spaced path survive; same.txt,
            // ../evil.txt, ".", the blank line and the 404 missing.txt are dropped.
            assertEquals(List.of("config/a.txt", "diff.txt", "sub dir/b c.txt"), Hotfixes.availableHotfixes);
            assertTrue(Hotfixes.hotfixAvailable && Hotfixes.hotfixesEnabled);
            // Checker type 3 turns hotfixes off altogether.
            config(3, server.url());
            Hotfixes.init();
            assertFalse(Hotfixes.hotfixAvailable || Hotfixes.hotfixesEnabled);
            // Type 1 with a URL that has no listing keeps hotfixes enabled but finds none to
            // offer.
            config(1, server.url() + "nothing/");
            Hotfixes.init();
            assertEquals(List.of(true, false), List.of(Hotfixes.hotfixesEnabled, Hotfixes.hotfixAvailable));
        }
        // A local/ URL offers nothing outside development mode.
        config(1, "local/p/");
        Hotfixes.init();
        assertFalse(Hotfixes.hotfixAvailable);
        // With mpuc.dev set, local/p/ is read from .local/p in the game dir. The property is
        // cleared in finally so that later tests run outside development mode.
        System.setProperty("mpuc.dev", "true");
        try {
            Hotfixes.init();
        } finally {
            System.clearProperty("mpuc.dev");
        }
        assertEquals(List.of("x.txt"), Hotfixes.availableHotfixes);
    }

    @Test // Hotfix applier: downloads each chosen file into the game dir with progress, then re-reads the listing and reports; a failed download reports an error.
    void hotfixApplier() throws Exception {
        Pack.write(site, "hotfixes/1.0.0/hotfixes.txt", "config/a.txt\nsub dir/b.txt\nc.txt");
        for (String f : List.of("config/a.txt", "sub dir/b.txt", "c.txt")) Pack.write(site, "hotfixes/1.0.0/" + f, "new " + f);
        try (FileServer server = new FileServer(site)) {
            config(1, server.url());
            Hotfixes.init();
            // The handler logs each callback together with whether a download is in progress. done
            // is released on the two callbacks that end a run, so the test can wait until a run
            // reports that it has finished.
            List<String> events = new ArrayList<>();
            Semaphore done = new Semaphore(0);
            HotfixEventHandler handler = new HotfixEventHandler() {
                public void beforeDownload(int n, int of, String name, int percent) {
                    events.add(n + "/" + of + " " + name + " " + percent + "% " + HotfixApplier.isDownloading());
                }

                public void afterDownload() {
                    events.add("after " + HotfixApplier.isDownloading());
                }

                public void onError() {
                    events.add("error " + HotfixApplier.isDownloading());
                    done.release();
                }

                public void afterHotfixInit() {
                    events.add("init " + Hotfixes.availableHotfixes);
                    done.release();
                }
            };
            // The wait is capped at 10 seconds, so a run that never reports fails the test instead
            // of hanging.
            assertFalse(HotfixApplier.applyHotfixes(List.of("config/a.txt", "sub dir/b.txt"), handler));
            assertTrue(done.tryAcquire(10, TimeUnit.SECONDS));
            // Percent is the share already done before each file: 0 of 2 gives 0% and 1 of 2 gives
            // 50%. The downloading flag is off by afterDownload, and the re-read listing leaves
            // only c.txt because the other two now match.
            assertEquals(List.of("1/2 config/a.txt 0% true", "2/2 sub dir/b.txt 50% true", "after false", "init [c.txt]"), events);
            // Files land at their listed paths under the game dir, which creates config/ and the
            // spaced sub dir.
            assertEquals("new config/a.txt|new sub dir/b.txt", Files.readString(GAME.resolve("config/a.txt")) + "|" + Files.readString(GAME.resolve("sub dir/b.txt")));
            // Removing c.txt from the server makes the next download fail.
            Files.delete(site.resolve("hotfixes/1.0.0/c.txt"));
            events.clear();
            assertFalse(HotfixApplier.applyHotfixes(List.of("c.txt"), handler));
            assertTrue(done.tryAcquire(10, TimeUnit.SECONDS), "a failed download reaches the handler");
            // On failure neither afterDownload nor afterHotfixInit runs, and the flag is already
            // off when onError is called.
            assertEquals(List.of("1/1 c.txt 0% true", "error false"), events);
        }
    }

    @Test // Platform mods: platform-mods.json (predicate or predicates, name defaults to id, checker in any case, direct: links); bad schema or entry fails; no file, no mods.
    void platformModsParsing() throws IOException {
        String file = "config/modpack-update-checker/platform-mods.json";
        // With no file present, deserialize returns an empty list rather than failing.
        assertTrue(PlatformMods.deserialize().isEmpty());
        Pack.write(GAME, file, """
                {"schemaVersion": 1, "mods": [
                 {"id": "a", "displayName": "Mod A", "predicate": "1.0", "presenceChecker": "id_match", "download": "direct:https://x.example/a.jar"},
                 {"id": "b", "predicates": ["2.0", "2.1"], "presenceChecker": "ID_VERSION_EXACT_MATCH", "download": "https://x.example/b"}]}""");
        List<String> mods = new ArrayList<>();
        // Each mod is flattened to one line: id, display name, predicates, checker, download link,
        // and whether the link was marked direct.
        for (PlatformMod m : PlatformMods.deserialize()) mods.add(m.id + " " + m.displayName + " " + List.of(m.predicates) + " " + m.presenceChecker + " " + m.downloadLink().link() + " " + m.downloadLink().direct());
        // Mod b has no displayName, so its name is its id. Mod a's lowercase "id_match" is read as
        // ID_MATCH, and its direct: prefix is stripped from the link and flagged.
        assertEquals(List.of("a Mod A [1.0] ID_MATCH https://x.example/a.jar true", "b b [2.0, 2.1] ID_VERSION_EXACT_MATCH https://x.example/b false"), mods);
        // Schema 2 and a non-object entry each throw, with the messages shown.
        Pack.write(GAME, file, "{\"schemaVersion\": 2, \"mods\": []}");
        assertEquals("Unsupported schema version!", assertThrows(RuntimeException.class, PlatformMods::deserialize).getMessage());
        Pack.write(GAME, file, "{\"schemaVersion\": 1, \"mods\": [\"a\"]}");
        assertEquals("Needs to be a JSON object!", assertThrows(RuntimeException.class, PlatformMods::deserialize).getMessage());
    }

    @Test // Platform mods: id match needs the id; exact match needs the id at one of the versions; any absent mod means mods are missing.
    void platformModsPresence() {
        // The first three name mpuc_lavendermd with different version lists and checkers; the last
        // two name "nope".
        List<PlatformMod> mods = List.of(new PlatformMod("L", new String[]{"0.9", "1.0.0"}, "mpuc_lavendermd", "x", PresenceCheckers.ID_VERSION_EXACT_MATCH),
                new PlatformMod("L", new String[]{"9"}, "mpuc_lavendermd", "x", PresenceCheckers.ID_MATCH),
                new PlatformMod("L", new String[]{"1.0"}, "mpuc_lavendermd", "x", PresenceCheckers.ID_VERSION_EXACT_MATCH),
                new PlatformMod("N", new String[]{"1.0.0"}, "nope", "x", PresenceCheckers.ID_MATCH),
                new PlatformMod("N", new String[]{"1.0.0"}, "nope", "x", PresenceCheckers.ID_VERSION_EXACT_MATCH));
        // Exact match holds for the list with 0.9 and 1.0.0 but not for 1.0, so 1.0 is not taken
        // as 1.0.0. ID_MATCH ignores the version 9, and the absent id fails with both checkers.
        assertEquals(List.of(true, true, false, false, false), mods.stream().map(m -> m.presenceChecker.isPresent(m)).toList());
        // The global list is saved here and restored in finally, so other tests see it unchanged.
        List<PlatformMod> saved = ConfigInstances.getPlatformMods();
        try {
            ConfigInstances.setPlatformMods(mods.subList(0, 2));
            assertFalse(PlatformMods.hasMissingMods());
            // Adding the third mod, whose version is not found, is enough to report missing mods.
            ConfigInstances.setPlatformMods(mods.subList(0, 3));
            assertTrue(PlatformMods.hasMissingMods());
        } finally {
            ConfigInstances.setPlatformMods(saved);
        }
    }

    @Test // Platform mods: a direct download goes into mods/ under the URL's last path part and marks the mod; a failed one leaves nothing.
    void platformModDownload() throws IOException {
        Pack.write(site, "files/mod-a-1.0.jar", "A");
        Files.createDirectories(GAME.resolve("mods"));
        try (FileServer server = new FileServer(site)) {
            // The link ends in a slash after the jar name, yet the file is still saved as
            // mod-a-1.0.jar.
            PlatformMod a = new PlatformMod("A", new String[]{"1"}, "a", "direct:" + server.url() + "files/mod-a-1.0.jar/", PresenceCheckers.ID_MATCH);
            PlatformMod gone = new PlatformMod("G", new String[]{"1"}, "g", "direct:" + server.url() + "files/gone.jar", PresenceCheckers.ID_MATCH);
            assertTrue(PlatformMods.downloadMod(a, PlatformMods.DownloadSource.MANUAL));
            // gone.jar is not on the server, so the download fails and the mod stays unmarked.
            assertFalse(PlatformMods.downloadMod(gone, PlatformMods.DownloadSource.MANUAL));
            assertEquals(PlatformMods.DownloadSource.MANUAL, a.fulfilledSource);
            assertNull(gone.fulfilledSource);
            // Only the one jar exists, so the failed download left no partial file.
            try (var files = Files.list(GAME.resolve("mods"))) {
                assertEquals(List.of("mod-a-1.0.jar"), files.map(f -> f.getFileName().toString()).toList());
            }
            assertEquals("A", Files.readString(GAME.resolve("mods/mod-a-1.0.jar")));
        }
        // Port 0 picks a free port. This server answers every path with one byte and a
        // Content-Disposition filename, while the URL's last path part is "dl".
        HttpServer named = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        named.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"mod-c-2.0.jar\"");
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('C');
            exchange.close();
        });
        named.start();
        try {
            // Neither the path nor the query gives a jar name, so the file name has to come from
            // the header.
            PlatformMod c = new PlatformMod("C", new String[]{"2"}, "c", "direct:http://127.0.0.1:" + named.getAddress().getPort() + "/dl?id=3", PresenceCheckers.ID_MATCH);
            assertTrue(PlatformMods.downloadMod(c, PlatformMods.DownloadSource.MANUAL));
            assertEquals("C", Files.readString(GAME.resolve("mods/mod-c-2.0.jar")), "the file is named as the server's header says");
        } finally {
            named.stop(0);
        }
    }
}
