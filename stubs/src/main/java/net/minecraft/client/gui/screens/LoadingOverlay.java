// Stand-in for the game's LoadingOverlay: shown while resources load (draws nothing here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;

public class LoadingOverlay extends Overlay {
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
