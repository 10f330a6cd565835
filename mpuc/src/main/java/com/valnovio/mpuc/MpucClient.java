/*
 * Client entry point that loads the modpack settings and adds an update button to the title
 * screen. onInitializeClient creates a default six-line settings file if it is missing and reads
 * the repository URL from it. It then fetches changelogs.json and version.txt, takes the name and
 * current version from bcc.json or from the file, and runs Hotfixes.init. The static fields it
 * fills are read later by the screens, the toast thread and the icon button, and they stay null
 * wherever a step failed.
 */
package com.valnovio.mpuc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_344;
import net.minecraft.class_370;
import net.minecraft.class_425;
import net.minecraft.class_442;

public class MpucClient implements ClientModInitializer {

	public static JsonObject changelogs;
	public static String latestVersion;
	public static String currentVersion;
	public static String modpackName;
	public static String githubRepo;

	public static final Gson GSON = new Gson();

	@Override
	public void onInitializeClient() {
		Path configFile = getConfigDir().resolve("modpack-update-checker.txt");
		Path bccConfig = getConfigDir().resolve("bcc.json");

		if (!configFile.toFile().exists()) {
			configFile.toFile().getParentFile().mkdirs();
			try {
				Files.writeString(configFile, "Github Repo URL (MUST END URL WITH A SLASH):\n" +
						"https://updates.example/modpack/main/\n" +
						"Current Modpack Version\n" +
						"1.0.0\n" +
						"Modpack Name:\n" +
						"Modpack Name Goes Here");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			String fileContents = Files.readString(configFile);
			var lines = fileContents.split("\n");
			if (lines[2].equals("BCC ENABLED")) {
				githubRepo = lines[1];
				changelogs = GSON.fromJson(fetchUrlAsString(githubRepo + "changelogs.json"), JsonObject.class);
				latestVersion = fetchUrlAsString(githubRepo + "version.txt");
				JsonObject bccObject = GSON.fromJson(Files.readString(bccConfig), JsonObject.class);
				modpackName = bccObject.getAsJsonPrimitive("modpackName").getAsString();
				currentVersion = bccObject.getAsJsonPrimitive("modpackVersion").getAsString();

			} else {
				githubRepo = lines[1];
				changelogs = GSON.fromJson(fetchUrlAsString(githubRepo + "changelogs.json"), JsonObject.class);
				latestVersion = fetchUrlAsString(githubRepo + "version.txt");
				currentVersion = lines[3];
				modpackName = lines[5];
			}
		} catch (IOException | InterruptedException e) {
			// Fields assigned before the failing step keep their values. For example, if
			// version.txt cannot be fetched, githubRepo and changelogs are set but latestVersion,
			// currentVersion and modpackName stay null.
			e.printStackTrace();
		}
		try {
			Hotfixes.init();
		} catch (IOException | InterruptedException e) {
			// Unlike the settings step, a hotfix failure aborts client initialization.
			throw new RuntimeException(e);
		}

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (!(screen instanceof class_442 titleScreen)) return;
			addModpackUpdateToast();
			class_339 singleplayerButton = null;
			for (class_339 button : Screens.getButtons(titleScreen)) {
				class_2561 text = button.method_25369();
				if (text.method_10851() instanceof class_2588 translatableTextContent) {
					// The icon is added only when a button with the translation key
					// menu.singleplayer is found, and it goes 24 px to the left of that button at
					// the same height.
					if (translatableTextContent.method_11022().equals("menu.singleplayer")) {
						singleplayerButton = button;
						break;
					}
				}
			}
			if (singleplayerButton != null) {
				// Objects.equals treats two nulls as equal, so two missing versions pick 0 just as
				// matching versions do, while differing versions pick 20 for this argument.
				Screens.getButtons(screen).add(new class_344(singleplayerButton.method_46426() - 24, singleplayerButton.method_46427(), 20, 20, !Objects.equals(currentVersion, latestVersion) ? 20 : 0, 20, 20, new class_2960("modpack-update-checker", "textures/gui/widgets.png"), 64, 64, (btn) -> client.method_1507(new ModpackUpdateScreen(screen))));
			}
		});
	}

	/**
	 * Volatile flag, so only the first title-screen init starts the toast thread and later inits
	 * return at once.
	 */
	private static volatile boolean activatedToast = false;

	public static void addModpackUpdateToast() {
		if (activatedToast) return;
		activatedToast = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Wait until the loading overlay is gone before showing toasts
				while (class_310.method_1551().method_18506() instanceof class_425) {
					synchronized (this) {
					}
				}
				// Toasts are added through execute instead of directly from this background
				// thread.
				class_310.method_1551().execute(() -> {
					// The update toast needs differing versions; the hotfix toast does not.
					if (!Objects.equals(currentVersion, latestVersion))
					class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_23774, class_2561.method_43470("Modpack Update Available"), class_2561.method_43470(currentVersion + " -> " + latestVersion)));
					if (Hotfixes.hotfixAvailable) {
						class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_23774, class_2561.method_43470("Modpack Hotfix Available"), class_2561.method_43470("Install in the modpack menu.")));
					}
				});
			}
		}).start();
	}

	public static Path getConfigDir() {
		return FabricLoader.getInstance().getConfigDir();
	}

	/**
	 * Each call uses a new HttpClient, and the body is returned whatever the status code, so the
	 * body of an error page becomes the value read.
	 */
	public static String fetchUrlAsString(String url) throws IOException, InterruptedException {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder().GET().uri(URI.create(
				url)
		).build(), HttpResponse.BodyHandlers.ofString());
		return response.body();
	}
}
