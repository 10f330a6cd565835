/*
 * Implements the public MpucApi as a singleton that reads the modpack config again on every call
 * instead of caching it. The latest version falls back to the current one when the online info has
 * errored or is disabled. The mod version comes from the platform mod list, and markdown renderers
 * on the client are stored in FlowMarkdownUtils' shared compiler map.
 */
package com.valnovio.mpuc.util;

import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.api.ModpackInfo;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.client.gui.widget.flow.FlowMarkdownUtils;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class MpucApiImpl implements MpucApi {
    public static final MpucApi INSTANCE = new MpucApiImpl();
    private static final String MODID = "modpackupdatechecker";

    private static MpucConfig getConfig() {
        return ConfigInstances.getModpackUpdateCheckerConfig();
    }
    @Override
    public String getModpackName() {
        return getConfig().modpackName;
    }

    @Override
    public String getCurrentModpackVersion() {
        return getConfig().currentVersion;
    }

    @Override
    public String getLatestModpackVersion() {
        OnlineInfo info = getConfig().getAssociatedOnlineInfo();
        if (!info.isErrored() && !info.isDisabled()) {
            return getConfig().getAssociatedOnlineInfo().latestVersion;
        } else {
            return getCurrentModpackVersion();
        }
    }

    @Override
    public String getModpackReleaseType() {
        return getConfig().modpackReleaseType;
    }

    /**
     * Used when no entry in the platform mod list has this mod's id, so getModVersion returns
     * "0.0NONE" instead of failing on an empty Optional.
     */
    private static final Platform.Mod FAIL = new Platform.Mod() {
        @Override
        public String getId() {
            return "modpackupdatechecker";
        }

        @Override
        public String getVersion() {
            return "0.0NONE";
        }
    };

    @Override
    public String getModVersion() {
        return Platform.getModList().stream().filter(i -> MODID.equals(i.getId())).findFirst().orElse(FAIL).getVersion();
    }

    @Override
    public ModpackInfo getModpackInfo(Object object) {
        // Objects that already implement ModpackInfo are returned as they are; anything else
        // throws, and a null argument ends in a NullPointerException from getClass.
        if (object instanceof ModpackInfo) {
            return (ModpackInfo) object;
        } else
            throw new IllegalStateException(object.getClass() + " doesn't implement ModpackInfo!");
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void registerMarkdownRenderer(String rendererId, MarkdownRenderer renderer) {
        FlowMarkdownUtils.COMPILERS.put(rendererId, renderer);
    }
}
