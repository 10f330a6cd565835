/*
 * Fabric entry point that loads the update checker config and platform mod list into
 * ConfigInstances, builds online info from that config, runs Hotfixes.init, publishes the config
 * to the loader's object share and registers the changelog book recipe. A reload subscription
 * repeats the fetch, share and hotfix steps whenever the config changes.
 */
package com.valnovio.mpuc;

import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.config.PlatformMods;
import com.valnovio.mpuc.recipe.ChangelogBookRecipe;
import com.valnovio.mpuc.util.Events;
import com.valnovio.mpuc.util.OnlineInfo;
import com.valnovio.mpuc.util.Platform;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public class Mpuc implements ModInitializer {
	public static final String OBJECT_SHARE_CONFIG = "modpack-update-checker:mpuc-config";
	public static final int MPUC_PROTOCOL_VERSION = 15;
	/**
	 * Generated once when the class loads, so it stays the same for the whole game session.
	 */
	public static final String RANDOM_UUID = UUID.randomUUID().toString();

	@Override
	public void onInitialize() {
		ConfigInstances.setModpackUpdateCheckerConfig(MpucConfig.load());
		ConfigInstances.setPlatformMods(PlatformMods.deserialize());
		System.out.println("[Modpack Update Checker] Loaded configuration file.");
		fetchOnlineInfo();
		// Reloads redo the startup steps except loading and recipe registration.
		Events.CONFIG_RELOADED.subscribe(config -> {
			fetchOnlineInfo();
			putInObjectShare();
			try {
				Hotfixes.init();
			} catch (IOException | InterruptedException e) {
				// Wraps the checked failure; a reload that fails throws out of the subscriber.
				throw new RuntimeException(e);
			}
		});
		try {
			Hotfixes.init();
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		putInObjectShare();

		ChangelogBookRecipe.register();
	}

	private void putInObjectShare() {
		FabricLoader.getInstance().getObjectShare().put(OBJECT_SHARE_CONFIG, ConfigInstances.getModpackUpdateCheckerConfig());
	}

	private OnlineInfo fetchOnlineInfo() {
		return OnlineInfo.create(ConfigInstances.getModpackUpdateCheckerConfig());
	}



	public static String fetchUrlAsString(String url) throws IOException, InterruptedException {
		// Development-only shortcut: "local/a%20b.txt" reads gameDir/.local/a b.txt. Only "%20" is
		// decoded.
		if (Platform.isDevelopmentEnvironment() && url.startsWith("local/")) {
			url = url.replaceAll("%20", " ");
			return Files.readString(Platform.getGameDir().resolve(".local").resolve(url.substring("local/".length())));
		}
		// Yields "Modpack-Update-Checker/modpackUpdateChecker/" followed by the mod version.
		String userAgent = "%s/%s".formatted("Modpack-Update-Checker/modpackUpdateChecker", MpucApi.getInstance().getModVersion());
		// Builds a new client for each call. The body is returned whatever the HTTP status.
		var response = HttpClient.newHttpClient().send(HttpRequest.newBuilder().GET().header("User-Agent", userAgent).uri(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
		return response.body();
	}
}
