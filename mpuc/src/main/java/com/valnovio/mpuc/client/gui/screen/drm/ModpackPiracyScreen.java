/*
 * Declares a screen that adds no behavior to TemplateScreen and only forwards its title upward;
 * its protected constructor limits creation to this package or subclasses.
 */
package com.valnovio.mpuc.client.gui.screen.drm;

import com.valnovio.mpuc.client.gui.screen.TemplateScreen;

import net.minecraft.network.chat.Component;

public class ModpackPiracyScreen extends TemplateScreen {
    protected ModpackPiracyScreen(Component title) {
        super(title);
    }
}
