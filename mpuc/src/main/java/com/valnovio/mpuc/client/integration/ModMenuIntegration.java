/*
 * Registers with Mod Menu's API, passing each entry of the modpack update checker config's
 * modpackMods list, in list order, to the badge consumer.
 */
package com.valnovio.mpuc.client.integration;

import com.valnovio.mpuc.config.ConfigInstances;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.function.Consumer;

public class ModMenuIntegration implements ModMenuApi {
    /**
     * Duplicates in the list are passed on as given.
     */
    public void attachModpackBadges(Consumer<String> consumer) {
        for (String modpackMod : ConfigInstances.getModpackUpdateCheckerConfig().modpackMods) {
            consumer.accept(modpackMod);
        }
    }

    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return null;
    }
}
