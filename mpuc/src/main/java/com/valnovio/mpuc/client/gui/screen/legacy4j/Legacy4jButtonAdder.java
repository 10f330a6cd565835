/*
 * Reads the private renderableVList field of a given TitleScreen by reflection, making it
 * accessible first; constructing the class calls addButtonToTitleScreen.
 */
package com.valnovio.mpuc.client.gui.screen.legacy4j;

import java.lang.reflect.Field;

import net.minecraft.client.gui.screens.TitleScreen;

public class Legacy4jButtonAdder {

    public Legacy4jButtonAdder() {
        addButtonToTitleScreen();
    }

    public void addButtonToTitleScreen() {
    }

    /**
     * Throws if the field is absent or cannot be opened.
     */
    private static Object getRenderableVListFromTitleScreen(TitleScreen titleScreen) throws NoSuchFieldException, IllegalAccessException {
        Field renderableVList = TitleScreen.class.getDeclaredField("renderableVList");
        renderableVList.setAccessible(true);
        return renderableVList.get(titleScreen);
    }
}
