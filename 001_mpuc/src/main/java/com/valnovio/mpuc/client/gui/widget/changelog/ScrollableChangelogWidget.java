package com.valnovio.mpuc.client.gui.widget.changelog;

import com.valnovio.mpuc.client.gui.screen.changelog.ChangelogScreen;
import com.valnovio.mpuc.client.gui.screen.changelog.SpecificVersionScreen;
import com.valnovio.mpuc.client.util.DateFormatUtil;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.Map;

import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * One row per entry of the versions map from the config's online info. Rows are built once, so
 * later changes to the map are not shown.
 */
public class ScrollableChangelogWidget extends class_350<ScrollableChangelogWidget.VersionEntry> {
    private final class_327 textRenderer = class_310.method_1551().field_1772;
    private final Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;

    public ScrollableChangelogWidget(class_310 client, int width, int height, int top, int bottom) {
        // Row height is three times field_2000 plus 12. With field_2000 = 9 that is 39 pixels,
        // enough for the three text lines drawn per row.
        super(client, width, height, top, bottom, client.field_1772.field_2000 * 3 + 12);
        for (Map.Entry<String, OnlineInfo.Version> stringVersionEntry : versions.entrySet()) {
            double scrollAmount = (double) method_25331() - method_25341();
            // Each row is inserted at index 0, so rows end up in reverse of the map's iteration
            // order.
            method_25396().add(0, new VersionEntry(stringVersionEntry.getValue()));
            method_25307(0.0);
        }
    }

    @Nullable
    public class_364 method_25399() {
        return super.method_25336();
    }

    public class VersionEntry extends class_350.class_351<VersionEntry> {
        private final OnlineInfo.Version version;

        public VersionEntry(OnlineInfo.Version version) {
            this.version = version;
        }

        /**
         * The three lines sit at 1/4, 2/4 and 3/4 of the row height. The division happens first,
         * so a 39-pixel row uses offsets 9, 18 and 27.
         */
        public void method_25343(class_4587 matrices, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // The config's currentVersion must be non-null, or equals throws here.
            boolean currentVersion = ConfigInstances.getModpackUpdateCheckerConfig().currentVersion.equals(version.id);
            DateFormatUtil.VersionStatus status = DateFormatUtil.VersionStatus.getStatus(version.releaseTime);
            // The checks run in priority order: current version, then latest, then
            // to-be-announced, then future date, then the default. A current version that is also
            // the latest takes the current colour.
            class_124 formatting = currentVersion ? class_124.field_1060 : version.id.equals(ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().latestVersion) ? class_124.field_1054 : status ==  DateFormatUtil.VersionStatus.TO_BE_ANNOUNCED ? class_124.field_1058 : status == DateFormatUtil.VersionStatus.FUTURE_RELEASE_DATE ? class_124.field_1078 : class_124.field_1068;
            if (hovered) {
                // If method_532 yields a 24-bit colour, subtracting 0x1000000 wraps into an opaque
                // colour. For example, 0x55FF55 becomes 0xFF55FF55.
                fill0(matrices, x, y, x + entryWidth, y + entryHeight, formatting.method_532() - 16777216);
                // The black fill is inset by one pixel, leaving a one-pixel coloured outline.
                fill0(matrices, x + 1, y + 1, x + entryWidth - 1, y + entryHeight - 1, 0xFF000000);
            }
            String changelog = "Click to view changelog.";
            // The hint is trimmed to five pixels under the row width so it stays inside the
            // outline.
            String trimmedChangelog = textRenderer.method_27523(changelog, entryWidth - 5);
            class_5250 release = DateFormatUtil.format(version.releaseTime);
            drawCenteredText0(matrices, textRenderer, new class_2585(version.id).method_27692(formatting), x + entryWidth / 2, y + entryHeight / 4 - textRenderer.field_2000 / 2, 0xFFFFFF);
            drawCenteredText0(matrices, textRenderer,release.method_27692(class_124.field_1080), x + entryWidth / 2, y + entryHeight / 4 * 2 - textRenderer.field_2000 / 2, 0xFFFFFF);
            drawCenteredText0(matrices, textRenderer, new class_2585(trimmedChangelog).method_27692(class_124.field_1080), x + entryWidth / 2, y + entryHeight / 4 * 3 - textRenderer.field_2000 / 2, 0xFFFFFF);
        }

        private void drawCenteredText0(class_4587 matrices, class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
            class_332.method_27534(matrices, textRenderer, text, centerX, y, color);
        }

        private void fill0(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
            class_332.method_25294(matrices, x1, y1, x2, y2, color);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            playDownSound(class_310.method_1551().method_1483());
            // Any button opens the version screen. The current screen must be a ChangelogScreen,
            // or the cast throws.
            field_22740.method_1507(new SpecificVersionScreen((ChangelogScreen) class_310.method_1551().field_1755, version, DateFormatUtil.format(version.releaseTime)));
            return super.method_25402(mouseX, mouseY, button);
        }

        public void playDownSound(class_1144 soundManager) {
            soundManager.method_4873(class_1109.method_4758(class_3417.field_15015, 1.0f));
        }
    }

}
