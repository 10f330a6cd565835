/*
 * Lists the available hotfixes in a selectable scroll list and applies the selected ones through
 * HotfixApplier. A HotfixEventHandler passed to the applier updates the screen: it shows a
 * per-file progress title, removes applied entries, and posts a completion toast. While
 * HotfixApplier reports a download, render adds an ETA line, a progress bar, and a dimming
 * overlay. During that time resize, close, mouse clicks, and key events are all ignored, so the
 * list and its selection stay as they are until the download ends.
 */
package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.client.gui.widget.ScrollableHotfixWidget;
import com.valnovio.mpuc.util.HotfixApplier;
import com.valnovio.mpuc.util.HotfixEventHandler;

import java.util.ArrayList;
import java.util.stream.Collector;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class HotfixScreen extends TemplateScreen {
    private final Screen parent;
    private ScrollableHotfixWidget hotfixWidget;
    private Component downloadingText = null;

    public HotfixScreen(Screen screen) {
        super(Component.empty());
        this.parent = screen;
    }

    @Override
    protected void init() {
        // The list stops 54 px above the bottom. The 4 px strip from height-54 to height-50 is
        // kept for the progress bar, with button rows at height-50 and height-25. Each row is two
        // 98-wide buttons at width/2-100 and width/2+2, which together span 200 px with a 4 px
        // gap.
        this.addRenderableWidget(this.hotfixWidget = new ScrollableHotfixWidget(minecraft, this.width, this.height, 32, this.height - 54, null));
        this.addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 98, 20, CommonComponents.GUI_DONE, (button) -> {
            this.minecraft.setScreen(this.parent);
        }));
        Component text  = Component.translatable("screen.modpack-update-checker.hotfix.apply-hotfix");
        this.addButtonWidget(createButton(this.width / 2 + 2, this.height - 25, 98, 20, text, (button) -> {
            applyHotfixes();
        }));
        text  = Component.translatable("screen.modpack-update-checker.hotfix.deselect-all");
        this.addButtonWidget(createButton(this.width / 2 - 100, this.height - 50, 98, 20, text, (button) -> {
            hotfixWidget.children().forEach(entry -> entry.setSelected(false));
        }));
        text  = Component.translatable("screen.modpack-update-checker.hotfix.select-all");
        this.addButtonWidget(createButton(this.width / 2 + 2, this.height - 50, 98, 20, text, (button) -> {
            hotfixWidget.children().forEach(entry -> entry.setSelected(true));
        }));
    }

    /**
     * Collects the file names of the selected entries in list order. With none selected, it
     * returns true without calling the applier; otherwise it returns whatever
     * HotfixApplier.applyHotfixes returns.
     */
    private boolean applyHotfixes() {
        ArrayList<String> apply = hotfixWidget.children().stream().filter(ScrollableHotfixWidget.TextEntry::isSelected).collect(Collector.of(ArrayList::new, (names, entry) -> {names.add(entry.getFileName()); }, (a, b) -> a));
        if (apply.size() == 0) return true;
        return HotfixApplier.applyHotfixes(apply, new HotfixEventHandler() {

            @Override
            public void beforeDownload(int alreadyDownloaded, int totalFileAmount, String fileName, int progressPercentage) {
                // Replaces the title with a line holding the files already downloaded, the total,
                // the current file name, and its percentage.
                downloadingText = Component.translatable("screen.modpack-update-checker.hotfix.downloading-text", alreadyDownloaded, totalFileAmount, fileName, progressPercentage);
            }

            @Override
            public void afterDownload() {
                downloadingText = null;
                // Entries still selected are the ones that were applied, so removing them leaves
                // only unapplied hotfixes in the list.
                hotfixWidget.children().removeIf(ScrollableHotfixWidget.TextEntry::isSelected);
            }

            @Override
            public void onError() {
                // Only the title is reset on error; the selected entries stay in the list so they
                // can be applied again.
                downloadingText = null;
            }

            @Override
            public void afterHotfixInit() {
                // The toast is posted through execute so it is added on the client thread,
                // whichever thread calls back.
                Minecraft.getInstance().execute(() -> {
                    Minecraft.getInstance().getToastManager().addToast(new SystemToast(new SystemToast.SystemToastId(), Component.translatable("screen.modpack-update-checker.hotfix.hotfix-applied"), Component.translatable("screen.modpack-update-checker.hotfix.hotfix-applied.description")));
                });
            }
        });
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, downloadingText != null ? downloadingText : Component.translatable("screen.modpack-update-checker.hotfix.title"), this.width / 2, 5, 0xFFFFFF);
        if (HotfixApplier.isDownloading()) {
            graphics.drawCenteredString(this.font, processEstimatedTime(), this.width / 2, 5 + this.font.lineHeight, 0xFFFFFF);
            fill(graphics, 0, this.height - 54, this.width, this.height - 50, 0xFF000000);
            // The white bar covers getProgress() as a fraction of the width over a black track; a
            // progress of 0.25 on a 400-wide screen fills x=0 to x=100.
            fill(graphics, 0, this.height - 54, (int) (this.width * HotfixApplier.getProgress()), this.height - 50, 0xFFFFFFFF);
        }

        if (HotfixApplier.isDownloading()) {
            // Drawn after everything else, so the translucent layer and warning text sit over the
            // widgets while a download runs.
            fill(graphics, 0, 0, this.width, this.height, 0x77000000);
            graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.hotfix.no-leaving"), this.width / 2, this.height / 2 - this.font.lineHeight / 2, 0xFFFFFFFF);
        }
    }

    public static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.fill(x1, y1, x2, y2, color);
    }


    /**
     * Treats the remaining time as seconds and splits it into hours, minutes, and seconds, padding
     * single digits with a zero. For example, 3725 gives 5 s ("05"), 3725/60 = 62.08 % 60 → 2 min
     * ("02"), and 3725/3600 ≈ 1.03 → 1 h ("01"). Both the padded and the raw values are passed to
     * the translation.
     */
    private Component processEstimatedTime() {
        long estimatedTimeRemaining = HotfixApplier.getEstimatedTimeRemaining();
        String seconds = String.valueOf((int) (estimatedTimeRemaining % 60));
        String minutes = String.valueOf((int) (estimatedTimeRemaining / 60F % 60F));
        String hours = String.valueOf((int) (estimatedTimeRemaining / 60F / 60F % 60F));
        String secondsF = seconds.length() == 1 ? "0"+seconds : seconds;
        String minutesF = minutes.length() == 1 ? "0"+minutes : minutes;
        String hoursF = hours.length() == 1 ? "0"+hours : hours;
        return Component.translatable("screen.modpack-update-checker.hotfix.estimated-time", hoursF, minutesF, secondsF, hours, minutes, seconds);
    }

    @Override
    public void resize(Minecraft client, int width, int height) {
        // Returning early keeps the widgets from being rebuilt in the middle of a download, so the
        // list and the handler's hotfixWidget reference stay in place.
        if (HotfixApplier.isDownloading()) return;
        super.resize(client, width, height);
    }

    @Override
    public void onClose() {
        if (HotfixApplier.isDownloading()) return;
        this.minecraft.setScreen(parent);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returning false reports the event as unhandled, so no widget reacts while a download is
        // in progress.
        if (HotfixApplier.isDownloading()) return false;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (HotfixApplier.isDownloading()) return false;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (HotfixApplier.isDownloading()) return false;
        return super.keyReleased(keyCode, scanCode, modifiers);
    }
}
