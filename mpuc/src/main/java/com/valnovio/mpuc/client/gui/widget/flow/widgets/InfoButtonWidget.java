/*
 * Entry that selects the modpack info view instead of a version. It shows an info icon and a gray
 * label, and it draws a white outline while the screen has no current version. On click it plays
 * the UI click sound and clears the current version.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen;
import com.valnovio.mpuc.client.util.Context;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

public class InfoButtonWidget extends AbstractWidget {
    private final int width;
    private final TextWidget textWidget;
    private final NewChangelogScreen screen;

    public InfoButtonWidget(Minecraft client, NewChangelogScreen screen, int width) {
        super(client);
        this.width = width;
        textWidget = new TextWidget(client, Component.literal("Modpack Info").withStyle(ChatFormatting.GRAY), width - 20, 20, 1, true);
        this.screen = screen;
        textWidget.setHeight(textWidget.getRequestedHeight());
        textWidget.setWidth(textWidget.getRequestedWidth());


    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {

        // A null current version is what selects the info view, so this entry is highlighted
        // exactly then.
        if (screen.getCurrentVersion() == null) {
            context.fill(0, 0, width, height, 0xFFFFFFFF);
            context.fill(1, 1, width - 2, height - 2, -16777216);
        }
        context.getMatrices().pushPose();
        // The label starts at 21 px to clear the 15 px icon drawn at x 3.
        int offsetX = 21;
        // Centers the label vertically; for example, a height of 40 with a 10 px label gives 15.
        int offsetY = (height / 2) - (textWidget.getHeight() / 2);
        context.getMatrices().translate(offsetX, offsetY, 0);
        textWidget.render(context, textWidget.getRequestedWidth(), textWidget.getRequestedHeight(), mouseX - offsetX, mouseY - offsetY, textWidget.isMouseOver(mouseX - offsetX, mouseY - offsetY), tickDelta);
        context.getMatrices().popPose();
        // Top of the 15 px icon when centered; for example, a height of 40 gives 12.5.
        float mid = ((float) height / 2) - ((float) 15 / 2);
        context.getMatrices().pushPose();
        context.getMatrices().translate(0, mid, 0);
        context.drawTexture(ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "textures/gui/info.png"), 3, 0, 15, 15, 0, 0, 15, 15, 15, 15);
        context.getMatrices().popPose();
    }

    @Override
    public int getRequestedWidth() {
        return width;
    }

    @Override
    public int getRequestedHeight() {
        // Leaves room for two label heights plus 10 px, so the entry is taller than its single
        // line of text.
        return textWidget.getRequestedHeight() * 2 + 10;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        playDownSound(client.getSoundManager());
        screen.setCurrentVersion(null);
        return false;
    }

    public void playDownSound(SoundManager handler) {
        handler.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

}
