package com.valnovio.mpuc.api;

import com.valnovio.mpuc.util.MpucApiImpl;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The mod's public API. As a ModpackInfo it describes the running pack.
 */
public interface MpucApi extends ModpackInfo {
    static MpucApi getInstance() {
        return MpucApiImpl.INSTANCE;
    }

    String getCurrentModpackVersion();

    String getLatestModpackVersion();

    String getModVersion();

    /**
     * The modpack info a level's data (or settings) carries.
     */
    ModpackInfo getModpackInfo(Object object);

    @OnlyIn(Dist.CLIENT)
    void registerMarkdownRenderer(String rendererId, MarkdownRenderer renderer);

    /**
     * The running pack's version is the installed one.
     */
    @Override
    default String getModpackVersion() {
        return getCurrentModpackVersion();
    }
}
