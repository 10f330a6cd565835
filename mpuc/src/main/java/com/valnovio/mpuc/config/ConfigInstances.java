/*
 * Holds the process-wide loaded config and platform mod list in atomic references, so one thread
 * can replace them while others read the latest value; both are null until set or reloaded.
 */
package com.valnovio.mpuc.config;

import com.valnovio.mpuc.config.PlatformMods.PlatformMod;
import com.valnovio.mpuc.util.Events;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ConfigInstances {
    public static final AtomicReference<MpucConfig> MODPACK_UPDATE_CHECKER_CONFIG = new AtomicReference<>();
    public static final AtomicReference<List<PlatformMod>> PLATFORM_MODS = new AtomicReference<>();

    public static MpucConfig getModpackUpdateCheckerConfig() {
        return MODPACK_UPDATE_CHECKER_CONFIG.get();
    }
    public static void setModpackUpdateCheckerConfig(MpucConfig config) {
        MODPACK_UPDATE_CHECKER_CONFIG.set(config);
    }

    public static List<PlatformMod> getPlatformMods() {
        return PLATFORM_MODS.get();
    }
    public static void setPlatformMods(List<PlatformMod> platformMods) {
        PLATFORM_MODS.set(platformMods);
    }

    public static MpucConfig reload(AtomicReference<MpucConfig> config) {
        var loaded = MpucConfig.load();
        // The new config is stored before CONFIG_RELOADED fires, so listeners that read the
        // reference see the same object they are passed.
        config.set(loaded);
        Events.invoker(Events.CONFIG_RELOADED).onReload(loaded);
        return loaded;
    }

    private ConfigInstances() {
        throw new RuntimeException();
    }
}
