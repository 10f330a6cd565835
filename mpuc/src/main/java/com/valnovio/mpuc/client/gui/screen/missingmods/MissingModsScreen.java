/*
 * Lists each configured platform mod whose presence checker does not report it present. Each row
 * shows the mod's name, its predicates, the installed version if any, a download button and a
 * copy-link button. Bottom buttons open the mods folder, quit, or download every directly linked
 * mod. Per-mod button state lives in Context objects kept in contextMap, which outlives init, so
 * rebuilding the screen keeps finished downloads. A row's download button and the bulk button both
 * run the same Context.pressAction, so either one updates the same row.
 */
package com.valnovio.mpuc.client.gui.screen.missingmods;

import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.ScrollableFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.TextWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.WrappedElementWidget;
import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.PlatformMods;
import com.valnovio.mpuc.util.Platform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class MissingModsScreen extends TemplateScreen {

    public MissingModsScreen(Component text) {
        super(text);
        // Read once when the screen is built; later init calls reuse this same list.
        platformMods = ConfigInstances.getPlatformMods();
    }

    private final List<PlatformMods.PlatformMod> platformMods;
    private ScrollableFlowWidget flowWidget;

    @Override
    protected void init() {
        // Read before super.init and before the widget is replaced, then restored after the rows
        // are added, so a rebuild such as a resize keeps the list position. On the first init
        // there is no widget, so this is 0.
        double scrollAmount = getScrollAmount();
        super.init();

        addRenderableWidget(flowWidget = new ScrollableFlowWidget(this.minecraft, this.width, this.height, 32, this.height - 32));

        for (PlatformMods.PlatformMod platformMod : platformMods) {

            // Find out if the mod is satisfied by some other means
            if (platformMod.presenceChecker.isPresent(platformMod)) continue;

            // Mods whose checker reports them present get no row and so no Context entry.
            flowWidget.addChild(widget(platformMod));
        }

        flowWidget.setScrollAmount(scrollAmount);

        // Mods folder and quit buttons
        this.addButtonWidget(createButton((this.width / 2 - 100) - 49, this.height - 25, 98, 20,
                Platform.getModList().stream().anyMatch(a -> a.getId().equals("modmenu")) ? Component.translatable("modmenu.modsFolder") : Component.literal("Open Mods Folder"), (b) -> {
            // The label above uses the modmenu translation only when a loaded mod has the id
            // modmenu.
            Util.getPlatform().openFile(Platform.getGameDir().resolve("mods").toFile());
        }));

        // The three bottom buttons are 98 wide at height - 25. With width 400 their x values are
        // 51, 153 and 255, leaving 4 pixels between them.
        this.addButtonWidget(createButton((this.width / 2 + 2) - 49, this.height - 25, 98, 20, Component.translatable("menu.quit"), (b) -> {
            this.minecraft.stop();
        }));

        // Download all directly installable mods
        this.addButtonWidget(createButton(this.width / 2 + 104 - 49, this.height - 25, 98, 20, Component.translatable("screen.modpack-update-checker.missing-mods.auto-download"), (b) -> {
            // Presses the row action for each direct-link mod that has no fulfilledSource and a
            // built button. Success disables that row's button and failure relabels it, exactly as
            // a row click would.
            for (Map.Entry<PlatformMods.PlatformMod, Context> entry : contextMap.entrySet()) {
                if (entry.getKey().downloadLink().direct() && entry.getKey().fulfilledSource == null && entry.getValue().button.isPresent()) {
                    entry.getValue().pressAction.apply(entry.getKey()).onPress(entry.getValue().button.get());
                }
            }
        }, b -> {
            return Component.literal("Download all mods possible that can be directly installed.");
        }, () -> {
            // True while at least one direct-link mod in contextMap still has no fulfilledSource;
            // false when the map is empty, for example when every mod was found present.
            return contextMap.entrySet().stream().map(Map.Entry::getKey).filter(mod -> mod.downloadLink().direct()).anyMatch(a -> a.fulfilledSource == null);
        }));
    }

    private void checkboxPressed() {
    }

    @Override
    public void onClose() {
        // Does nothing, so the screen stays open
    }

    /**
     * Holds one mod's download state: the label and active flag used when its button is built, the
     * built button itself, and the action that button runs.
     */
    class Context {
        private final Component download = Component.literal("Download");
        private final Component downloadDirect = Component.literal("Download Direct");
        private Component downloadButtonText = download;
        private boolean active = true;
        private Optional<Button> button = Optional.empty();
        private Optional<Button> clipboardButton = Optional.empty();
        /**
         * A direct link is downloaded at once. Success disables the button, labels it with the
         * fulfilled source and swaps in a no-op action, so rows rebuilt later get an inactive
         * button. Failure only relabels the pressed button "Try again" and leaves it active. A
         * non-direct link goes through a link confirmation on this screen.
         */
        private Function<PlatformMods.PlatformMod, Button.OnPress> pressAction = mod -> clicked -> {
            if (mod.downloadLink().direct()) {
                boolean success = PlatformMods.downloadMod(mod, PlatformMods.DownloadSource.MANUAL);
                if (success) {
                    this.active = false;
                    this.downloadButtonText = Component.translatable(mod.fulfilledSource.getTranslationKey());
                    this.pressAction = m -> b -> {};
                    button.ifPresent(b -> {
                        b.active = active;
                        b.setMessage(downloadButtonText);
                    });
                } else {
                    downloadButtonText = Component.literal("Try again");
                    clicked.setMessage(downloadButtonText);
                }
            } else {
                ButtonUtils.confirmLink(MissingModsScreen.this, false, mod.downloadLink().link());
            }
        };
    }

    /**
     * Filled lazily in widget and never cleared, so state set by a download survives screen
     * rebuilds.
     */
    private final Map<PlatformMods.PlatformMod, Context> contextMap = new HashMap<>();

    private AbstractWidget widget(PlatformMods.PlatformMod platformMod) {
        // A direct link starts as "Download Direct". A mod that is already fulfilled starts
        // inactive, labelled with its source's translated name, which overrides the direct label.
        Context context = contextMap.computeIfAbsent(platformMod, mod -> {
            Context newContext = new Context();
            if (mod.downloadLink().direct()) {
                newContext.downloadButtonText = newContext.downloadDirect;
            }
            newContext.active = mod.fulfilledSource == null;
            if (mod.fulfilledSource != null) {
                newContext.downloadButtonText = Component.translatable(mod.fulfilledSource.getTranslationKey());
            }
            return newContext;
        });

        FlowWidget widget = new FlowWidget(this.minecraft, this.width, 40, FlowWidget.Direction.HORIZONTAL);

        // left side

        var predicateText = platformMod.predicates.length == 1 ? platformMod.predicates[0] : Arrays.toString(platformMod.predicates);


        // The width is the longer of the name and the predicate text, plus 3. A single predicate
        // shows as it is; several show as a bracketed list such as [a, b].
        FlowWidget leftColumn = new FlowWidget(this.minecraft, Math.max(this.minecraft.font.width(platformMod.displayName), this.minecraft.font.width(predicateText)) + 3, 40, FlowWidget.Direction.VERTICAL);
        leftColumn.addChild(new TextWidget(this.minecraft, Component.literal(platformMod.displayName), this.minecraft.font.width(platformMod.displayName), this.minecraft.font.lineHeight, 1, false));
        leftColumn.addChild(new TextWidget(this.minecraft, Component.literal(predicateText).withStyle(ChatFormatting.GRAY), this.minecraft.font.width(predicateText), this.minecraft.font.lineHeight, 1, false));
        widget.addChild(leftColumn);

        // middle or empty

        Optional<String> installedVersion = Platform.getModList().stream().filter(a -> a.getId().equals(platformMod.id)).map(Platform.Mod::getVersion).findFirst();
        // Uses the first loaded mod whose id matches this entry's id.
        String versionMessage = installedVersion.isPresent() ? "You have version " + installedVersion.get() : "You do not have this installed.";

        // Takes what is left after 200 pixels for the two 100-wide buttons, 16 more, and the left
        // column. For example, width 480 with a left column of 83 gives 181.
        FlowWidget middleColumn = new FlowWidget(this.minecraft, this.width - 200 - 16 - (Math.max(this.minecraft.font.width(platformMod.displayName), this.minecraft.font.width(predicateText)) + 3) , 40, FlowWidget.Direction.VERTICAL);
        middleColumn.addChild(new TextWidget(this.minecraft, Component.literal(versionMessage).withStyle(ChatFormatting.GRAY), this.minecraft.font.width(versionMessage), this.minecraft.font.lineHeight, 1, true));
        widget.addChild(middleColumn);

        // right side

        Button button = createButton(0, 0, 100, 20, context.downloadButtonText, context.pressAction.apply(platformMod));
        button.active = context.active;
        context.button = Optional.of(button);

        widget.addChild(WrappedElementWidget.builder(this.minecraft).element(button).build());

        Button copyButton = createButton(0, 0, 100, 20, Component.translatable("chat.copy"), (clicked) -> {
            this.minecraft.keyboardHandler.setClipboard(platformMod.downloadLink().link());
        });

        widget.addChild(WrappedElementWidget.builder(this.minecraft).element(copyButton).build());

        return widget;
    }

    public double getScrollAmount() {
        return flowWidget == null ? 0 : flowWidget.getScrollAmount();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {

        // Draws the background, then the widgets, then the title centered on top.
        this.renderBackground(graphics, mouseX, mouseY, delta);
        super.render(graphics, mouseX, mouseY, delta);

        graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.missing-mods.title"), width / 2, 5, 0xFFFFFF);
    }

}
