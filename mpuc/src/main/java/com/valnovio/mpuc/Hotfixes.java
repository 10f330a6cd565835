package com.valnovio.mpuc;

import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.util.Platform;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hotfixes are files served under "<updateCheckerId>hotfixes/<currentVersion>/", listed one path
 * (relative to the game dir) per line in "hotfixes.txt" there. A listed file is available when the
 * game dir's copy is missing or differs from the served one; HotfixApplier downloads it.
 */
public class Hotfixes {
    /**
     * True for checker types 1 and 2, whose updateCheckerId is the base URL of the pack's files.
     */
    public static volatile boolean hotfixesEnabled;
    public static volatile boolean hotfixAvailable;
    public static volatile List<String> availableHotfixes = List.of();

    /**
     * Reads the listing again. No listing (fetch failure, 404) means no hotfixes; a listed file
     * that can't be fetched, or whose path leaves the game dir, is not offered.
     */
    public static synchronized void init() throws IOException, InterruptedException {
        MpucConfig config = ConfigInstances.getModpackUpdateCheckerConfig();
        int type = MpucConfig.getId(config.type);
        boolean enabled = type == 1 || type == 2;
        List<String> available = new ArrayList<>();
        if (enabled) {
            String base = config.updateCheckerId + "hotfixes/" + config.currentVersion + "/";
            String listing;
            try {
                listing = new String(fetchUrlAsBytes(base + "hotfixes.txt"), StandardCharsets.UTF_8);
            } catch (IOException | IllegalArgumentException e) {
                listing = "";
            }
            Path gameDir = Platform.getGameDir().toAbsolutePath().normalize();
            for (String line : listing.split("\n")) {
                String name = line.strip();
                if (name.isEmpty()) continue;
                try {
                    // The same guard as HotfixApplier: nothing outside the game dir, nor the dir itself.
                    Path file = gameDir.resolve(name).normalize();
                    if (!file.startsWith(gameDir) || file.equals(gameDir)) continue;
                    byte[] served = fetchUrlAsBytes(base + name);
                    if (!Files.isRegularFile(file) || !Arrays.equals(Files.readAllBytes(file), served)) available.add(name);
                } catch (IOException | IllegalArgumentException e) {
                    System.err.println("[Modpack Update Checker] Skipping hotfix " + name + ": " + e);
                }
            }
        }
        availableHotfixes = List.copyOf(available);
        hotfixAvailable = !available.isEmpty();
        hotfixesEnabled = enabled;
    }

    /**
     * Like Mpuc.fetchUrlAsString, as bytes, but an HTTP error status throws IOException so an error
     * page is never taken for a file. Spaces are sent as %20.
     */
    public static byte[] fetchUrlAsBytes(String url) throws IOException, InterruptedException {
        url = url.replace(" ", "%20");
        if (Platform.isDevelopmentEnvironment() && url.startsWith("local/")) {
            url = url.replaceAll("%20", " ");
            return Files.readAllBytes(Platform.getGameDir().resolve(".local").resolve(url.substring("local/".length())));
        }
        String userAgent = "%s/%s".formatted("Modpack-Update-Checker/modpackUpdateChecker", MpucApi.getInstance().getModVersion());
        var response = HttpClient.newHttpClient().send(HttpRequest.newBuilder().GET().header("User-Agent", userAgent).uri(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray());
        if (response.statusCode() >= 400) throw new IOException("HTTP " + response.statusCode() + " for " + url);
        return response.body();
    }
}
