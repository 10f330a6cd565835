/*
 * Writes test files under a game dir, creating missing folders, with config() filling the mod's
 * config JSON from a template.
 */
package com.valnovio.mpuc.test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes a game dir's files: the pack's config and anything else under the game dir. */
public final class Pack {
    private Pack() {
    }

    /**
     * advancedExtra is spliced after updateCheckerType with a leading comma only when it is
     * non-empty, so "retroAllow": false gives {"updateCheckerType": 2, "retroAllow": false}.
     * Author and release type are fixed to Tester and stable.
     */
    public static Path config(Path gameDir, String version, String name, int checkerType, String checkerId, String advancedExtra) throws IOException {
        return write(gameDir, "config/modpack-update-checker/config.json", """
                {"schemaVersion": 9, "currentVersion": "%s", "modpackName": "%s", "modpackAuthor": "Tester",
                 "modpackReleaseType": "stable", "updateCheckerId": "%s",
                 "advanced": {"updateCheckerType": %d%s}}
                """.formatted(version, name, checkerId, checkerType, advancedExtra.isEmpty() ? "" : ", " + advancedExtra));
    }

    public static Path write(Path dir, String relative, String text) throws IOException {
        Path file = dir.resolve(relative);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }
}
