// Stand-in for the game's ConfirmLinkScreen: asks before opening a link; Open answers true, Copy
// puts the link on the clipboard and answers false, Cancel answers false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Open, Copy and Cancel are 100 px wide and 105 apart around the centre, so at width 320 they
 * start at x 5, 110 and 215. The warning at y 110 shows only for untrusted links.
 */
public class ConfirmLinkScreen extends ConfirmScreen {
    private final String url;
    private final boolean trusted;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), Component.literal(url));
        this.url = url;
        this.trusted = trusted;
    }

    @Override
    protected void addButtons(int y) {
        addRenderableWidget(Button.builder(Component.translatable("chat.link.open"), button -> callback.accept(true)).bounds(width / 2 - 50 - 105, y, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("chat.copy"), button -> {
            minecraft.keyboardHandler.setClipboard(url);
            callback.accept(false);
        }).bounds(width / 2 - 50, y, 100, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> callback.accept(false)).bounds(width / 2 - 50 + 105, y, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (!trusted) graphics.drawCenteredString(font, Component.translatable("chat.link.warning"), width / 2, 110, 0xFFCCCCCC);
    }
}
