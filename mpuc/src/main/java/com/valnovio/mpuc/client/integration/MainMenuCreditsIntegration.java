/*
 * Supplies the bottom-right lines that the credits API draws on the pause and title screens. Both
 * methods read the config on each call and, when the integration flag is on, return a fresh
 * one-entry list holding the modpack name and current version.
 */
package com.valnovio.mpuc.client.integration;

import com.valnovio.mpuc.Mpuc;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.ClickEventUtils;

import dev.isxander.mainmenucredits.api.MainMenuCreditAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class MainMenuCreditsIntegration implements MainMenuCreditAPI {
    @Override
    public List<Component> getPauseScreenBottomRight() {
        // With the flag off, the interface's default list is returned instead of the modpack line.
        if (!ConfigInstances.getModpackUpdateCheckerConfig().mainMenuCreditsIntegration)
            return MainMenuCreditAPI.super.getPauseScreenBottomRight();
        var texts = new ArrayList<Component>();
        // Name and version are joined by one space, so "Pack" and "1.0" give "Pack 1.0"; clicking
        // it fires the event built from Mpuc.RANDOM_UUID.
        texts.add(
                Component.literal(MpucApi.getInstance().getModpackName() + " " + MpucApi.getInstance().getCurrentModpackVersion())
                        .withStyle(style -> style.withClickEvent(ClickEventUtils.file(Mpuc.RANDOM_UUID)))
        );
        return texts;
    }

    @Override
    public List<Component> getTitleScreenBottomRight() {
        // Mirrors the pause-screen method, so a change to one usually belongs in both.
        if (!ConfigInstances.getModpackUpdateCheckerConfig().mainMenuCreditsIntegration)
            return MainMenuCreditAPI.super.getTitleScreenBottomRight();
        var texts = new ArrayList<Component>();
        texts.add(
                Component.literal(MpucApi.getInstance().getModpackName() + " " + MpucApi.getInstance().getCurrentModpackVersion())
                        .withStyle(style -> style.withClickEvent(ClickEventUtils.file(Mpuc.RANDOM_UUID)))
        );
        return texts;
    }
}
