/*
 * Tests how OnlineInfo builds its version list for update checker types 0 (none), 1
 * (changelogs.json and version.txt), 2 (meta.json) and 3 (Modrinth), and how Tags filters
 * versions. fetch writes a config into ConfigRulesTest's shared game directory, loads it, creates
 * the OnlineInfo and checks that the config keeps that same instance. A FileServer serves files
 * from the temporary site, and the Modrinth endpoint is redirected to it through the
 * mpuc.modrinthApi system property. Every failure is expected to return the shared
 * OnlineInfo.ERRORED instance, and the latestVersion assertions check that scheduled versions and
 * tag filters are honoured.
 */
package com.valnovio.mpuc;

import com.google.gson.JsonParser;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.config.Tags;
import com.valnovio.mpuc.test.FileServer;
import com.valnovio.mpuc.test.Pack;
import com.valnovio.mpuc.util.OnlineInfo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class OnlineInfoRulesTest {
    /**
     * Epoch milliseconds, one before and one after the present, so that FUTURE release times count
     * as scheduled.
     */
    static final long PAST = 1_600_000_000_000L, FUTURE = 4_000_000_000_000L;
    @TempDir
    Path site;

    @BeforeEach
    void setUp() throws IOException {
        ConfigRulesTest.freshGameDir();
    }

    /**
     * advancedExtra is inserted into the config's advanced object, e.g. a "tags" filter that
     * limits which versions may become latest.
     */
    private static OnlineInfo fetch(String version, int type, String url, String advancedExtra) throws IOException {
        Pack.config(ConfigRulesTest.GAME, version, "Pack", type, url, advancedExtra);
        MpucConfig config = MpucConfig.load();
        OnlineInfo info = OnlineInfo.create(config);
        assertSame(info, config.getAssociatedOnlineInfo());
        return info;
    }

    @Test // Tags: a version passes when it carries every required tag; an empty filter passes all, even no tags.
    void tagsPassOnlyWithEveryRequiredTag() {
        // The number 5 in the array is not kept as a required tag, since two still passes with
        // only "a", "b" and "c".
        Tags none = new Tags(), two = Tags.deserialize(JsonParser.parseString("[\"a\", 5, \"b\"]").getAsJsonArray());
        // An empty filter passes a null tag list, an empty one, or any tags.
        assertTrue(none.passes(null) && none.passes(List.of()) && none.passes(List.of("x")));
        assertTrue(two.passes(List.of("b", "c", "a")));
        // A missing tag, an empty list or a null list each fail a non-empty filter.
        assertFalse(two.passes(List.of("a", "c")) || two.passes(List.of()) || two.passes(null));
    }

    @Test // Online info types 0 and 1: none lists only the installed version; type 1 keeps changelogs.json's order and version.txt.
    void noneAndChangelogsJson() throws IOException {
        // Type 0 never contacts the URL, so an unreachable address still gives a disabled,
        // non-errored info.
        OnlineInfo none = fetch("1.0.0", 0, "http://127.0.0.1:1/", "");
        assertTrue(none.isDisabled() && !none.isErrored());
        assertEquals(List.of("1.0.0"), List.copyOf(none.versions.keySet()));
        assertEquals("1.0.0", none.latestVersion);
        Pack.write(site, "changelogs.json", "{\"1.1.0\": {\"changelog\": \"B\"}, \"1.0.0\": {\"changelog\": \"A\"}, \"1.2.0\": {\"changelog\": \"C\"}}");
        Pack.write(site, "version.txt", "1.1.0");
        try (FileServer server = new FileServer(site)) {
            OnlineInfo info = fetch("1.0.0", 1, server.url(), "");
            assertFalse(info.isDisabled() || info.isErrored());
            // Versions keep the order of changelogs.json instead of being sorted, and internalId
            // numbers them 0, 1, 2 in that order.
            assertEquals(List.of("1.1.0", "1.0.0", "1.2.0"), List.copyOf(info.versions.keySet()));
            assertEquals(List.of(0, 1, 2), info.versions.values().stream().map(v -> v.internalId).toList());
            assertEquals("A", info.versions.get("1.0.0").changelog());
            // Type 1 takes latest from version.txt, not from the last or highest entry.
            assertEquals("1.1.0", info.latestVersion);
        }
    }

    @Test // Online info type 2: scheduled versions after the installed one never become latest; latest passes the tag filter.
    void metaJsonHidesScheduledAndFiltersLatestByTags() throws IOException {
        Pack.write(site, "meta.json", """
                {"schemaVersion": 1, "requiresMpuc": 15, "versions": [
                 {"id": "1.0.0", "releasedAt": %1$d, "tags": ["builtin:loader/neoforge"]},
                 {"id": "1.1.0", "releasedAt": %1$d, "updateType": "minor_breaking", "tags": ["builtin:loader/neoforge"],
                  "promotions": {"downloads": {"curseforge": "https://cf.example/1", "bad": 5, "list": [5]}}},
                 {"id": "1.2 beta"},
                 {"id": "2.0.0", "releasedAt": %2$d, "updateType": "major", "tags": ["builtin:loader/neoforge"]}]}
                """.formatted(PAST, FUTURE));
        Pack.write(site, "versions/1.2 beta/changelog.txt", "Beta notes");
        Pack.write(site, "explicit/meta.json", "{\"schemaVersion\": 1, \"latestVersion\": \"9.9\", \"versions\": [{\"id\": \"1.0.0\"}]}");
        try (FileServer server = new FileServer(site)) {
            String url = server.url();
            // With no filter, latest is "1.2 beta": it has no release time, so it is not
            // scheduled, while 2.0.0 lies in the future.
            assertEquals("1.2 beta", fetch("1.0.0", 2, url, "").latestVersion);
            // "1.2 beta" has no tags, so the loader filter drops it and 1.1.0 becomes latest.
            assertEquals("1.1.0", fetch("1.0.0", 2, url, "\"tags\": [\"builtin:loader/neoforge\"]").latestVersion);
            // 1.1.0 passes "mpuc:breaking" without listing it, so a minor_breaking update type
            // counts as carrying that tag.
            assertEquals("1.1.0", fetch("1.0.0", 2, url, "\"tags\": [\"mpuc:breaking\"]").latestVersion);
            // When no newer version passes the filter, latest falls back to the installed 1.1.0.
            assertEquals("1.1.0", fetch("1.1.0", 2, url, "\"tags\": [\"nothing\"]").latestVersion);
            // Scheduled versions are hidden only after the installed one; an installed 2.0.0 is
            // still latest.
            assertEquals("2.0.0", fetch("2.0.0", 2, url, "").latestVersion);
            // An explicit latestVersion in meta.json is used as given, even when it is not in the
            // list.
            assertEquals("9.9", fetch("1.0.0", 2, url + "explicit/", "").latestVersion);
            OnlineInfo info = fetch("1.0.0", 2, url, "");
            OnlineInfo.Version v110 = info.versions.get("1.1.0");
            assertEquals(OnlineInfo.UpdateType.MINOR_BREAKING, v110.updateType);
            assertEquals("https://cf.example/1", v110.promotions.getDownloadLink("curseforge"));
            // A non-string download link, like the number under "bad", reads as null.
            assertNull(v110.promotions.getDownloadLink("bad"));
            assertEquals(Instant.ofEpochMilli(PAST), info.versions.get("1.0.0").releaseTime);
            // A version without an inline changelog reads versions/<id>/changelog.txt, with the
            // space in the id kept.
            assertEquals("Beta notes", info.versions.get("1.2 beta").changelog());
        }
    }

    @Test // Online info: a bad schema, protocol, unknown type or unreachable server gives the errored info.
    void failuresGiveErroredInfo() throws IOException {
        List<String> metas = List.of("\"schemaVersion\": 2", "\"schemaVersion\": \"1\"", "\"schemaVersion\": 1, \"requiresMpuc\": 16",
                "\"schemaVersion\": 1, \"requiresMpuc\": \"x\"");
        // Folders 0 to 3 each hold a meta.json that must be rejected: an unsupported schema, a
        // string schema, a too-high requiresMpuc, and a non-numeric requiresMpuc.
        for (int i = 0; i < metas.size(); i++) Pack.write(site, i + "/meta.json", "{" + metas.get(i) + ", \"versions\": [{\"id\": \"1.0.0\"}]}");
        Pack.write(site, metas.size() + "/meta.json", "not json {");
        try (FileServer server = new FileServer(site)) {
            // Runs to metas.size() inclusive so that folder 4, which holds the unparseable file,
            // is also checked.
            for (int i = 0; i <= metas.size(); i++) assertSame(OnlineInfo.ERRORED, fetch("1.0.0", 2, server.url() + i + "/", ""), "meta " + i);
            // The site root has no changelogs.json or version.txt, so type 1 fails.
            assertSame(OnlineInfo.ERRORED, fetch("1.0.0", 1, server.url(), ""), "type 1 without its files");
            assertSame(OnlineInfo.ERRORED, fetch("1.0.0", 7, server.url(), ""), "unknown type");
        }
        assertSame(OnlineInfo.ERRORED, fetch("1.0.0", 2, "http://127.0.0.1:1/", ""), "unreachable");
        // ERRORED reports both errored and disabled.
        assertTrue(OnlineInfo.ERRORED.isErrored() && OnlineInfo.ERRORED.isDisabled());
    }

    @Test // Online info type 3: Modrinth versions oldest first, loader/game tags, links; latest hides scheduled and passes tags.
    void modrinthVersions() throws IOException {
        String entry = "{\"id\": \"%s\", \"version_number\": \"%s\", \"date_published\": \"%s\", \"changelog\": \"%s notes\", \"loaders\": [\"%s\"], \"game_versions\": [\"1.21.1\"]}";
        String past = Instant.ofEpochMilli(PAST).toString(), future = Instant.ofEpochMilli(FUTURE).toString();
        // Served newest first (D, C, B, A); OnlineInfo must list them in reverse, oldest first.
        Pack.write(site, "v2/project/mypack/version", "[" + String.join(",", entry.formatted("vD", "1.2.0", future, "D", "neoforge"),
                entry.formatted("vC", "1.1.5", past, "C", "fabric"), entry.formatted("vB", "1.1.0", past, "B", "neoforge"),
                entry.formatted("vA", "1.0.0", past, "A", "neoforge")) + "]");
        try (FileServer server = new FileServer(site)) {
            // %s in the template is replaced by the project id from the config, here "mypack".
            System.setProperty("mpuc.modrinthApi", server.url() + "v2/project/%s/version");
            OnlineInfo info = fetch("1.0.0", 3, "mypack", "");
            assertEquals(List.of("1.0.0", "1.1.0", "1.1.5", "1.2.0"), List.copyOf(info.versions.keySet()));
            // Without a filter, the fabric build 1.1.5 is latest, and 1.2.0 is hidden as
            // scheduled.
            assertEquals("1.1.5", info.latestVersion);
            OnlineInfo.Version v110 = info.versions.get("1.1.0");
            // Tags are built from loaders and game_versions with the builtin:loader/ and
            // builtin:mc/ prefixes.
            assertEquals(List.of("builtin:loader/neoforge", "builtin:mc/1.21.1"), v110.tags);
            // The Modrinth link is built from the project id and the version's id field, not its
            // version number.
            assertEquals("https://modrinth.com/modpack/mypack/version/vB", v110.promotions.getDownloadLink("modrinth"));
            assertEquals("B notes", v110.changelog());
            assertEquals(Instant.ofEpochMilli(PAST), v110.releaseTime);
            // The neoforge filter drops 1.1.5, leaving 1.1.0.
            assertEquals("1.1.0", fetch("1.0.0", 3, "mypack", "\"tags\": [\"builtin:loader/neoforge\"]").latestVersion);
            assertEquals("1.2.0", fetch("1.2.0", 3, "mypack", "").latestVersion);
        } finally {
            // Cleared in finally so the redirect to the test server does not outlive this test.
            System.clearProperty("mpuc.modrinthApi");
        }
    }
}
