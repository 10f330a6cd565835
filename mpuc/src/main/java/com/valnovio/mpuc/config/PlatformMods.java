/*
 * Reads a list of required platform mods from platform-mods.json, checks whether each is installed
 * and downloads missing ones into the game's mods folder. deserialize builds a PlatformModList,
 * which is kept in ConfigInstances and read back by hasMissingMods. Each entry names a
 * PresenceCheckers strategy, and its download string decides through downloadLink whether it can
 * be fetched directly. A successful downloadMod records its DownloadSource in fulfilledSource,
 * which autoDownloadMods uses to skip entries already fetched.
 */
package com.valnovio.mpuc.config;

import com.google.common.collect.Streams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnovio.mpuc.util.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class PlatformMods {
    public static final Path PLATFORM_MODS_JSON = MpucConfig.MPUC_CONFIG_FOLDER.resolve("platform-mods.json");

    /**
     * Reads the list from ConfigInstances, so setPlatformMods must have run first; it stops at the
     * first entry whose own presence checker reports it absent, and an empty list counts as
     * nothing missing.
     */
    public static boolean hasMissingMods() {
        for (PlatformMod platformMod : ConfigInstances.getPlatformMods()) {
            if (!platformMod.presenceChecker.isPresent(platformMod)) return true;
        }
        return false;
    }

    /**
     * Only a PlatformModList carries the automaticDownload flag; any other List implementation
     * counts as not automatic.
     */
    public static boolean isAutomatic(List<PlatformMod> platformMods) {
        return platformMods instanceof PlatformModList && ((PlatformModList) platformMods).automaticDownload;
    }

    public static void autoDownloadMods(List<PlatformMod> platformMods) {
        if (!(platformMods instanceof PlatformModList)) {
            return;
        }
        // Entries that already have a fulfilledSource or whose link is not direct are skipped, so
        // downloadMod never gets a non-direct link from here; a failed download returns false and
        // does not stop the remaining ones.
        platformMods.stream().filter(i -> i.fulfilledSource == null).filter(i -> i.downloadLink().direct()).iterator().forEachRemaining(m -> {
            downloadMod(m, DownloadSource.CLIENT_LAUNCH);
        });
    }

    /**
     * Wraps an iterator as an Iterable that hands back the same iterator each time, so it can be
     * looped over only once.
     */
    private static <T> Iterable<T> toIterable(Iterator<T> iterator) {
        return () -> iterator;
    }

    /**
     * An ArrayList that also carries the automatic-download flag; its private constructor means
     * only code in PlatformMods can create one.
     */
    public static class PlatformModList extends ArrayList<PlatformMod> {
        boolean automaticDownload;

        private PlatformModList() {
        }
    }

    public static PlatformModList deserialize() {
        String json;
        try {
            // An unreadable or absent file yields an empty list rather than an error.
            json = Files.readString(PLATFORM_MODS_JSON);
        } catch (IOException e) {
            return new PlatformModList();
        }

        PlatformModList platformMods = new PlatformModList();
        JsonObject object = MpucConfig.GSON.fromJson(json, JsonObject.class);

        platformMods.automaticDownload = false;
        // Only schemaVersion 1 is accepted, and a non-object element in mods also aborts the whole
        // load with a RuntimeException instead of skipping that entry; the automatic flag is
        // always left false.
        if (!(object.getAsJsonPrimitive("schemaVersion").getAsInt() == 1)) {
            throw new RuntimeException("Unsupported schema version!");
        }
        JsonArray array = object.getAsJsonArray("mods");
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                platformMods.add(PlatformMod.deserialize(e.getAsJsonObject()));
            } else {
                throw new RuntimeException("Needs to be a JSON object!");
            }
        }
        return platformMods;
    }

    /**
     * Records how a mod was fetched; each constant carries the translation key used to describe
     * that source.
     */
    public enum DownloadSource {
        CLIENT_LAUNCH("screen.modpack-update-checker.missing-mods.downloaded.client-launch"),
        MANUAL("screen.modpack-update-checker.missing-mods.downloaded.manual")
        ;

        private final String translationKey;

        DownloadSource(String translationKey) {
            this.translationKey = translationKey;
        }

        public String getTranslationKey() {
            return translationKey;
        }
    }

    public static boolean downloadMod(PlatformMod platformMod, DownloadSource source) {
        // A non-direct link is thrown unchecked to the caller through sneakyThrow, outside the try
        // below, so it is not turned into a false result.
        if (!platformMod.downloadLink().direct()) {
            sneakyThrow(new Throwable("Not Direct Link!"));
            return false;
        }
        try {
            String urlString = platformMod.downloadLink().link();
            URL url = new URL(urlString);
            URLConnection con = url.openConnection();
            // The Content-Disposition header is preferred as the file name source; the +10 skips
            // the ten characters of filename=" and the name ends at the last quote, so attachment;
            // filename="mod.jar" gives mod.jar.
            String fieldValue = con.getHeaderField("Content-Disposition");
            if (fieldValue != null && ! fieldValue.contains("filename=\"")) {
                // No quoted file name in the header: the name comes from the URL instead.
                fieldValue = null;
            }
            String filename;
            if (fieldValue != null) {
                filename = fieldValue.substring(
                        fieldValue.indexOf("filename=\"")+10,
                        fieldValue.lastIndexOf('"'));
            } else {
                // A trailing slash is ignored when locating the last slash, so a/b/c.jar gives
                // /c.jar and a/b/dir/ gives /dir/; File.getName below reduces these to c.jar and
                // dir.
                int lastSlash = (urlString.endsWith("/") ? urlString.substring(0, urlString.length() - 1) : urlString)
                        .lastIndexOf("/");
                if (lastSlash < 0) {
                    throw new RuntimeException("We tried everything we could to get the file name, and **every single one** failed.");
                }
                filename = urlString.substring(lastSlash);
            }
            // Keep only the last path component so the file stays inside the mods folder
            File download = new File(Platform.getGameDir().resolve("mods").toFile(), new File(filename).getName());
            ReadableByteChannel rbc = Channels.newChannel(con.getInputStream());
            FileOutputStream fos = new FileOutputStream(download);
            try {
                // The response body is copied into the file starting at position 0, replacing any
                // existing file of that name; both channels are closed even if the copy throws.
                fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
            } finally {
                fos.close();
                rbc.close();
            }
            // fulfilledSource is set only after the copy finishes; any exception from the
            // connection, header parsing or copy is printed and reported as false, leaving it
            // null.
            platformMod.fulfilledSource = source;
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }

    }

    /**
     * Casts to an inferred unchecked type so a checked Throwable can be thrown without a throws
     * clause.
     */
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * One required mod entry. The download string may carry a direct: prefix marking it as
     * directly downloadable; fulfilledSource is the only mutable field and stays null until
     * downloadMod succeeds.
     */
    @SuppressWarnings("ClassCanBeRecord")
    public static final class PlatformMod {
        private static final String DIRECT = "direct:";
        public final String displayName;
        public final String[] predicates;
        public final PresenceCheckers presenceChecker; // a mod may specify which presence checks to check
        public final String download;
        public final String id;
        public DownloadSource fulfilledSource = null;

        private static PlatformMod deserialize(JsonObject object) {
            // A single predicate string takes precedence over a predicates array; displayName
            // defaults to id, and presenceChecker is upper-cased to match a PresenceCheckers name,
            // so id_match selects ID_MATCH and an unknown name throws from valueOf.
            var id = object.getAsJsonPrimitive("id").getAsString();
            String[] predicates;
            if (object.has("predicate")) {
                predicates = new String[]{object.getAsJsonPrimitive("predicate").getAsString()};
            } else {
                predicates = Streams.stream(object.getAsJsonArray("predicates").iterator()).map(JsonElement::getAsString).toArray(String[]::new);
            }
            var displayName = object.has("displayName") ? object.getAsJsonPrimitive("displayName").getAsString() : id;
            PresenceCheckers presenceChecker = PresenceCheckers.valueOf(object.getAsJsonPrimitive("presenceChecker").getAsString().toUpperCase(Locale.ROOT));
            var download = object.getAsJsonPrimitive("download").getAsString();
            return new PlatformMod(displayName, predicates, id, download, presenceChecker);
        }

        public PlatformMod(String displayName, String[] predicates, String id, String download, PresenceCheckers presenceChecker) {
            this.displayName = displayName;
            this.predicates = predicates;
            this.id = id;
            this.download = download;
            this.presenceChecker = presenceChecker;
        }

        public Download downloadLink() {
            // direct:a/b.jar gives link a/b.jar with direct true; any string without the prefix is
            // kept whole with direct false.
            return download.startsWith(DIRECT) ? new Download(download.substring(DIRECT.length()), true) : new Download(download);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (PlatformMod) obj;
            // Equality and hashCode use displayName, predicate contents and download only, so two
            // entries differing just in id or presence checker are equal.
            return Objects.equals(this.displayName, that.displayName) &&
                    Arrays.equals(this.predicates, that.predicates) &&
                    Objects.equals(this.download, that.download);
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, download, Arrays.hashCode(predicates));
        }
        @Override
        public String toString() {
            return "PlatformMod[" +
                    "displayName=" + displayName + ", " +
                    "predicate=" + predicates + ", " +
                    "download=" + download + ']';
        }

    }

    public enum PresenceCheckers implements PresenceChecker {
        /**
         * Looks up the first loaded mod with the same id and reports it present only if its
         * version string equals one of the predicates exactly.
         */
        ID_VERSION_EXACT_MATCH{
            @Override
            public boolean isPresent(PlatformMod platformMod) {
                Optional<Platform.Mod> optionalMod = Platform.getModList().stream().filter(i -> i.getId().equals(platformMod.id)).findFirst();
                if (optionalMod.isEmpty()) {
                    return  false;
                }
                Platform.Mod mod = optionalMod.get();

                for (var version : platformMod.predicates) {
                    if (mod.getVersion().equals(version)) {
                        return true;
                    }
                }

                return false;

            }
        },
        /**
         * Presence depends on the id alone; predicates are ignored.
         */
        ID_MATCH {
            @Override
            public boolean isPresent(PlatformMod platformMod) {
                Optional<Platform.Mod> optionalMod = Platform.getModList().stream().filter(i -> i.getId().equals(platformMod.id)).findFirst();
                return optionalMod.isPresent();
            }
        }
        ;

    }

    public interface PresenceChecker {
        boolean isPresent(PlatformMod platformMod);
    }

    /**
     * Value pair of link and direct flag; its constructors are private, and within PlatformMods
     * only downloadLink creates instances.
     */
    public static final class Download {
        private final String link;
        private final boolean direct;

        private Download(String link, boolean direct) {
            this.link = link;
            this.direct = direct;
        }

        private Download(String link) {
            this(link, false);
        }

        public String link() {
            return link;
        }

        public boolean direct() {
            return direct;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (Download) obj;
            return Objects.equals(this.link, that.link) &&
                    this.direct == that.direct;
        }

        @Override
        public int hashCode() {
            return Objects.hash(link, direct);
        }

        @Override
        public String toString() {
            return "Download[" +
                    "link=" + link + ", " +
                    "direct=" + direct + ']';
        }

    }
}
