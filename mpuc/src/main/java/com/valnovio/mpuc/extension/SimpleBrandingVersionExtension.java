/*
 * Gives a type modpack name, version and release type by holding one ModpackInfo and forwarding
 * each getter to it.
 */
package com.valnovio.mpuc.extension;

import com.valnovio.mpuc.api.ModpackInfo;

import org.jetbrains.annotations.Nullable;

public interface SimpleBrandingVersionExtension extends ModpackInfo {
	public abstract ModpackInfo getModpackInfo();
	public abstract void setModpackInfo(ModpackInfo modpackInfo);

	@Nullable
	@Override
	default String getModpackName() {
		// Each default getter dereferences getModpackInfo(), so the holder must be assigned before
		// any getter is called.
		return getModpackInfo().getModpackName();
	}

	@Nullable
	@Override
	default String getModpackVersion() {
		return getModpackInfo().getModpackVersion();
	}

	@Nullable
	@Override
	default String getModpackReleaseType() {
		return getModpackInfo().getModpackReleaseType();
	}
}
