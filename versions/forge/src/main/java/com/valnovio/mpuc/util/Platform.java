/*
 * Gives Forge-side access to the loader: the side (client or dedicated server), the game and
 * config directories, the development flag, and the loaded mod list. getModList wraps each Forge
 * mod info as a Mod sorted by id, reading the loader's list once and caching it in a static field.
 */
package com.valnovio.mpuc.util;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class Platform {
	/**
	 * The supplier is invoked only when the current side matches, so nothing inside it runs on the
	 * other side.
	 */
	public static void executeDist(Environment env, Supplier<Runnable> runnableSupplier) {
		if (getEnvironment() == env) runnableSupplier.get().run();
	}

	public static boolean isDevelopmentEnvironment() {
		return !FMLLoader.isProduction();
	}

	public static Path getGameDir() {
		return FMLPaths.GAMEDIR.get();
	}

	public static Path getConfigDir() {
		return FMLPaths.CONFIGDIR.get();
	}

	public static List<Mod> getModList() {
		return getForgeMods().stream().map(mod -> new Mod() {
			@Override
			public String getId() {
				return mod.getModId();
			}

			@Override
			public String getVersion() {
				return mod.getVersion().toString();
			}
		}).sorted(Comparator.comparing(Mod::getId)).collect(Collectors.toList());
	}

	public static Environment getEnvironment() {
		// Any dist other than CLIENT or DEDICATED_SERVER throws IllegalArgumentException.
		switch (FMLLoader.getDist()) {
			case CLIENT -> {
				return Environment.CLIENT;
			}
			case DEDICATED_SERVER -> {
				return Environment.SERVER;
			}
			default ->
					throw new IllegalArgumentException();
		}
	}

	public static boolean mpucAuthor() {
		// True when a file or directory named .mpuc-author exists in the game directory.
		return getGameDir().resolve(".mpuc-author").toFile().exists();
	}

	public enum Environment {
		CLIENT,
		SERVER
	}

	public interface Mod {
		/**
		 * Get the id of the mod
		 *
		 * @return the id of the mod
		 */
		String getId();

		/**
		 * Get the version of the mod
		 *
		 * @return the version of the mod
		 */
		String getVersion();
	}

	/**
	 * Filled on the first getForgeMods call with a copy of the loader's list, so later changes to
	 * that list are not seen.
	 */
	private static List<IModInfo> cachedForgeModList;

	private static List<IModInfo> getForgeMods() {
		if (cachedForgeModList == null) cachedForgeModList = new ArrayList<>(LoadingModList.get().getMods());
		return cachedForgeModList;
	}
}
