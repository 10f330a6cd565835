// Stand-in for Mod Menu's entrypoint API (the defaults add nothing).
package com.terraformersmc.modmenu.api;

import java.util.function.Consumer;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }

    default void attachModpackBadges(Consumer<String> consumer) {
    }
}
