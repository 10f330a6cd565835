/*
 * Builds a scrolling list with one row per modpack version from the config's online info. Each row
 * draws its id, release date and a click hint, coloured by whether it is the current, latest,
 * unannounced or future release. Clicking a row plays a click sound and opens a screen for that
 * version, with the open screen as its parent. The rows are built once in the constructor, but
 * each render reads the config again.
 */
package com.valnovio.mpuc.client.gui.widget.changelog;

import com.valnovio.mpuc.client.gui.screen.changelog.ChangelogScreen;
import com.valnovio.mpuc.client.gui.screen.changelog.SpecificVersionScreen;
import com.valnovio.mpuc.client.util.DateFormatUtil;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.Map;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.MutableComponent;

import org.jetbrains.annotations.Nullable;

public class ScrollableChangelogWidget extends AbstractSelectionList<ScrollableChangelogWidget.VersionEntry> {
    private final Font textRenderer = Minecraft.getInstance().font;
    /**
     * The map reference is read when the widget is built, so rows reflect only the versions
     * present at that point.
     */
    private final Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;

    public ScrollableChangelogWidget(Minecraft client, int width, int height, int top, int bottom) {
        // Row height is three times lineHeight plus 12. With lineHeight = 9 that is 39 pixels,
        // enough for the three text lines drawn per row.
        super(client, width, bottom - top, top, client.font.lineHeight * 3 + 12);
        for (Map.Entry<String, OnlineInfo.Version> stringVersionEntry : versions.entrySet()) {
            // Each entry is inserted at index 0, which reverses the map's iteration order: the
            // entry iterated last ends up at the top.
            children().add(0, new VersionEntry(stringVersionEntry.getValue()));
            // Called on every insertion, so after the loop the list starts scrolled to the top.
            setScrollAmount(0.0);
        }
    }

    @Nullable
    public GuiEventListener getFocused() {
        return super.getFocused();
    }

    public class VersionEntry extends AbstractSelectionList.Entry<VersionEntry> {
        private final OnlineInfo.Version version;

        public VersionEntry(OnlineInfo.Version version) {
            this.version = version;
        }

        public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            boolean currentVersion = ConfigInstances.getModpackUpdateCheckerConfig().currentVersion.equals(version.id);
            DateFormatUtil.VersionStatus status = DateFormatUtil.VersionStatus.getStatus(version.releaseTime);
            // Checks run in order: current (green), then latest (yellow), then to-be-announced
            // (dark blue), then future release (blue), else white. A version that is both current
            // and latest therefore shows green.
            ChatFormatting formatting = currentVersion ? ChatFormatting.GREEN : version.id.equals(ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().latestVersion) ? ChatFormatting.YELLOW : status ==  DateFormatUtil.VersionStatus.TO_BE_ANNOUNCED ? ChatFormatting.DARK_BLUE : status == DateFormatUtil.VersionStatus.FUTURE_RELEASE_DATE ? ChatFormatting.BLUE : ChatFormatting.WHITE;
            if (hovered) {
                // If getColor yields a 24-bit colour, subtracting 0x1000000 wraps into an opaque
                // colour. For example, 0x55FF55 becomes 0xFF55FF55.
                fill(graphics, x, y, x + entryWidth, y + entryHeight, formatting.getColor() - 16777216);
                // The black fill is inset by one pixel, so only a one-pixel border in the row's
                // colour stays visible.
                fill(graphics, x + 1, y + 1, x + entryWidth - 1, y + entryHeight - 1, 0xFF000000);
            }
            // The hint is cut to five pixels less than the row width so it cannot spill past the
            // row.
            String trimmedHint = textRenderer.plainSubstrByWidth("Click to view changelog.", entryWidth - 5);
            MutableComponent release = DateFormatUtil.format(version.releaseTime);
            // The three lines are centred on the row's quarter points using integer division. With
            // entryHeight 39 and lineHeight 9, 39/4 is 9, so the tops land at y+5, y+14 and y+23.
            drawCenteredText(graphics, textRenderer, Component.literal(version.id).withStyle(formatting), x + entryWidth / 2, y + entryHeight / 4 - textRenderer.lineHeight / 2, 0xFFFFFF);
            drawCenteredText(graphics, textRenderer,release.withStyle(ChatFormatting.GRAY), x + entryWidth / 2, y + entryHeight / 4 * 2 - textRenderer.lineHeight / 2, 0xFFFFFF);
            drawCenteredText(graphics, textRenderer, Component.literal(trimmedHint).withStyle(ChatFormatting.GRAY), x + entryWidth / 2, y + entryHeight / 4 * 3 - textRenderer.lineHeight / 2, 0xFFFFFF);
        }

        private void drawCenteredText(GuiGraphics graphics, Font textRenderer, Component text, int centerX, int y, int color) {
            graphics.drawCenteredString(textRenderer, text, centerX, y, color);
        }

        private void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
            graphics.fill(x1, y1, x2, y2, color);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            // The open screen is cast to ChangelogScreen to serve as parent. The formatted release
            // date is passed along with the version.
            minecraft.setScreen(new SpecificVersionScreen((ChangelogScreen) Minecraft.getInstance().screen, version, DateFormatUtil.format(version.releaseTime)));
            return super.mouseClicked(mouseX, mouseY, button);
        }

        public void playDownSound(SoundManager soundManager) {
            // Uses the standard UI button click at pitch 1.0.
            soundManager.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        }
    }

}
