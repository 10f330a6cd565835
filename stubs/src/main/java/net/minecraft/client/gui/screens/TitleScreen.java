// Stand-in for the game's TitleScreen: the main menu's buttons in their usual places
// (Singleplayer at width/2-100, height/4+48, 200x20) and the game version bottom left.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"), button -> minecraft.setScreen(new SelectWorldScreen(this))).bounds(width / 2 - 100, y, 200, 20).build());
        Button multiplayer = addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"), button -> {}).bounds(width / 2 - 100, y + 24, 200, 20).build());
        // Multiplayer is always inactive and Options does nothing in this stub; the game's title
        // screen opens the multiplayer and options screens from these buttons.
        multiplayer.active = false;
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), button -> {}).bounds(width / 2 - 100, y + 72 + 12, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"), button -> minecraft.stop()).bounds(width / 2 + 2, y + 72 + 12, 98, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, "MINECRAFT", width / 2, 30, 0xFFFFFF);
        graphics.drawString(font, "Minecraft 1.21.5", 2, height - 10, 0xFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
