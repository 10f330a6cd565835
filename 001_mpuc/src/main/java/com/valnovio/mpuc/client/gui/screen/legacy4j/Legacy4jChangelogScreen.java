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

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import wily.legacy.client.ControlType;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelVListScreen;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.ScreenUtil;

/**
 * Legacy4J-styled changelog screen: a list of versions plus an info entry on the left, and the
 * markdown for the focused entry rendered in a scrollable tooltip box on the right.
 */
public class Legacy4jChangelogScreen extends PanelVListScreen implements ButtonUtils {
    private final List<MarkdownRenderer> renderers;

    OnlineInfo.Version focusedVersion;
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    protected final Panel tooltipBox;
    private MarkdownRenderer renderer;

    private AbstractWidget changelog;

    public Legacy4jChangelogScreen(class_437 parent) {
        super(parent, 182, 240, class_2561.method_43473());
        this.tooltipBox = Panel.tooltipBoxOf(panel, 292);
        OnlineInfo info = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo();
        this.renderableVList.layoutSpacing(b -> 0);
        // Every entry is inserted at index 0, so versions show in reverse iteration order and the
        // info entry added afterwards ends up first.
        for (Map.Entry<String, OnlineInfo.Version> entry : info.versions.entrySet()) {
            // Versions whose tags do not pass the configured tag filter are left out.
            if (!ConfigInstances.getModpackUpdateCheckerConfig().tags.passes(entry.getValue().tags)) {
                continue;
            }
            this.renderableVList.renderables.add(0, new class_4264(0, 0, 160, 30, class_2561.method_43470(entry.getValue().id)) {
                public void method_25306() {

                }

                protected void method_47399(class_6382 builder) {

                }

                @Override
                protected void method_48579(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
                    this.method_25358(160);
                    super.method_48579(graphics, mouseX, mouseY, deltaTicks);
                    // Selection follows focus, not clicks, since method_25306 is empty; the scroll
                    // and cached changelog are reset only when the focused version actually
                    // changes, so it is rebuilt once instead of every frame.
                    if (this.method_25370()) {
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

        this.renderableVList.renderables.add(0, new class_4264(0, 0, 160, 30, class_2561.method_43471("screen.modpack-update-checker.info.title")) {
            public void method_25306() {

            }

            protected void method_47399(class_6382 builder) {

            }

            @Override
            protected void method_48579(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
                this.method_25358(160);
                super.method_48579(graphics, mouseX, mouseY, deltaTicks);
                if (this.method_25370()) {
                    OnlineInfo.Version old = Legacy4jChangelogScreen.this.focusedVersion;
                    // A null focused version means the info entry: the box shows the modpack name,
                    // author and info text.
                    Legacy4jChangelogScreen.this.focusedVersion = null;
                    if (Legacy4jChangelogScreen.this.focusedVersion != old) {
                        scrollableRenderer.scrolled.set(0);
                        Legacy4jChangelogScreen.this.changelog = null;
                    }
                }
            }
        });
        String markdownRenderer = ConfigInstances.getModpackUpdateCheckerConfig().markdownRenderer;
        // Fallback order: the configured renderer if available, then the builtin lavendermd
        // renderer, then BASIC.
        this.renderer = FlowMarkdownUtils.isAvailable(markdownRenderer) ? FlowMarkdownUtils.COMPILERS.get(markdownRenderer) :
                FlowMarkdownUtils.isAvailable("builtin:mpuc_lavendermd") ? FlowMarkdownUtils.COMPILERS.get("builtin:mpuc_lavendermd") : MarkdownRenderer.BASIC;
        // Sorted by key so the slider always cycles renderers in the same order.
        List<Map.Entry<String, MarkdownRenderer>> collect = FlowMarkdownUtils.COMPILERS.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList());

        this.renderers = collect.stream().map(i -> i.getValue()).collect(Collectors.toList());
    }

    public void renderDefaultBackground(class_332 guiGraphics, int mouseX, int mouseY, float f) {
        ScreenUtil.renderDefaultBackground(guiGraphics, false);
        if (ScreenUtil.hasTooltipBoxes()) {
            this.tooltipBox.method_25394(guiGraphics, mouseX, mouseY, f);
            int x = panel.x + panel.width + 15;
            // A "v" is prefixed unless the id already starts with one, e.g. "1.2" shows as "v1.2".
            ScreenUtil.renderScrollingString(guiGraphics, field_22793, class_2561.method_43470(focusedVersion != null ? focusedVersion.id.startsWith("v") ? focusedVersion.id : "v" + focusedVersion.id : ConfigInstances.getModpackUpdateCheckerConfig().modpackName), x, panel.y + 12, panel.x + panel.width + 185, panel.y + 24, 16777215, true);
            ScreenUtil.renderScrollingString(guiGraphics, field_22793, focusedVersion != null ? DateFormatUtil.format(focusedVersion.releaseTime) : class_2561.method_43470("By " + ConfigInstances.getModpackUpdateCheckerConfig().modpackAuthor), x, panel.y + 24, panel.x + panel.width + 185, panel.y + 36, 16777215, true);
            String text = focusedVersion != null ? focusedVersion.changelog() : ConfigInstances.getModpackUpdateCheckerConfig().getInfoText();
            // Built lazily and cached; focus or renderer changes null it so the next frame
            // rebuilds it.
            if (changelog == null) {
                this.changelog = renderer.render(tooltipBox.method_25368() - 16, tooltipBox.method_25368() - 16, 0, text, null);
                changelog.setHeight(changelog.getRequestedHeight());
                changelog.setWidth(tooltipBox.method_25368() - 16);
                changelog.markDirty();
                changelog.passThrough();
            }
            changelog.setHeight(changelog.getRequestedHeight());
            changelog.setWidth(tooltipBox.method_25368() - 16);
            // Scrolling is in 12-pixel rows with integer division, e.g. content height 600 and box
            // height 250 give 50 - 16 = 34 steps; never below 0.
            this.scrollableRenderer.scrolled.max = Math.max(0, changelog.getHeight() / 12 - (tooltipBox.method_25364() - 50) / 12);
            this.scrollableRenderer.render(guiGraphics, panel.x + panel.width + 5, panel.y + 38, tooltipBox.method_25368() - 16, tooltipBox.method_25364() - 50, () -> {
                Context context = new Context(guiGraphics);
                // Converts scroll steps to a negative pixel offset, 12 pixels per step.
                float scrollOffset = -this.scrollableRenderer.visualLabelY * 12.0F;
                context.getMatrices().push();
                context.getMatrices().translate(panel.x + 5 + panel.width, panel.y + 41, 30.0);
                // Mouse coordinates are shifted into the changelog's local space, including the
                // scroll offset.
                this.changelog.render(context, panel.width - 5, panel.height - 41, mouseX - panel.x - panel.width - 5, mouseY - panel.y - 38 - 5 - (int) scrollOffset, changelog.isMouseOver(mouseX - panel.x - 5 - panel.width, mouseY - panel.y - 38 - 5 - (int) scrollOffset), f);
                context.getMatrices().pop();
                // replay a click captured in method_25402 once the changelog's scroll offset is known
                if (px != Double.MIN_VALUE && py != Double.MIN_VALUE && pb != Integer.MIN_VALUE) {
                    this.changelog.mouseClicked(px - panel.x - panel.width - 5, py - panel.y - 38 - 5 - (int) scrollOffset, pb);
                    // Reset to the sentinels so a captured click is replayed only once.
                    py = Double.MIN_VALUE;
                    px = Double.MIN_VALUE;
                    pb = Integer.MIN_VALUE;
                }
            });
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        boolean tooltipBoxHovered = tooltipBox.isHovered(mouseX, mouseY);
        if (tooltipBoxHovered) {
            return this.scrollableRenderer.mouseScrolled(verticalAmount);
        } else {
            // tooltipBox.isHovered is already false here, so the changelog scrolls only when the
            // active control type is not keyboard and mouse; otherwise the list handles it.
            return (tooltipBox.isHovered(mouseX, mouseY) || !ControlType.getActiveType().isKbm()) && this.scrollableRenderer.mouseScrolled(verticalAmount) || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
    }

    /**
     * MIN_VALUE marks that no click is waiting to be replayed.
     */
    private double px = Double.MIN_VALUE, py = Double.MIN_VALUE;
    private int pb = Integer.MIN_VALUE;
    @Override
    public boolean method_25402(double d, double e, int i) {
        // Clicks in the tooltip box are stored for the render pass, where the scroll offset is
        // known; the click still reaches super as well.
        if (tooltipBox.isHovered(d, e)) {
            px = d;
            py = e;
            pb = i;
        }
        return super.method_25402(d, e, i);
    }

    public void renderableVListInit() {
    }

    @Override
    protected void method_25426() {
        // Panel height is capped at 248 but never exceeds the screen height.
        this.panel.height = Math.min(this.field_22790, 248);
        this.panel.width = 182;
        this.panel.init();
        this.addCredits();
        this.method_37060(this.panel);
        this.method_37060((graphics, mouseX, mouseY, a) -> graphics.method_52706(LegacySprites.PANEL_RECESS, this.panel.x + 6, this.panel.y + 7 + 17 + 5 + 3, this.panel.width - 14, this.panel.height - 14 - 17 - 5 - 3));
        this.tooltipBox.init();
        this.getRenderableVList().init(this, this.panel.x + 10, this.panel.y + 33 + 3, this.panel.width - 20, this.panel.height - 33 - 3);
        // The slider cycles through the sorted renderers; choosing one resets the scroll and drops
        // the cached changelog so it is rebuilt with the new renderer.
        method_37063(new LegacySliderButton(panel.x + 10, panel.y + 10, panel.width - 20, 20, value -> class_2561.method_43470("Markdown: ").method_10852(class_2561.method_43471(renderer.getDisplayNameTranslationKey())), value -> class_7919.method_47407(class_2561.method_43471(renderer.getDescriptionTranslationKey())), renderer, () -> renderers, slider -> {
            slider.method_47400(class_7919.method_47407(class_2561.method_43471(renderer.getDescriptionTranslationKey())));
            renderer = (MarkdownRenderer) slider.getObjectValue();
            scrollableRenderer.scrolled.set(0);
            changelog = null;
        }));
    }

    @Override
    public void addButtonWidget(class_4185 buttonWidget) {
        this.method_37063(buttonWidget);
    }

    @Override
    public boolean fJKve() {
        return false;
    }
}
