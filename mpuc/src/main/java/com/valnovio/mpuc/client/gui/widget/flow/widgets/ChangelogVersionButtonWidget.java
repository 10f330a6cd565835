/*
 * Clickable entry for one changelog version: a colored version id with a dark gray release date
 * beneath it. The color is picked once, at construction, from the config's current version, the
 * latest online version and the release-date status. Clicking plays the UI click sound and makes
 * this version the screen's current one. Render then outlines the entry whose version is the same
 * object as the screen's current one.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen;
import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.DateFormatUtil;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.OnlineInfo;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class ChangelogVersionButtonWidget extends AbstractWidget {
    private final int width;
    private final TextWidget textWidget;
    private final TextWidget dateTextWidget;
    private final OnlineInfo.Version version;
    private final ChatFormatting formatting;
    private final NewChangelogScreen screen;

    public ChangelogVersionButtonWidget(Minecraft client, NewChangelogScreen screen, OnlineInfo.Version version, int width) {
        super(client);
        this.width = width;
        this.version = version;
        // True when this entry is the version the config records as current, which ranks above
        // every other color.
        boolean currentVersion = ConfigInstances.getModpackUpdateCheckerConfig().currentVersion.equals(version.id);
        DateFormatUtil.VersionStatus status = DateFormatUtil.VersionStatus.getStatus(version.releaseTime);
        // Color priority: the current version is green, then the latest online version is yellow,
        // then a to-be-announced date is dark blue and a future release date is blue, and anything
        // else is gray.
        formatting = currentVersion ? ChatFormatting.GREEN : version.id.equals(ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().latestVersion) ? ChatFormatting.YELLOW : status == DateFormatUtil.VersionStatus.TO_BE_ANNOUNCED ? ChatFormatting.DARK_BLUE : status == DateFormatUtil.VersionStatus.FUTURE_RELEASE_DATE ? ChatFormatting.BLUE : ChatFormatting.GRAY;
        textWidget = new TextWidget(client,Component.literal(version.id).withStyle(formatting), width - 2, 20, 1, true);
        dateTextWidget = new TextWidget(client, DateFormatUtil.formatShort(version.releaseTime).withStyle(ChatFormatting.DARK_GRAY), width - 2, 20, 0.7, true);
        this.screen = screen;
        // Render offsets the second line by textWidget.getHeight(), so this widget must be sized
        // here. dateTextWidget's size is never read.
        textWidget.setHeight(textWidget.getRequestedHeight());
        textWidget.setWidth(textWidget.getRequestedWidth());


    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {

        // Compares by reference, so only the exact Version object the screen holds is highlighted.
        if (screen.getCurrentVersion() == version) {
            // -16777216 is 0xFF000000, so adding the RGB gives an opaque border in the entry's
            // color; for example, yellow 0xFFFF55 becomes 0xFFFFFF55. Gray entries get a white
            // border instead.
            context.fill(0, 0, width, height, -16777216 + (formatting == ChatFormatting.GRAY ? 0xFFFFFF : formatting.getColor()));
            // An opaque black fill inset by one pixel leaves only the colored outline visible.
            context.fill(1, 1, width - 2, height - 2, -16777216);
        }
        context.getMatrices().pushPose();
        int offsetX = 3;
        int offsetY = 3;
        context.getMatrices().translate(offsetX, offsetY, 0);
        textWidget.render(context, textWidget.getRequestedWidth(), textWidget.getRequestedHeight(), mouseX - offsetX, mouseY - offsetY, textWidget.isMouseOver(mouseX - offsetX, mouseY - offsetY), tickDelta);
        context.getMatrices().popPose();
        context.getMatrices().pushPose();
        // The date line starts at 3 px plus the id line's baked height.
        offsetY += textWidget.getHeight();
        context.getMatrices().translate(offsetX, offsetY, 0);
        dateTextWidget.render(context, dateTextWidget.getRequestedWidth(), dateTextWidget.getRequestedHeight(), mouseX - offsetX, mouseY - offsetY, dateTextWidget.isMouseOver(mouseX - offsetX, mouseY - offsetY), tickDelta);
        context.getMatrices().popPose();
    }

    @Override
    public int getRequestedWidth() {
        return width;
    }

    @Override
    public int getRequestedHeight() {
        // Both text lines stacked, plus 10 px for the 3 px inset and the spacing around them.
        return textWidget.getRequestedHeight() + dateTextWidget.getRequestedHeight() + 10;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        playDownSound(client.getSoundManager());
        screen.setCurrentVersion(version);
        return false;
    }

    public void playDownSound(SoundManager handler) {
        handler.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
