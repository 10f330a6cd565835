// Stand-in for the game's BackupConfirmScreen: asks whether to back a world up before going on
// (Back up and load / Load without backup / Cancel).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class BackupConfirmScreen extends Screen {
    private final Runnable onCancel;
    protected final Listener listener;
    private final Component description;

    public BackupConfirmScreen(Runnable onCancel, Listener listener, Component title, Component description, boolean promptForCacheErase) {
        super(title);
        this.onCancel = onCancel;
        this.listener = listener;
        this.description = description;
    }

    @Override
    protected void init() {
        int y = 100 + (font.split(description, width - 50).size() + 1) * font.lineHeight;
        // The promptForCacheErase argument is ignored, so eraseCache is always false here, whereas
        // the game shows an erase-cache checkbox when asked and passes its state.
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.backupJoinConfirmButton"), button -> listener.proceed(true, false)).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.backupJoinSkipButton"), button -> listener.proceed(false, false)).bounds(width / 2 - 155 + 160, y, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onCancel.run()).bounds(width / 2 - 155 + 80, y + 24, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 50, 0xFFFFFF);
        int y = 70;
        for (FormattedCharSequence line : font.split(description, width - 50)) {
            graphics.drawCenteredString(font, line, width / 2, y, 0xFFFFFF);
            y += font.lineHeight;
        }
    }

    @Override
    public void onClose() {
        onCancel.run();
    }

    public interface Listener {
        void proceed(boolean backup, boolean eraseCache);
    }
}
