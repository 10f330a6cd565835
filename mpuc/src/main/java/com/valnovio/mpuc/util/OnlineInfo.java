/*
 * Builds an OnlineInfo, which is a map of known modpack versions plus the id of the newest one,
 * from a source chosen by the config's type id. The sources are a placeholder holding only the
 * installed version, changelogs.json with version.txt, meta.json, or a Modrinth version list.
 * create dispatches to the matching factory and records the result on the config through
 * setAssociatedOnlineInfo; if anything is thrown, it stores and returns the shared ERRORED
 * instance instead. The meta and Modrinth factories number versions by internalId in map order and
 * set aside versions released in the future that are newer than the installed one. They then take
 * the last remaining version whose tags the config accepts as the latest, unless meta.json names
 * one.
 */
package com.valnovio.mpuc.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valnovio.mpuc.Mpuc;
import com.valnovio.mpuc.config.MpucConfig;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public class OnlineInfo {
	/**
	 * Shared sentinel. isErrored compares by identity, so only this instance counts as errored,
	 * while isDisabled is also true for it because its class extends NoneOnlineInfo.
	 */
	public static final OnlineInfo ERRORED = new ErroredOnlineInfo();
	private static final Gson GSON = new Gson();
	/**
	 * Keyed by version id. For the network sources this is a synchronized LinkedHashMap, so
	 * iteration follows insertion order.
	 */
	public final Map<String, Version> versions;
	public final String latestVersion;

	private static final class Constants {
		public static final String MODRINTH_MC_VERSION_PREFIX = "builtin:mc/";
		public static final String MODRINTH_MOD_LOADER_PREFIX = "builtin:loader/";

		/**
		 * Turns a Modrinth version object's loaders and game_versions arrays into prefixed tag
		 * strings, loaders first. A missing key adds nothing, so an object with neither key yields
		 * an empty list. For loaders ["a"] and game_versions ["b"] the result is
		 * ["builtin:loader/a", "builtin:mc/b"].
		 */
		public static List<String> fromModrinth(JsonObject object) {
			boolean hasLoaders = object.has("loaders");
			boolean hasGameVersions = object.has("game_versions");

			List<String> list = new ArrayList<>();

			if (hasLoaders) {
				object.getAsJsonArray("loaders").forEach(x -> list.add(MODRINTH_MOD_LOADER_PREFIX + x.getAsString()));
			}

			if (hasGameVersions) {
				object.getAsJsonArray("game_versions").forEach(x -> list.add(MODRINTH_MC_VERSION_PREFIX + x.getAsString()));
			}

			return list;
		}
	}

	private OnlineInfo(Map<String, Version> versions, String latestVersion) {
		this.versions = versions;
		this.latestVersion = latestVersion;
	}

	/**
	 * Dispatches on the config's type id: 0 gives a placeholder and 1 to 3 fetch from the network.
	 * The catch covers every Throwable, including the IllegalStateException from createFromMeta,
	 * so callers get ERRORED rather than an exception; an id outside 0 to 3 also ends in ERRORED.
	 */
	public static OnlineInfo create(MpucConfig config) {
		try {
		if(MpucConfig.getId(config.type) == 0) {
			// createNonAssociated registers its result on the config itself, so the result is
			// returned directly.
			return createNonAssociated(config);
		}
		if(MpucConfig.getId(config.type) == 1) {
			return config.setAssociatedOnlineInfo(createFromChangelogs(config));
		}
		if(MpucConfig.getId(config.type) == 2) {
			return config.setAssociatedOnlineInfo(createFromMeta(config));
		}
		if(MpucConfig.getId(config.type) == 3) {
			return config.setAssociatedOnlineInfo(createFromModrinth(config));
		}
		}
		catch (Throwable t) {
			System.err.println("[Modpack Update Checker] Error fetching online info!");
			t.printStackTrace();
			return config.setAssociatedOnlineInfo(ERRORED);
		}
		return config.setAssociatedOnlineInfo(ERRORED);
	}

	public static OnlineInfo createNonAssociated(MpucConfig config) {
		NoneOnlineInfo noneOnlineInfo = new NoneOnlineInfo(config);
		config.setAssociatedOnlineInfo(noneOnlineInfo);
		return noneOnlineInfo;
	}

	/**
	 * Holds only the installed version and uses that same id as latestVersion, so latest and
	 * installed match.
	 */
	private static class NoneOnlineInfo extends OnlineInfo {

		private NoneOnlineInfo(MpucConfig config) {
			super(createMap(config), config.currentVersion);
		}

		private NoneOnlineInfo(Map<String, OnlineInfo.Version> map, String currentVersion) {
			super(map, currentVersion);
		}

		private static Map<String, Version> createMap(MpucConfig config) {
			HashMap<String, Version> map = new HashMap<>();
			// Placeholder version with internalId 0, no tags, an empty changelog, release time
			// Instant.MIN, and no promotions or update type.
			map.put(config.currentVersion, new Version(0, config.currentVersion, null, new Lazy<>(() -> ""), Instant.MIN, null, null));
			return map;
		}
	}

	/**
	 * Empty version map, with a latestVersion text that is a message rather than a version id.
	 */
	private static class ErroredOnlineInfo extends NoneOnlineInfo {
		private ErroredOnlineInfo() {
			super(new HashMap<>(), "Failed to load.");
		}
	}

	/**
	 * Appends file names directly to updateCheckerId to form URLs. changelogs.json maps each
	 * version id to an object holding a changelog string, and ids are numbered 0, 1, 2 in the JSON
	 * object's order. version.txt is used as returned for the latest version, with no filtering by
	 * release time or tags.
	 */
	private static OnlineInfo createFromChangelogs(MpucConfig config) throws IOException, InterruptedException {
		Map<String, Version> map = Collections.synchronizedMap(new LinkedHashMap<>());
		String githubRepo = config.updateCheckerId;
		JsonObject changelogs = GSON.fromJson(Mpuc.fetchUrlAsString(githubRepo + "changelogs.json"), JsonObject.class);
		String latestVersion = Mpuc.fetchUrlAsString(githubRepo + "version.txt");
		AtomicInteger nextInternalId = new AtomicInteger(0);
		changelogs.entrySet().stream().forEach((entry) -> {
			String changelog = entry.getValue().getAsJsonObject().getAsJsonPrimitive("changelog").getAsString();
			map.put(entry.getKey(), new Version(nextInternalId.getAndIncrement(), entry.getKey(), null, new Lazy<>(() -> changelog), null, null, null));
		});
		return new OnlineInfo(map, latestVersion);
	}

	private static OnlineInfo createFromMeta(MpucConfig config) throws IOException, InterruptedException {
		Map<String, Version> map = Collections.synchronizedMap(new LinkedHashMap<>());
		Map<String, Version> filteredMap = Collections.synchronizedMap(new LinkedHashMap<>());
		String githubRepo = config.updateCheckerId;
		JsonObject meta = GSON.fromJson(Mpuc.fetchUrlAsString(githubRepo + "meta.json"), JsonObject.class);
		OnlineInfo.Meta metaData = GSON.fromJson(meta, Meta.class);
		AtomicInteger nextInternalId = new AtomicInteger(0);
		Version currentVersion = null;
		// Only schemaVersion 1, given as a JSON number, is accepted; a missing or different value
		// throws, which create turns into ERRORED.
		if (!(meta.has("schemaVersion") && meta.get("schemaVersion").isJsonPrimitive() && meta.getAsJsonPrimitive("schemaVersion").isNumber()	&& meta.getAsJsonPrimitive("schemaVersion").getAsInt() == 1))
			throw new IllegalStateException("This version of Modpack Update Checker doesn't support this schema version! Report all issues to " + config.modpackAuthor + "!");
		// requiresMpuc is optional; when present, it must not exceed this build's
		// MPUC_PROTOCOL_VERSION, or the whole fetch fails.
		if (meta.has("requiresMpuc") && meta.get("requiresMpuc").isJsonPrimitive()) {
			int protocolVersion = meta.getAsJsonPrimitive("requiresMpuc").getAsInt();
			if (protocolVersion > Mpuc.MPUC_PROTOCOL_VERSION) {
				throw new IllegalStateException("Protocol version must be less than or equal to 15!");
			}
		}

		if (meta.has("versions") && meta.get("versions").isJsonArray()) {
			JsonArray versions = meta.getAsJsonArray("versions");
			for (JsonElement versionElement : versions) {
				JsonObject versionObject = versionElement.getAsJsonObject();

				String id = versionObject.getAsJsonPrimitive("id").getAsString();
				// When updateType is absent, the null string makes toUpperCase throw. That
				// failure, like an unknown name, is swallowed, so parsedUpdateType stays null.
				String updateType = Optional.ofNullable(versionObject.getAsJsonPrimitive("updateType")).map(JsonPrimitive::getAsString).orElse(null);

				UpdateType parsedUpdateType = null;
				try {
					parsedUpdateType = UpdateType.valueOf(updateType.toUpperCase(Locale.ROOT));
				} catch (Throwable ignored) {

				}
				Instant releasedAtInstant = null;
				Promotions promotions = getPromotions(versionObject);
				// releasedAt is read as epoch milliseconds.
				if (versionObject.has("releasedAt")) {
					long releasedAt = versionObject.getAsJsonPrimitive("releasedAt").getAsLong();
					releasedAtInstant = Instant.ofEpochMilli(releasedAt);
				}

				List<String> tags = new ArrayList<>();
				if (versionObject.has("tags")) {
					versionObject.getAsJsonArray("tags").forEach((a) -> tags.add(a.getAsString()));
				}

				// The changelog URL is built from the version id with spaces replaced by %20 and
				// is fetched only on the first changelog() call. A failed fetch yields a fixed
				// error text, which Lazy then keeps.
				Version parsed = new Version(nextInternalId.getAndIncrement(), id, tags, new Lazy<>(() -> {
					try {
						return Mpuc.fetchUrlAsString((githubRepo + "versions/" + id + "/changelog.txt").replaceAll(" ", "%20"));
					} catch (IOException | InterruptedException e) {
						return "Error fetching changelog!";
					}
				}), releasedAtInstant, promotions, parsedUpdateType);
				// The installed version is matched by exact id string. If nothing matches,
				// currentVersion stays null and the filter below judges by release time alone.
				if (config.currentVersion.equals(parsed.id)) {
					currentVersion = parsed;
				}
				// A repeated id replaces the earlier value but keeps that entry's original
				// position in the LinkedHashMap.
				map.put(id, parsed);
			}
		}

		// Copied into an effectively final local so the lambda can capture it.
		Version currentVersionRef = currentVersion;
		// Keeps a version if it is not newer than the installed one (internalId at most the
		// installed id), if it has no release time, or if its release time has passed. For
		// example, with installed id 2, version 1 stays even with a future date, while version 3
		// with a future date is dropped.
		List<Map.Entry<String, Version>> filteredEntries = JavaWorkaround.Stream$toList(map.entrySet().stream()
				.filter(x -> {
					Instant releaseTime = x.getValue().releaseTime;
					if (currentVersionRef != null) {
						Version toCheckAgainst = x.getValue();

						if (toCheckAgainst.internalId <= currentVersionRef.internalId) return true;
					}
					if (releaseTime == null) {
						System.out.println("[Modpack Update Checker] Release Time of " + x.getKey() + " was null! Report all issues to " + config.modpackAuthor + "!");
						return true;
					}
					return Instant.now().isAfter(releaseTime);
				}));

		filteredEntries.forEach(x -> filteredMap.put(x.getKey(), x.getValue()));

		String latestVersion;
		// Without latestVersion in meta.json, the latest is the last surviving version whose tags
		// pass config.tags, found by reversing the list and taking the first element.
		if (Objects.isNull(metaData.latestVersion)) {
			Optional<Map.Entry<String, Version>> last = filteredEntries
					.stream()
					.filter(x -> config.tags.passes(x.getValue().tags))
					.collect(reverse())
					.findFirst();
			if (last.isPresent()) {
				latestVersion = last.get().getValue().id;
			} else {
				latestVersion = currentVersion.id;
			}
		} else {
			latestVersion = metaData.latestVersion;
		}

		// Returns the unfiltered map; the filtering only decides latestVersion.
		return new OnlineInfo(map, latestVersion);
	}

	/**
	 * Each Modrinth entry contributes its version_number as id, a promotion link under the key
	 * "modrinth", tags from its loaders and game versions, and its inline changelog. No updateType
	 * is set.
	 */
	private static OnlineInfo createFromModrinth(MpucConfig config) throws IOException, InterruptedException {
		// The API address is a setting (system property "mpuc.modrinthApi"), so runs and tests can
		// point it at a local server.
		String API_PATH = System.getProperty("mpuc.modrinthApi", "https://api.modrinth.com/v2/project/%s/version");

		Map<String, Version> map = Collections.synchronizedMap(new LinkedHashMap<>());
		Map<String, Version> filteredMap = Collections.synchronizedMap(new LinkedHashMap<>());
		String modpackId = config.updateCheckerId;
		JsonArray modrinthJson = GSON.fromJson(Mpuc.fetchUrlAsString(String.format(API_PATH, modpackId)), JsonArray.class);
		AtomicInteger nextInternalId = new AtomicInteger(0);
		Version currentVersion = null;
		for (JsonElement versionElement : modrinthJson) {
			JsonObject versionObject = versionElement.getAsJsonObject();

			String vid = versionObject.getAsJsonPrimitive("id").getAsString();
			String id = versionObject.getAsJsonPrimitive("version_number").getAsString();
			Instant releasedAtInstant = null;
			HashMap<String, String> promotionLinks = new HashMap<>();
			promotionLinks.put("modrinth", String.format("https://modrinth.com/modpack/%s/version/%s", modpackId, vid));

			Promotions promotions = new Promotions(promotionLinks);
			String releasedAt = versionObject.getAsJsonPrimitive("date_published").getAsString();
			// date_published must be an ISO-8601 instant in UTC; any other format throws and ends
			// in ERRORED.
			releasedAtInstant = Instant.from(DateTimeFormatter.ISO_INSTANT.parse(releasedAt));

			String changelog = versionObject.getAsJsonPrimitive("changelog").getAsString();

			// internalId counts down. Three entries get 0, -1 and -2, and after the reversal below
			// they sit in order -2, -1, 0. Later map entries therefore have larger ids, as in
			// createFromMeta, which the filter relies on.
			Version parsed = new Version(nextInternalId.getAndDecrement(), id, Constants.fromModrinth(versionObject), new Lazy<>(() -> changelog), releasedAtInstant, promotions, null);
			if (config.currentVersion.equals(parsed.id)) {
				currentVersion = parsed;
			}
			map.put(id, parsed);
		}

		// Rebuild the map in reverse insertion order
		Map<String, Version> unsorted = map;
		map = Collections.synchronizedMap(new LinkedHashMap<>());
		// Entries are copied to an array so the old map can be walked backwards; keys are re-put
		// as strings and values cast back to Version.
		Object[] objects = unsorted.entrySet().toArray();
		for (int i = objects.length - 1; i >= 0; i--) {
			map.put(((Map.Entry) objects[i]).getKey().toString(), (Version) ((Map.Entry) objects[i]).getValue());
		}

		Version currentVersionRef = currentVersion;
		// Same rule as in createFromMeta, which works here only because of the countdown ids set
		// above.
		List<Map.Entry<String, Version>> filteredEntries = JavaWorkaround.Stream$toList(map.entrySet().stream()
				.filter(x -> {
					Instant releaseTime = x.getValue().releaseTime;
					if (currentVersionRef != null) {
						Version toCheckAgainst = x.getValue();

						if (toCheckAgainst.internalId <= currentVersionRef.internalId) return true;
					}
					if (releaseTime == null) {
						System.out.println("[Modpack Update Checker] Release Time of " + x.getKey() + " was null! Report all issues to " + config.modpackAuthor + "!");
						return true;
					}
					return Instant.now().isAfter(releaseTime);
				}));
		System.out.println(filteredEntries);
		filteredEntries.forEach(x -> filteredMap.put(x.getKey(), x.getValue()));

		// Unlike the meta source, the latest always comes from the filtered, tag-checked list, as
		// the last match in map order.
		Optional<Map.Entry<String, Version>> last = filteredEntries
				.stream()
				.filter(x -> config.tags.passes(x.getValue().tags))
				.collect(reverse())
				.findFirst();

		String latestVersion;
		if (last.isPresent()) {
			latestVersion = last.get().getValue().id;
		} else {
			latestVersion = currentVersion.id;
		}

		return new OnlineInfo(map, latestVersion);
	}

	/**
	 * Returns null when promotions is missing or is not an object. Otherwise it returns Promotions
	 * holding only the string-valued entries of promotions.downloads, possibly none. For example,
	 * {"downloads":{"a":"x","b":1}} keeps only a.
	 */
	@Nullable
	public static OnlineInfo.Promotions getPromotions(JsonObject versionObject) {
		if (versionObject.has("promotions")) {
			JsonElement promotions = versionObject.get("promotions");
			if (promotions.isJsonObject()) {
				Map<String, String> downloadLinks = new HashMap<>();
				if (promotions.getAsJsonObject().has("downloads")
						&& promotions.getAsJsonObject().get("downloads").isJsonObject()) {
					JsonObject object = promotions.getAsJsonObject().getAsJsonObject("downloads");
					for (Map.Entry<String, JsonElement> download : object.entrySet()) {
						JsonElement jsonElement = download.getValue();
						if (jsonElement.isJsonPrimitive()) {
							JsonPrimitive asJsonPrimitive = jsonElement.getAsJsonPrimitive();
							if (asJsonPrimitive.isString()) {
								downloadLinks.put(download.getKey(), asJsonPrimitive.getAsString());
							}
						}
					}
				}
				return new OnlineInfo.Promotions(downloadLinks);
			}
		}

		return null;
	}

	public final boolean isErrored() {
		return this == ERRORED;
	}

	/**
	 * Also accepts null, which gives false.
	 */
	public static boolean isErrored(OnlineInfo info) {
		return info == ERRORED;
	}

	public final boolean isDisabled() {
		return this instanceof NoneOnlineInfo;
	}

	/**
	 * Also accepts null, which gives false.
	 */
	public static boolean isDisabled(OnlineInfo info) {
		return info instanceof NoneOnlineInfo;
	}

	/**
	 * Gson target for meta.json. Only latestVersion is read from it; the schema checks use the raw
	 * JsonObject.
	 */
	private static class Meta {
		private int schemaVersion;
		private String latestVersion;
		private String hotfixesFormat;
	}

	/**
	 * Collects into a list, reverses it in place and streams it again, so a following findFirst
	 * yields the last element of the original order.
	 */
	public static <T> Collector<T, ?, Stream<T>> reverse() {
		return Collectors.collectingAndThen(Collectors.toList(), list -> {
			Collections.reverse(list);
			return list.stream();
		});
	}

	/**
	 * Caches the first non-null result. A supplier that returns null is called again on every get,
	 * and there is no locking around the check.
	 */
	public static class Lazy<T> implements Supplier<T> {

		private final Supplier<T> supplier;
		private T obj;

		@Override
		public T get() {
			if (obj == null) {
				obj = supplier.get();
			}
			return obj;
		}

		public Lazy(Supplier<T> supplier) {
			this.supplier = supplier;
		}
	}

	public static final class Version {
		public final int internalId;
		public final String id;
		public final List<String> tags;
		private final Lazy<String> changelog;

		@Nullable
		public final Instant releaseTime;
		@Nullable
		public final Promotions promotions;
		@Nullable
		public final UpdateType updateType;

		/**
		 * A null tags list becomes a fresh list. The updateType's tags are appended to the given
		 * list itself, so a caller's list is changed: MAJOR with tags [x] yields [x, mpuc:major,
		 * mpuc:breaking].
		 */
		public Version(int internalId, String id, List<String> tags, Lazy<String> changelog, @Nullable Instant releaseTime, @Nullable Promotions promotions, @Nullable UpdateType updateType) {
			this.internalId = internalId;
			this.id = id;
			this.tags = tags == null ? new ArrayList<>() : tags;
			if(updateType != null)
				this.tags.addAll(Arrays.asList(updateType.tags));
			this.changelog = changelog;
			this.releaseTime = releaseTime;
			this.promotions = promotions;
			this.updateType = updateType;
		}

		/**
		 * Runs the lazy fetch on the first call.
		 */
		public String changelog() {
			return changelog.get();
		}
	}

	/**
	 * Each constant lists the tags Version appends for it; MINOR_BREAKING carries both the minor
	 * and the breaking tags.
	 */
	public enum UpdateType {
		MINOR("mpuc:minor"),
		MINOR_BREAKING("mpuc:minor", "mpuc:minor_breaking", "mpuc:breaking"),
		MAJOR("mpuc:major", "mpuc:breaking"),
		INCOMPATIBLE("mpuc:incompatible");

		private final String[] tags;

		UpdateType(String... tags) {

			this.tags = tags;
		}
	}

	/**
	 * Represents a class of download links.
	 */
	public static final class Promotions {
		/**
		 * Maps a promotion key to a URL. The Modrinth source uses the single key modrinth, and the
		 * meta source takes its keys from promotions.downloads.
		 */
		private final Map<String, String> downloads;

		public Promotions(Map<String, String> downloads) {
			this.downloads = downloads;
		}

		@Nullable
		public String getDownloadLink(String s) {
			return downloads.get(s);
		}

		public boolean hasDownloadLinks() {
			return !downloads.isEmpty();
		}

		public Optional<String> getDownloadLinkOptional(String s) {
			return Optional.ofNullable(getDownloadLink(s));
		}
	}
}
