/*
 * Base for the mod's screens: routes ButtonUtils' addButtonWidget into Screen's renderable
 * widgets, so those buttons are drawn and receive input.
 */
package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.client.util.ButtonUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public class TemplateScreen extends Screen implements ButtonUtils {
    protected TemplateScreen(Component title) {
        super(title);
    }

    @Override
    public void addButtonWidget(Button buttonWidget) {
        addRenderableWidget(buttonWidget);
    }
}
