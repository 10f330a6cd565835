/*
 * Immutable ModpackInfo value holding a modpack's name, version and release type, each of which
 * may be null; the getters return exactly what the constructor received.
 */
package com.valnovio.mpuc.util;

import com.valnovio.mpuc.api.ModpackInfo;

import org.jetbrains.annotations.Nullable;

public class MpInfo implements ModpackInfo {
    private final @Nullable String modpackName;
    private final @Nullable String modpackVersion;
    private final @Nullable String modpackReleaseType;

    /**
     * No value is checked or defaulted here, so callers of the getters must handle null
     * themselves.
     */
    public MpInfo(@Nullable String modpackName, @Nullable String modpackVersion, @Nullable String modpackReleaseType) {
        this.modpackName = modpackName;
        this.modpackVersion = modpackVersion;
        this.modpackReleaseType = modpackReleaseType;
    }

    @Override
    public @Nullable String getModpackName() {
        return modpackName;
    }

    @Override
    public @Nullable String getModpackVersion() {
        return modpackVersion;
    }

    @Override
    public @Nullable String getModpackReleaseType() {
        return modpackReleaseType;
    }
}
