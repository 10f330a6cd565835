// Stand-in for the game's PauseScreen: the in-game menu, with Back to Game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        // Only Back to Game is added here; the game's pause menu also has Options and Save and
        // Quit.
        if (showPauseMenu) addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> minecraft.setScreen(null)).bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 40, 0xFFFFFF);
    }
}
