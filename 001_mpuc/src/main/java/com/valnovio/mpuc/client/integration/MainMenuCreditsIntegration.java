package com.valnovio.mpuc.client.integration;

import com.valnovio.mpuc.Mpuc;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;

import dev.isxander.mainmenucredits.api.MainMenuCreditAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2558;
import net.minecraft.class_2561;

/**
 * Both screens show the same single line of modpack name and current version, so keep the two
 * methods in step when editing either.
 */
public class MainMenuCreditsIntegration implements MainMenuCreditAPI {
    @Override
    public List<class_2561> getPauseScreenBottomRight() {
        // With the integration turned off, return the interface default rather than an empty list,
        // leaving the API's own behaviour in place.
        if (!ConfigInstances.getModpackUpdateCheckerConfig().mainMenuCreditsIntegration)
            return MainMenuCreditAPI.super.getPauseScreenBottomRight();
        var texts = new ArrayList<class_2561>();
        // Name and version are joined by one space.
        texts.add(
                class_2561.method_43470(MpucApi.getInstance().getModpackName() + " " + MpucApi.getInstance().getCurrentModpackVersion())
                        .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11746, Mpuc.RANDOM_UUID)))
        );
        return texts;
    }

    @Override
    public List<class_2561> getTitleScreenBottomRight() {
        if (!ConfigInstances.getModpackUpdateCheckerConfig().mainMenuCreditsIntegration)
            return MainMenuCreditAPI.super.getTitleScreenBottomRight();
        var texts = new ArrayList<class_2561>();
        texts.add(
                class_2561.method_43470(MpucApi.getInstance().getModpackName() + " " + MpucApi.getInstance().getCurrentModpackVersion())
                        .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11746, Mpuc.RANDOM_UUID)))
        );
        return texts;
    }
}
