/*
 * Loads, migrates and saves the modpack update checker settings, which are kept as JSON in a
 * modpack-update-checker folder under the platform config dir. load picks one of three sources:
 * the old plain-text file, a freshly written default, or the JSON file. For the JSON file,
 * schemaVersion routes it into a chain of readSchemaVn steps; each step edits the parsed
 * JsonObject in place and passes it on, and only readSchemaV9 builds the immutable MpucConfig. The
 * version found is stored in DebugInfo.schemaVersion, which tryMigrate later compares with
 * LATEST_SCHEMA_VERSION to decide whether to rewrite the file through toJsonObject. Info screen
 * text lives in a separate file and is cached per instance.
 */
package com.valnovio.mpuc.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnovio.mpuc.client.util.DebugInfo;
import com.valnovio.mpuc.util.OnlineInfo;
import com.valnovio.mpuc.util.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class MpucConfig {
    /**
     * Schema number written by toJsonObject and the threshold tryMigrate compares with; raising it
     * needs a matching readSchemaVn branch in readConfig.
     */
    public static final int LATEST_SCHEMA_VERSION = 9;
    /**
     * Pretty-printing Gson shared within the package; it parses config.json, writes it back, and
     * converts the modpackMods array in both directions.
     */
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    static final Path MPUC_CONFIG_FOLDER = Platform.getConfigDir().resolve("modpack-update-checker");
    private static final Path CONFIG_LOCATION = MPUC_CONFIG_FOLDER.resolve("config.json");
    /**
     * Info text location used by getInfoText unless legacyInfoText selects the older file that
     * sits directly in the config dir.
     */
    private static final Path MODPACK_INFO_LOCATION = MPUC_CONFIG_FOLDER.resolve("modpack-info.txt");
    public final String currentVersion;
    public final String modpackName;
    public final String modpackAuthor;
    public final String modpackReleaseType;
    /**
     * Stored as updateCheckerId from schema 7 on; older files held it as githubRepo, and
     * readSchemaV6 renames that key.
     */
    public final String updateCheckerId;
    // advanced menu
    public final UpdateCheckerType type;
    public final boolean bccEnabled;
    public final boolean expandButton;
    /**
     * Read from advanced.modpackMods and always written back by toJsonObject, even when empty.
     */
    public final String[] modpackMods;

    /**
     * The only constructor is private, so instances come only from load, loadLegacyConfig or
     * readSchemaV9. Only the release type is validated: any value but stable, beta or alpha, such
     * as "release", throws IllegalStateException and aborts the whole load.
     */
    private MpucConfig(String currentVersion, String modpackName, String modpackAuthor, String modpackReleaseType, String updateCheckerId, UpdateCheckerType type, boolean bccEnabled, boolean expandButton, String[] modpackMods, boolean addButton, boolean mainMenuCreditsIntegration, boolean forceModpackCompatible, boolean retroAllow, boolean retroWarning, int buttonXOffset, int buttonYOffset, boolean legacyInfoText, String markdownRenderer, Tags tags) {
        this.currentVersion = currentVersion;
        this.modpackName = modpackName;
        this.modpackAuthor = modpackAuthor;
        if (!("stable".equals(modpackReleaseType) || "beta".equals(modpackReleaseType) || "alpha".equals(modpackReleaseType))) {
            throw new IllegalStateException("modpackReleaseType must can only be one of the following: [stable, beta, alpha]");
        }
        this.modpackReleaseType = modpackReleaseType;
        this.updateCheckerId = updateCheckerId;
        this.type = type;
        this.bccEnabled = bccEnabled;
        this.expandButton = expandButton;
        this.modpackMods = modpackMods;
        this.addButton = addButton;
        this.mainMenuCreditsIntegration = mainMenuCreditsIntegration;
        this.forceModpackCompatible = forceModpackCompatible;
        this.retroAllow = retroAllow;
        this.retroWarning = retroWarning;
        this.buttonXOffset = buttonXOffset;
        this.buttonYOffset = buttonYOffset;
        this.legacyInfoText = legacyInfoText;
        this.markdownRenderer = markdownRenderer;
        this.tags = tags;
    }

    /**
     * Represents the type of update checker to use.
     */
    public enum UpdateCheckerType {
        ZERO,
        ONE,
        TWO,
        THREE;

        public int getId() {
            return ordinal();
        }

        /**
         * Inverse of getId: id 2 gives TWO, while an id equal to or above the constant count, such
         * as 4, gives null instead of throwing.
         */
        public static UpdateCheckerType fromId(int id) {
            var values = values();
            if (values.length <= id) return null;
            return values[id];
        }
    }

    /**
     * Defaults for these come from readSchemaV9, and toJsonObject omits each one that still holds
     * its default (the two offsets are written as a pair).
     */
    public final boolean addButton;
    public final boolean mainMenuCreditsIntegration;
    public final boolean forceModpackCompatible;
    public final boolean retroAllow;
    public final boolean retroWarning;
    public final int buttonXOffset;
    public final int buttonYOffset;
    public final boolean legacyInfoText;
    public final String markdownRenderer;

    public final Tags tags;

    /**
     * Only mutable field; it is not part of the JSON and is set by callers through
     * setAssociatedOnlineInfo.
     */
    private OnlineInfo associatedOnlineInfo;

    /**
     * Returns the config and creates files as needed; any IOException is rethrown unchecked, so a
     * read or write failure stops loading. A legacy load returns early without creating the config
     * folder, which save creates later.
     */
    public static MpucConfig load() {
        if (!CONFIG_LOCATION.toFile().exists()) {
            // The old text config is used only while no config.json exists; once a JSON file is
            // present, the text file is ignored.
            if (Platform.getConfigDir().resolve("modpack-update-checker.txt").toFile().exists()) {
                try {
                    // Schema 0 is below LATEST_SCHEMA_VERSION, so a later tryMigrate writes this
                    // legacy config out as JSON.
                    DebugInfo.schemaVersion = 0;
                    return loadLegacyConfig();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else makeDirs();
        }
        makeDirs();
        // On first run the default is written and then read back through readConfig, so it goes
        // through the same schema-9 parsing as a user file.
        if (!CONFIG_LOCATION.toFile().exists()) {
            // Among the conditional advanced flags, retroWarning is the only one here that differs
            // from readSchemaV9's defaults, so the saved file records it as false. Type TWO is
            // written because the type is always stored.
            var defaultConfig = new MpucConfig("1.0.0", "Modpack Name Goes Here", "My Modpack Studio", "stable", "https://raw.example/sample-pack/main/", UpdateCheckerType.TWO, false, false, new String[]{}, true, true, false, true, false, 0, 0, false, "builtin:mpuc_lavendermd", new Tags());
            try {
                defaultConfig.save();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            return readConfig();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated(since = "0.6.1", forRemoval = true)
    private static MpucConfig loadLegacyConfig() throws IOException {
        System.out.println("[Modpack Update Checker] A JSON config wasn't found but the old TXT file config exists! Loading...");
        System.out.println("[Modpack Update Checker] The old TXT format will be removed in a future version!");
        System.out.println("[Modpack Update Checker] The config can be migrated in the Editor Screen. Make sure to delete the TXT config after migrating.");
        boolean bccEnabled;
        String modpackName, currentVersion;
        var legacyConfigLocation = Platform.getConfigDir().resolve("modpack-update-checker.txt");
        var bccConfigLocation = Platform.getConfigDir().resolve("bcc-common.toml");
        var config = Files.readString(legacyConfigLocation);
        // Windows line endings are normalized first so the exact comparisons against BCC ENABLED
        // and y are not broken by a trailing carriage return.
        String[] lines = config.replaceAll("\r\n", "\n").split("\n");
        boolean expandButton;
        String githubRepo;
        if ("BCC ENABLED".equals(lines[2])) {
            String bccConfigString = Files.readString(bccConfigLocation);
            bccEnabled = true;
            githubRepo = lines[1];
            expandButton = lines.length > 4 && lines[4].equals("y");
            var tomlParser = new TomlParser();

            // Keys are dotted TOML paths into the general table of bcc-common.toml.
            modpackName = tomlParser.parse(bccConfigString).get("general.modpackName");
            currentVersion = tomlParser.parse(bccConfigString).get("general.modpackVersion");
        } else {
            bccEnabled = false;
            expandButton = lines.length > 7 && lines[7].equals("y");
            githubRepo = lines[1];
            currentVersion = lines[3];
            modpackName = lines[5];
        }

        // The author is derived from the name, and legacyInfoText is true, so the info screen
        // keeps using the old file next to the text config.
        return new MpucConfig(currentVersion, modpackName, modpackName + "'s Maintainers", "stable", githubRepo, UpdateCheckerType.ONE, bccEnabled, expandButton, new String[]{}, true, true, false, true, false, 0, 0, true, "builtin:mpuc_lavendermd", new Tags());
    }

    /**
     * A schemaVersion that is absent or not a number is rejected with IllegalStateException, while
     * an unknown number such as 10 ends in IOException. Each branch enters the migration chain at
     * its own version, so a schema-5 file runs readSchemaV5 through readSchemaV9.
     */
    private static MpucConfig readConfig() throws IOException {
        var json = Files.readString(CONFIG_LOCATION);
        var object = GSON.fromJson(json, JsonObject.class);
        if (!object.has("schemaVersion") || !object.get("schemaVersion").isJsonPrimitive() || !object.getAsJsonPrimitive("schemaVersion").isNumber()) throw new IllegalStateException("schemaVersion missing!");
        var schemaVersion = object.get("schemaVersion").getAsInt();
        // Recorded before parsing so tryMigrate can tell whether the file on disk is behind
        // LATEST_SCHEMA_VERSION.
        DebugInfo.schemaVersion = schemaVersion;
        if (schemaVersion == 1) return readSchemaV1(object);
        if (schemaVersion == 2) return readSchemaV2(object);
        if (schemaVersion == 3) return readSchemaV3(object);
        if (schemaVersion == 4) return readSchemaV4(object);
        if (schemaVersion == 5) return readSchemaV5(object);
        if (schemaVersion == 6) return readSchemaV6(object);
        if (schemaVersion == 7) return readSchemaV7(object);
        if (schemaVersion == 8) return readSchemaV8(object);
        if (schemaVersion == 9) return readSchemaV9(object);
        System.out.println("🤮");
        throw new IOException("[Modpack Update Checker] Schema version not found!");
    }

    @Deprecated(since = "0.7.0")
    private static MpucConfig readSchemaV1(JsonObject object) throws IOException {
        final JsonObject advanced;
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            advanced = object.getAsJsonObject("advanced");
        } else {
            advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        advanced.addProperty("updateCheckerType", UpdateCheckerType.ONE.getId());
        return readSchemaV2(object);
    }

    @Deprecated(since = "0.8.0")
    private static MpucConfig readSchemaV2(JsonObject object) throws IOException {
        final JsonObject advanced;
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            advanced = object.getAsJsonObject("advanced");
        } else {
            advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        advanced.addProperty("showAllIfUpToDate", false);
        return readSchemaV3(object);
    }

    /**
     * Marker compared by identity (==), never by content, so an empty object {} that a user wrote
     * as modpackAuthor is parsed into a different instance and rejected in readSchemaV9.
     */
    private static final JsonObject AUTHOR_PLACEHOLDER = new JsonObject();

    @Deprecated(since = "0.10.0")
    private static MpucConfig readSchemaV3(JsonObject object) throws IOException {
        // Schema 3 had no author, so the marker is inserted; readSchemaV9 turns it into the
        // modpack name plus 's Maintainers, for example Skyfall gives Skyfall's Maintainers.
        object.add("modpackAuthor", AUTHOR_PLACEHOLDER);
        return readSchemaV4(object);
    }

    @Deprecated(since = "0.10.2")
    private static MpucConfig readSchemaV4(JsonObject object) throws IOException {
        // Schema 4 had no release type, so every such file becomes stable, overwriting any value
        // already present.
        object.addProperty("modpackReleaseType", "stable");
        final JsonObject advanced;
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            advanced = object.getAsJsonObject("advanced");
            // The old key is removed only when it holds a boolean; any other value is left in
            // place.
            var hasShowAllChangelogsIfUpToDate = advanced.has("showAllChangelogsIfUpToDate") && advanced.get("showAllChangelogsIfUpToDate").isJsonPrimitive() && advanced.get("showAllChangelogsIfUpToDate").getAsJsonPrimitive().isBoolean();
            if (hasShowAllChangelogsIfUpToDate) {
                advanced.remove("showAllChangelogsIfUpToDate");
            }
        } else {
            advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        // Starts an empty mod list, replacing any modpackMods entry already under advanced.
        advanced.add("modpackMods", new JsonArray());
        return readSchemaV5(object);
    }

    @Deprecated(since = "0.11.0")
    private static MpucConfig readSchemaV5(JsonObject object) throws IOException {
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            var advanced = object.getAsJsonObject("advanced");
            var hasAddButton = advanced.has("addButton") && advanced.get("addButton").isJsonPrimitive() && advanced.get("addButton").getAsJsonPrimitive().isBoolean();
            if (hasAddButton) {
                advanced.remove("addButton");
            }
            var hasMainMenuCreditsIntegration = advanced.has("mainMenuCreditsIntegration") && advanced.get("mainMenuCreditsIntegration").isJsonPrimitive() && advanced.get("mainMenuCreditsIntegration").getAsJsonPrimitive().isBoolean();
            if (hasMainMenuCreditsIntegration) {
                advanced.remove("mainMenuCreditsIntegration");
            }
            var hasForceModpackCompatible = advanced.has("forceModpackCompatible") && advanced.get("forceModpackCompatible").isJsonPrimitive() && advanced.get("forceModpackCompatible").getAsJsonPrimitive().isBoolean();
            if (hasForceModpackCompatible) {
                advanced.remove("forceModpackCompatible");
            }
            var hasRetroAllow = advanced.has("retroAllow") && advanced.get("retroAllow").isJsonPrimitive() && advanced.get("retroAllow").getAsJsonPrimitive().isBoolean();
            if (hasRetroAllow) {
                advanced.remove("retroAllow");
            }
        } else {
            var advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        return readSchemaV6(object);
    }

    @Deprecated(since = "0.12.0")
    private static MpucConfig readSchemaV6(JsonObject object) throws IOException {
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            var advanced = object.getAsJsonObject("advanced");
            var hasRetroWarning = advanced.has("retroWarning") && advanced.get("retroWarning").isJsonPrimitive() && advanced.get("retroWarning").getAsJsonPrimitive().isBoolean();
            if (hasRetroWarning) {
                advanced.remove("retroWarning");
            }
            var hasButtonXOffset = advanced.has("buttonXOffset") && advanced.get("buttonXOffset").isJsonPrimitive() && advanced.get("buttonXOffset").getAsJsonPrimitive().isNumber();
            if (hasButtonXOffset) {
                advanced.remove("buttonXOffset");
            }
            var hasButtonYOffset = advanced.has("buttonYOffset") && advanced.get("buttonYOffset").isJsonPrimitive() && advanced.get("buttonYOffset").getAsJsonPrimitive().isNumber();
            if (hasButtonYOffset) {
                advanced.remove("buttonYOffset");
            }
        } else {
            var advanced = new JsonObject();
            object.add("advanced", advanced);
        }

        // Renames githubRepo to updateCheckerId. If githubRepo is absent, get yields null, Gson's
        // add stores that as JSON null, and readSchemaV9 then fails with updateCheckerId missing.
        var githubRepo = object.get("githubRepo");
        object.remove("githubRepo");
        object.add("updateCheckerId", githubRepo);
        return readSchemaV7(object);
    }

    private static MpucConfig readSchemaV7(JsonObject object) throws IOException {
        final JsonObject advanced;
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            advanced = object.getAsJsonObject("advanced");
        } else {
            advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        // Files from schema 7 and earlier keep legacyInfoText true, so getInfoText keeps reading
        // modpack-update-checker-info.txt directly in the config dir.
        advanced.addProperty("legacyInfoText", true);
        return readSchemaV8(object);
    }

    private static MpucConfig readSchemaV8(JsonObject object) throws IOException {
        final JsonObject advanced;
        if (object.has("advanced") && object.get("advanced").isJsonObject()) {
            advanced = object.getAsJsonObject("advanced");
        } else {
            advanced = new JsonObject();
            object.add("advanced", advanced);
        }
        advanced.addProperty("defaultMarkdownRenderer", "builtin:mpuc_lavendermd");
        return readSchemaV9(object);
    }

    /**
     * Builds the config from schema-9 JSON. An advanced entry is used only when it is present with
     * the expected JSON type; a missing or mistyped entry keeps the default declared above without
     * any error. Top-level strings are required instead, and a missing one throws
     * IllegalStateException naming the field. With bccEnabled true, any currentVersion and
     * modpackName in the JSON are ignored.
     */
    private static MpucConfig readSchemaV9(JsonObject object) throws IOException {
        boolean bccEnabled = false;
        boolean expandButton = false;
        String[] modpackMods = new String[0];
        UpdateCheckerType updateCheckerType = UpdateCheckerType.TWO;
        boolean addButton = true;
        boolean mainMenuCreditsIntegration = true;
        boolean forceModpackCompatible = false;
        boolean retroAllow = true;
        boolean retroWarning = true;
        int buttonXOffset = 0;
        int buttonYOffset = 0;
        boolean legacyInfoText = false;
        String markdownRenderer = "builtin:mpuc_lavendermd";
        var tags = new Tags();
        var hasAdvanced = object.has("advanced") && object.get("advanced").isJsonObject();
        if (hasAdvanced) {
            var advanced = object.getAsJsonObject("advanced");
            var hasBccEnabled = advanced.has("bccEnabled") && advanced.get("bccEnabled").isJsonPrimitive() && advanced.get("bccEnabled").getAsJsonPrimitive().isBoolean();
            if (hasBccEnabled) {
                bccEnabled = advanced.get("bccEnabled").getAsBoolean();
            }
            var hasExpandButton = advanced.has("expandButton") && advanced.get("expandButton").isJsonPrimitive() && advanced.get("expandButton").getAsJsonPrimitive().isBoolean();
            if (hasExpandButton) {
                expandButton = advanced.get("expandButton").getAsBoolean();
            }
            var hasUpdateCheckerType = advanced.has("updateCheckerType") && advanced.get("updateCheckerType").isJsonPrimitive() && advanced.get("updateCheckerType").getAsJsonPrimitive().isNumber();
            if (hasUpdateCheckerType) {
                // intValue truncates, so 1.7 reads as ONE; an id past the last constant becomes
                // null here rather than keeping the TWO default.
                updateCheckerType = UpdateCheckerType.fromId(advanced.get("updateCheckerType").getAsJsonPrimitive().getAsNumber().intValue());
                System.out.println("found type, is " + updateCheckerType);
            }
            var hasModpackMods = advanced.has("modpackMods") && advanced.get("modpackMods").isJsonArray();
            if (hasModpackMods) {
                // Only the array type is checked here; converting the elements is left to Gson.
                modpackMods = GSON.fromJson(advanced.get("modpackMods").getAsJsonArray(), String[].class);
            }
            var hasAddButton = advanced.has("addButton") && advanced.get("addButton").isJsonPrimitive() && advanced.get("addButton").getAsJsonPrimitive().isBoolean();
            if (hasAddButton) {
                addButton = advanced.getAsJsonPrimitive("addButton").getAsBoolean();
            }
            var hasMainMenuCreditsIntegration = advanced.has("mainMenuCreditsIntegration") && advanced.get("mainMenuCreditsIntegration").isJsonPrimitive() && advanced.get("mainMenuCreditsIntegration").getAsJsonPrimitive().isBoolean();
            if (hasMainMenuCreditsIntegration) {
                mainMenuCreditsIntegration = advanced.getAsJsonPrimitive("mainMenuCreditsIntegration").getAsBoolean();
            }
            var hasForceModpackCompatible = advanced.has("forceModpackCompatible") && advanced.get("forceModpackCompatible").isJsonPrimitive() && advanced.get("forceModpackCompatible").getAsJsonPrimitive().isBoolean();
            if (hasForceModpackCompatible) {
                forceModpackCompatible = advanced.getAsJsonPrimitive("forceModpackCompatible").getAsBoolean();
            }
            var hasRetroAllow = advanced.has("retroAllow") && advanced.get("retroAllow").isJsonPrimitive() && advanced.get("retroAllow").getAsJsonPrimitive().isBoolean();
            if (hasRetroAllow) {
                retroAllow = advanced.getAsJsonPrimitive("retroAllow").getAsBoolean();
            }
            var hasRetroWarning = advanced.has("retroWarning") && advanced.get("retroWarning").isJsonPrimitive() && advanced.get("retroWarning").getAsJsonPrimitive().isBoolean();
            if (hasRetroWarning) {
                retroWarning = advanced.getAsJsonPrimitive("retroWarning").getAsBoolean();
            }
            var hasButtonXOffset = advanced.has("buttonXOffset") && advanced.get("buttonXOffset").isJsonPrimitive() && advanced.get("buttonXOffset").getAsJsonPrimitive().isNumber();
            if (hasButtonXOffset) {
                buttonXOffset = advanced.getAsJsonPrimitive("buttonXOffset").getAsInt();
            }
            var hasButtonYOffset = advanced.has("buttonYOffset") && advanced.get("buttonYOffset").isJsonPrimitive() && advanced.get("buttonYOffset").getAsJsonPrimitive().isNumber();
            if (hasButtonYOffset) {
                buttonYOffset = advanced.getAsJsonPrimitive("buttonYOffset").getAsInt();
            }
            var hasLegacyInfoText = advanced.has("legacyInfoText") && advanced.get("legacyInfoText").isJsonPrimitive() && advanced.get("legacyInfoText").getAsJsonPrimitive().isBoolean();
            if (hasLegacyInfoText) {
                legacyInfoText = advanced.getAsJsonPrimitive("legacyInfoText").getAsBoolean();
            }
            var hasMarkdownRenderer = advanced.has("markdownRenderer") && advanced.get("markdownRenderer").isJsonPrimitive() && advanced.get("markdownRenderer").getAsJsonPrimitive().isString();
            if (hasMarkdownRenderer) {
                markdownRenderer = advanced.getAsJsonPrimitive("markdownRenderer").getAsString();
            }
            // Tags must be a JSON array; anything else keeps the empty Tags created above.
            var hasTags = advanced.has("tags") && advanced.get("tags").isJsonArray();
            if (hasTags) {
                tags = Tags.deserialize(advanced.getAsJsonArray("tags"));
            }
        }
        // The BCC branch checks updateCheckerId, then the author, then the release type, so the
        // first missing field in that order is the one reported.
        if (bccEnabled) {
            // version and modpackName is derived
            if (object.has("updateCheckerId") && object.get("updateCheckerId").isJsonPrimitive() && object.getAsJsonPrimitive("updateCheckerId").isString()) {
                // modpackAuthor must be a string unless it is the placeholder added by readSchemaV3
                if (AUTHOR_PLACEHOLDER != object.get("modpackAuthor") && !(object.has("modpackAuthor") && object.get("modpackAuthor").isJsonPrimitive() && object.getAsJsonPrimitive("modpackAuthor").isString())) {
                    throw new IllegalStateException("modpackAuthor missing!");
                }

                if (object.has("modpackReleaseType") && object.get("modpackReleaseType").isJsonPrimitive() && object.getAsJsonPrimitive("modpackReleaseType").isString()) {

                    // We have everything we need.
                    var modpackReleaseType = object.get("modpackReleaseType").getAsString();
                    var updateCheckerId = object.get("updateCheckerId").getAsString();
                    var bccConfigLocation = Platform.getConfigDir().resolve("bcc-common.toml");
                    // bcc-common.toml is read on every load in this mode; if it is absent,
                    // readString throws an IOException that load rethrows unchecked.
                    var bccConfigString = Files.readString(bccConfigLocation);
                    var tomlParser = new TomlParser();

                    var modpackName = tomlParser.parse(bccConfigString).<String>get("general.modpackName");
                    var currentVersion = tomlParser.parse(bccConfigString).<String>get("general.modpackVersion");
                    var modpackAuthor = AUTHOR_PLACEHOLDER == object.get("modpackAuthor") ? modpackName + "'s Maintainers" : object.getAsJsonPrimitive("modpackAuthor").getAsString();

                    return new MpucConfig(currentVersion, modpackName, modpackAuthor, modpackReleaseType, updateCheckerId, updateCheckerType, bccEnabled, expandButton, modpackMods, addButton, mainMenuCreditsIntegration, forceModpackCompatible, retroAllow, retroWarning, buttonXOffset, buttonYOffset, legacyInfoText, markdownRenderer, tags);
                } else {
                    throw new IllegalStateException("modpackReleaseType missing!");
                }
            } else {
                throw new IllegalStateException("updateCheckerId missing!");
            }
        } else {
            // Fields are checked in the order currentVersion, modpackName, author, release type,
            // updateCheckerId, and the first failure throws with that field's name.
            if (object.has("currentVersion") && object.get("currentVersion").isJsonPrimitive() && object.getAsJsonPrimitive("currentVersion").isString()) {
                if (object.has("modpackName") && object.get("modpackName").isJsonPrimitive() && object.getAsJsonPrimitive("modpackName").isString()) {
                    if (AUTHOR_PLACEHOLDER != object.get("modpackAuthor") && !(object.has("modpackAuthor") && object.get("modpackAuthor").isJsonPrimitive() && object.getAsJsonPrimitive("modpackAuthor").isString())) {
                        throw new IllegalStateException("modpackAuthor missing!");
                    }
                    if (object.has("modpackReleaseType") && object.get("modpackReleaseType").isJsonPrimitive() && object.getAsJsonPrimitive("modpackReleaseType").isString()) {
                        if (object.has("updateCheckerId") && object.get("updateCheckerId").isJsonPrimitive() && object.getAsJsonPrimitive("updateCheckerId").isString()) {
                            // We have everything we need.
                            var currentVersion = object.get("currentVersion").getAsString();
                            var modpackName = object.get("modpackName").getAsString();
                            var modpackAuthor = AUTHOR_PLACEHOLDER == object.get("modpackAuthor") ? modpackName + "'s Maintainers" : object.getAsJsonPrimitive("modpackAuthor").getAsString();
                            var modpackReleaseType = object.get("modpackReleaseType").getAsString();
                            var updateCheckerId = object.get("updateCheckerId").getAsString();

                            return new MpucConfig(currentVersion, modpackName, modpackAuthor, modpackReleaseType, updateCheckerId, updateCheckerType, bccEnabled, expandButton, modpackMods, addButton, mainMenuCreditsIntegration, forceModpackCompatible, retroAllow, retroWarning, buttonXOffset, buttonYOffset, legacyInfoText, markdownRenderer, tags);
                        } else {
                            throw new IllegalStateException("updateCheckerId missing!");
                        }
                    } else {
                        throw new IllegalStateException("modpackReleaseType missing!");
                    }

                } else {
                    throw new IllegalStateException("modpackName missing!");
                }
            } else {
                throw new IllegalStateException("currentVersion missing!");
            }
        }

    }

    /**
     * Per-instance cache of the info text; null means it has not been loaded yet.
     */
    private String cachedText;

    /**
     * Makes the next getInfoText call go back to disk, for example after the file has been edited.
     */
    public void clearCachedText() {
        cachedText = null;
    }

    /**
     * Returns the cached text when present. Otherwise a missing file is created with a default
     * message, its parent dirs made first, and that message is returned even if the write fails;
     * an existing file is read whole. A read failure caches Error reading file, so the read is not
     * retried until clearCachedText.
     */
    public String getInfoText() {
        if (cachedText != null) return cachedText;
        // legacyInfoText picks the file directly in the config dir; otherwise the file inside the
        // modpack-update-checker folder is used.
        var infoLocation = legacyInfoText ? Platform.getConfigDir().resolve("modpack-update-checker-info.txt") : MODPACK_INFO_LOCATION;
        if (!infoLocation.toFile().exists()) {
            infoLocation.toFile().getParentFile().mkdirs();
            try {
                Files.writeString(infoLocation, "Put whatever you want on this screen, lines will wrap, and URLs will be clickable, example: https://www.video.example/channel/example/ :)");
                cachedText = "Put whatever you want on this screen, lines will wrap, and URLs will be clickable, example: https://www.video.example/channel/example/ :)";
                return "Put whatever you want on this screen, lines will wrap, and URLs will be clickable, example: https://www.video.example/channel/example/ :)";
            } catch (IOException e) {
                e.printStackTrace();
                cachedText = "Put whatever you want on this screen, lines will wrap, and URLs will be clickable, example: https://www.video.example/channel/example/ :)";
                return "Put whatever you want on this screen, lines will wrap, and URLs will be clickable, example: https://www.video.example/channel/example/ :)";
            }
        } else {
            try {
                return cachedText = Files.readString(infoLocation);
            } catch (IOException e) {
                e.printStackTrace();
                return cachedText = "Error reading file";
            }
        }
    }

    /**
     * Produces the form that readSchemaV9 reads. Author, release type, updateCheckerId,
     * bccEnabled, expandButton, updateCheckerType and modpackMods are always written, while the
     * remaining advanced entries are left out while they equal readSchemaV9's defaults.
     */
    private JsonObject toJsonObject() {
        var object = new JsonObject();
        // LATEST_SCHEMA_VERSION must stay equal to the last reader in readConfig. Otherwise
        // a saved file is read through the wrong chain, or tryMigrate keeps rewriting it.
        object.addProperty("schemaVersion", LATEST_SCHEMA_VERSION);
        // With BCC, name and version come from bcc-common.toml, so they are left out and
        // readSchemaV9 reads them from there again.
        if (!bccEnabled){
            object.addProperty("currentVersion", currentVersion);
            object.addProperty("modpackName", modpackName);
        }
        // An author derived from the placeholder is written as its final string, so a migrated
        // file no longer depends on AUTHOR_PLACEHOLDER.
        object.addProperty("modpackAuthor", modpackAuthor);
        object.addProperty("modpackReleaseType", modpackReleaseType);
        object.addProperty("updateCheckerId", updateCheckerId);
        var advanced = new JsonObject();
        advanced.addProperty("bccEnabled", bccEnabled);
        advanced.addProperty("expandButton", expandButton);
        advanced.addProperty("updateCheckerType", type.getId());
        if (!addButton) advanced.addProperty("addButton", addButton);
        if (!mainMenuCreditsIntegration) advanced.addProperty("mainMenuCreditsIntegration", mainMenuCreditsIntegration);
        if (forceModpackCompatible) advanced.addProperty("forceModpackCompatible", forceModpackCompatible);
        if (!retroAllow) advanced.addProperty("retroAllow", retroAllow);
        if (!retroWarning) advanced.addProperty("retroWarning", retroWarning);
        // Offsets are written together when either one is nonzero; for example, (5, 0) stores both
        // values.
        if (buttonXOffset != 0 || buttonYOffset != 0) {
            advanced.addProperty("buttonXOffset", buttonXOffset);
            advanced.addProperty("buttonYOffset", buttonYOffset);
        }
        if (legacyInfoText) advanced.addProperty("legacyInfoText", legacyInfoText);
        if (!"builtin:mpuc_lavendermd".equals(markdownRenderer)) advanced.addProperty("markdownRenderer", markdownRenderer);
        if (!tags.isEmpty()) advanced.add("tags", tags.serialize());
        advanced.add("modpackMods", GSON.toJsonTree(modpackMods));
        object.add("advanced", advanced);

        return object;
    }

    /**
     * Overwrites config.json with the current fields. Creating the folder first lets this run
     * after a legacy load, which never creates it.
     */
    private void save() throws IOException {
        makeDirs();
        var json = GSON.toJson(toJsonObject());
        Files.writeString(CONFIG_LOCATION, json);
    }

    /**
     * Rewrites config.json and returns true when the last load saw an older schema: 0 for the text
     * config, or 1 to 8 for JSON. DebugInfo.schemaVersion is static and is not updated here, so it
     * reflects the most recent load, and a second call rewrites the file again.
     */
    public boolean tryMigrate() throws IOException {
        if (DebugInfo.schemaVersion < LATEST_SCHEMA_VERSION) {
            save();
            return true;
        }
        return false;
    }

    /**
     * mkdirs returns false when the folder already exists or cannot be created; callers ignore the
     * result, so a missing folder surfaces later as a write failure.
     */
    private static boolean makeDirs() {
        return MPUC_CONFIG_FOLDER.toFile().mkdirs();
    }

    /**
     * Maps an UpdateCheckerType to its ordinal id, and anything else, including null, to -1.
     */
    public static int getId(Object object) {
        if (object instanceof UpdateCheckerType type) {
            return type.getId();
        }
        return -1;
    }

    public OnlineInfo getAssociatedOnlineInfo() {
        return associatedOnlineInfo;
    }

    /**
     * Returns the value it stored, so a caller can assign it and use it in one expression.
     */
    public OnlineInfo setAssociatedOnlineInfo(OnlineInfo associatedOnlineInfo) {
        this.associatedOnlineInfo = associatedOnlineInfo;
        return associatedOnlineInfo;
    }
}
