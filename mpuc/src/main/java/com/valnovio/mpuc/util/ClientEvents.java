/*
 * Declares a client event fired after a screen finishes init; its invoker calls every subscriber,
 * in subscription order, with the same screen.
 */
package com.valnovio.mpuc.util;

import net.minecraft.client.gui.screens.Screen;

public class ClientEvents {
    public static Events.Event<AfterScreenInit> AFTER_SCREEN_INIT = new Events.Event<>(AfterScreenInit.class, subscribers -> screen -> {
        for (AfterScreenInit afterScreenInit : subscribers) {
            afterScreenInit.onInit(screen);
        }
    });

    public interface AfterScreenInit {
        void onInit(Screen screen);
    }
}
