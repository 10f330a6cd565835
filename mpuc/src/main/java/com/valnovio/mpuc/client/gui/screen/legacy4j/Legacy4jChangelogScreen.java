/*
 * Lists the modpack's online versions plus an info entry in a Legacy4J panel, and shows the
 * focused entry's changelog, rendered as markdown, in a tooltip box to the right. The constructor
 * builds the list buttons. Focus on a button, not a click, sets focusedVersion and clears the
 * cached changelog widget. renderDefaultBackground then rebuilds that widget lazily, sizes it and
 * draws it inside a scrollable area. Clicks over the box are stored by mouseClicked and replayed
 * in the next render once the scroll offset is known. A slider added in init switches the markdown
 * renderer, which also resets the scroll and the cache.
 */
package com.valnovio.mpuc.client.gui.screen.legacy4j;

import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.client.gui.widget.flow.FlowMarkdownUtils;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.DateFormatUtil;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.components.Tooltip;

import wily.legacy.client.ControlType;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelVListScreen;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.ScreenUtil;

public class Legacy4jChangelogScreen extends PanelVListScreen implements ButtonUtils {
    /**
     * Every compiler in FlowMarkdownUtils.COMPILERS, sorted by key; the slider cycles through this
     * list.
     */
    private final List<MarkdownRenderer> renderers;

    /**
     * Null means the info entry is focused, so the box shows the modpack name, the author and the
     * info text instead of a version.
     */
    OnlineInfo.Version focusedVersion;
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    protected final Panel tooltipBox;
    /**
     * Renderer used to build the changelog widget; after it changes, changelog must be set to null
     * so the text is rendered again.
     */
    private MarkdownRenderer renderer;

    /**
     * Cached rendered widget; null means it is rebuilt on the next background render.
     */
    private AbstractWidget changelog;

    public Legacy4jChangelogScreen(Screen parent) {
        super(parent, 182, 240, Component.empty());
        // Side box of width 292 attached to the panel; it holds the title, the date line and the
        // changelog.
        this.tooltipBox = Panel.tooltipBoxOf(panel, 292);
        OnlineInfo info = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo();
        this.renderableVList.layoutSpacing(b -> 0);
        for (Map.Entry<String, OnlineInfo.Version> entry : info.versions.entrySet()) {
            if (!ConfigInstances.getModpackUpdateCheckerConfig().tags.passes(entry.getValue().tags)) {
                continue;
            }
            // Each version that passes the configured tag filter is inserted at index 0, so the
            // list shows versions in reverse of the map's iteration order.
            this.renderableVList.renderables.add(0, new AbstractButton(0, 0, 160, 30, Component.literal(entry.getValue().id)) {
                public void onPress() {

                }

                protected void updateWidgetNarration(NarrationElementOutput builder) {

                }

                @Override
                protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float deltaTicks) {
                    // Sets the width back to 160 on every draw, so the button draws at that width
                    // whatever changed it between frames.
                    this.setWidth(160);
                    super.renderWidget(graphics, mouseX, mouseY, deltaTicks);
                    // Selection follows focus, not clicks, since onPress is empty; the scroll
                    // and cached changelog are reset only when the focused version actually
                    // changes, so it is rebuilt once instead of every frame.
                    if (this.isFocused()) {
                        OnlineInfo.Version old = Legacy4jChangelogScreen.this.focusedVersion;
                        Legacy4jChangelogScreen.this.focusedVersion = (entry.getValue());
                        if (Legacy4jChangelogScreen.this.focusedVersion != old) {
                            scrollableRenderer.scrolled.set(0);
                            Legacy4jChangelogScreen.this.changelog = null;
                        }
                    }
                }
            });
        }

        // Inserted at index 0 after the loop, so the info entry sits above all versions.
        this.renderableVList.renderables.add(0, new AbstractButton(0, 0, 160, 30, Component.translatable("screen.modpack-update-checker.info.title")) {
            public void onPress() {

            }

            protected void updateWidgetNarration(NarrationElementOutput builder) {

            }

            @Override
            protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float deltaTicks) {
                this.setWidth(160);
                super.renderWidget(graphics, mouseX, mouseY, deltaTicks);
                if (this.isFocused()) {
                    OnlineInfo.Version old = Legacy4jChangelogScreen.this.focusedVersion;
                    // Setting null triggers a reset only when a version was focused before, so
                    // staying on the info entry keeps its scroll.
                    Legacy4jChangelogScreen.this.focusedVersion = null;
                    if (Legacy4jChangelogScreen.this.focusedVersion != old) {
                        scrollableRenderer.scrolled.set(0);
                        Legacy4jChangelogScreen.this.changelog = null;
                    }
                }
            }
        });
        String markdownRenderer = ConfigInstances.getModpackUpdateCheckerConfig().markdownRenderer;
        // Fallback chain: the configured renderer if available, else the builtin lavender key if
        // available, else MarkdownRenderer.BASIC.
        this.renderer = FlowMarkdownUtils.isAvailable(markdownRenderer) ? FlowMarkdownUtils.COMPILERS.get(markdownRenderer) :
                FlowMarkdownUtils.isAvailable("builtin:mpuc_lavendermd") ? FlowMarkdownUtils.COMPILERS.get("builtin:mpuc_lavendermd") : MarkdownRenderer.BASIC;
        List<Map.Entry<String, MarkdownRenderer>> sortedEntries = FlowMarkdownUtils.COMPILERS.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList());

        this.renderers = sortedEntries.stream().map(entry -> entry.getValue()).collect(Collectors.toList());
    }

    public void renderDefaultBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        ScreenUtil.renderDefaultBackground(guiGraphics, false);
        // The title, date and changelog are drawn only when tooltip boxes are enabled.
        if (ScreenUtil.hasTooltipBoxes()) {
            this.tooltipBox.render(guiGraphics, mouseX, mouseY, delta);
            int x = panel.x + panel.width + 15;
            // An id of "1.2" is shown as "v1.2", and "v1.2" is left as it is; with no focused
            // version the modpack name is shown.
            ScreenUtil.renderScrollingString(guiGraphics, font, Component.literal(focusedVersion != null ? focusedVersion.id.startsWith("v") ? focusedVersion.id : "v" + focusedVersion.id : ConfigInstances.getModpackUpdateCheckerConfig().modpackName), x, panel.y + 12, panel.x + panel.width + 185, panel.y + 24, 16777215, true);
            ScreenUtil.renderScrollingString(guiGraphics, font, focusedVersion != null ? DateFormatUtil.format(focusedVersion.releaseTime) : Component.literal("By " + ConfigInstances.getModpackUpdateCheckerConfig().modpackAuthor), x, panel.y + 24, panel.x + panel.width + 185, panel.y + 36, 16777215, true);
            String text = focusedVersion != null ? focusedVersion.changelog() : ConfigInstances.getModpackUpdateCheckerConfig().getInfoText();
            if (changelog == null) {
                // Built once per reset, 16 pixels narrower than the box, and set to pass through
                // before use.
                this.changelog = renderer.render(tooltipBox.getWidth() - 16, tooltipBox.getWidth() - 16, 0, text, null);
                changelog.setHeight(changelog.getRequestedHeight());
                changelog.setWidth(tooltipBox.getWidth() - 16);
                changelog.markDirty();
                changelog.passThrough();
            }
            // Size is applied again every frame, not only on rebuild, so it follows the requested
            // height and the current box width.
            changelog.setHeight(changelog.getRequestedHeight());
            changelog.setWidth(tooltipBox.getWidth() - 16);
            // Scroll limit in 12-pixel lines, using integer division. For example, a 300-high
            // changelog in a 240-high box gives 300/12 - 190/12 = 25 - 15 = 10 lines.
            this.scrollableRenderer.scrolled.max = Math.max(0, changelog.getHeight() / 12 - (tooltipBox.getHeight() - 50) / 12);
            this.scrollableRenderer.render(guiGraphics, panel.x + panel.width + 5, panel.y + 38, tooltipBox.getWidth() - 16, tooltipBox.getHeight() - 50, () -> {
                Context context = new Context(guiGraphics);
                // Pixel offset of the content, the scroll position in lines times 12, negated
                // because content moves up.
                float scrollOffset = -this.scrollableRenderer.visualLabelY * 12.0F;
                context.getMatrices().push();
                context.getMatrices().translate(panel.x + 5 + panel.width, panel.y + 43, 30.0);
                // Mouse coordinates are shifted into the changelog's local space by subtracting
                // the box origin, the 38+5 top offset and the scroll offset.
                this.changelog.render(context, panel.width - 5, panel.height - 41, mouseX - panel.x - panel.width - 5, mouseY - panel.y - 38 - 5 - (int) scrollOffset, changelog.isMouseOver(mouseX - panel.x - 5 - panel.width, mouseY - panel.y - 38 - 5 - (int) scrollOffset), delta);
                context.getMatrices().pop();
                // replay a click captured in mouseClicked once the changelog's scroll offset is known
                if (pendingClickX != Double.MIN_VALUE && pendingClickY != Double.MIN_VALUE && pendingClickButton != Integer.MIN_VALUE) {
                    this.changelog.mouseClicked(pendingClickX - panel.x - panel.width - 5, pendingClickY - panel.y - 38 - 5 - (int) scrollOffset, pendingClickButton);
                    // Resetting the sentinels makes each stored click replay only once.
                    pendingClickY = Double.MIN_VALUE;
                    pendingClickX = Double.MIN_VALUE;
                    pendingClickButton = Integer.MIN_VALUE;
                }
            });
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Over the box the wheel scrolls only the changelog. Elsewhere, with a non-keyboard/mouse
        // control type, the changelog is tried first and super gets the event if the changelog
        // does not consume it.
        if (tooltipBox.isHovered(mouseX, mouseY)) {
            return this.scrollableRenderer.mouseScrolled(verticalAmount);
        } else {
            return (tooltipBox.isHovered(mouseX, mouseY) || !ControlType.getActiveType().isKbm()) && this.scrollableRenderer.mouseScrolled(verticalAmount) || super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
    }

    /**
     * Double.MIN_VALUE and Integer.MIN_VALUE mark that no click is pending.
     */
    private double pendingClickX = Double.MIN_VALUE, pendingClickY = Double.MIN_VALUE;
    private int pendingClickButton = Integer.MIN_VALUE;
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The click is stored for replay and still passed to super, so list and slider handling is
        // unaffected.
        if (tooltipBox.isHovered(mouseX, mouseY)) {
            pendingClickX = mouseX;
            pendingClickY = mouseY;
            pendingClickButton = button;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The list entries are added in the constructor, so nothing is added here.
     */
    public void renderableVListInit() {
    }

    @Override
    protected void init() {
        // Panel height is capped at 248 or the screen height, whichever is smaller.
        this.panel.height = Math.min(this.height, 248);
        this.panel.width = 182;
        this.panel.init();
        this.addCredits();
        this.addRenderableOnly(this.panel);
        // The recess starts 32 pixels below the panel top (7+17+5+3), under the slider.
        this.addRenderableOnly((graphics, mouseX, mouseY, delta) -> graphics.blitSprite(LegacySprites.PANEL_RECESS, this.panel.x + 6, this.panel.y + 7 + 17 + 5 + 3, this.panel.width - 14, this.panel.height - 14 - 17 - 5 - 3));
        this.tooltipBox.init();
        // The list begins 36 pixels down, below the slider row, and fills the rest of the panel
        // height.
        this.getRenderableVList().init(this, this.panel.x + 10, this.panel.y + 33 + 3, this.panel.width - 20, this.panel.height - 33 - 3);
        // The slider starts at the current renderer and offers every entry of renderers. On change
        // it updates the tooltip and clears the scroll and the cache, so the changelog is rendered
        // again with the new renderer.
        addRenderableWidget(new LegacySliderButton(panel.x + 10, panel.y + 10, panel.width - 20, 20, value -> Component.literal("Markdown: ").append(Component.translatable(renderer.getDisplayNameTranslationKey())), value -> Tooltip.create(Component.translatable(renderer.getDescriptionTranslationKey())), renderer, () -> renderers, slider -> {
            renderer = (MarkdownRenderer) slider.getObjectValue();
            slider.setTooltip(Tooltip.create(Component.translatable(renderer.getDescriptionTranslationKey())));
            scrollableRenderer.scrolled.set(0);
            changelog = null;
        }));
    }

    @Override
    public void addButtonWidget(Button buttonWidget) {
        this.addRenderableWidget(buttonWidget);
    }

    @Override
    public boolean isKofiEnabled() {
        return false;
    }
}
