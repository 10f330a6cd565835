package com.valnovio.mpuc.api;

import org.jetbrains.annotations.Nullable;

/**
 * A modpack's name, version and release type, as the running pack reports them or as a world
 * stored them.
 */
public interface ModpackInfo {
    @Nullable String getModpackName();

    @Nullable String getModpackVersion();

    @Nullable String getModpackReleaseType();
}
