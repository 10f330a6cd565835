package com.valnovio.mpuc.client.gui.screen.changelog;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.client.gui.screen.HotfixScreen;
import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.ScrollableFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.FlowMarkdownUtils;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.ChangelogVersionButtonWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.InfoButtonWidget;
import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.OnlineInfo;
import com.valnovio.mpuc.util.Platform;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

public class NewChangelogScreen extends TemplateScreen {
	private final class_437 parent;
	private ScrollableFlowWidget changelogFlowWidget;
	private ScrollableFlowWidget versionsFlowWidget;
	private class_4185 markdownSwitchButton;
	private MarkdownRenderer renderer;
	/**
	 * The versions map is read once, when the screen is constructed, so the version list never
	 * reflects later config changes.
	 */
	private final Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
	private OnlineInfo.Version currentVersion = null;
	private class_4185 modrinthButton;
	private class_4185 downloadButton;
	private class_4185 curseforgeButton;

	public NewChangelogScreen(class_437 parent) {
		super(class_2561.method_43473());
		this.parent = parent;
		if (Platform.mpucAuthor()) {
			ConfigInstances.getModpackUpdateCheckerConfig().clearCachedText();
		}

		String markdownRenderer;
		markdownRenderer = ConfigInstances.getModpackUpdateCheckerConfig().markdownRenderer;
		// The configured renderer is used if it is available. Otherwise builtin:mpuc_lavendermd is
		// tried, and MarkdownRenderer.BASIC is the last fallback.
		renderer = FlowMarkdownUtils.isAvailable(markdownRenderer) ? FlowMarkdownUtils.COMPILERS.get(markdownRenderer) : FlowMarkdownUtils.isAvailable("builtin:mpuc_lavendermd") ? FlowMarkdownUtils.COMPILERS.get("builtin:mpuc_lavendermd") : MarkdownRenderer.BASIC;
	}

	@Override
	protected void method_25426() {
		// Scroll positions are saved before the widgets are rebuilt and restored at the end of
		// this method. On the first call both fields are null and the getters return 0.
		var ba = getChangelogScrollAmount();
		var ca = getVersionsScrollAmount();

		super.method_25426();

		// Division happens first, so r1 is two thirds rounded down to a multiple of 2. Width 500
		// gives 500/3=166, so r1 is 332 and the left column is 168 wide.
		int r1 = this.field_22789/3*2;

		int bl = this.field_22789 - r1;
		int br = this.field_22789 - 4;
		// Three buttons share the right column with 2 pixel gaps. With width 500, bl=168 and
		// br=496, so bw=328/3-2=107 and the buttons start at 168, 277 and 386.
		int bw = (br-bl) / 3-2;

		// This lambda dereferences currentVersion and its promotions directly. The activation rule
		// below is what keeps it from running without a version or a modrinth link.
		this.modrinthButton = createButton(bl, 78, bw, 20, class_2561.method_43470("Modrinth"), b -> ButtonUtils.confirmLink(this, false, currentVersion.promotions.getDownloadLink("modrinth")));

		modrinthButton.field_22763 = currentVersion != null &&
				currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("modrinth").isPresent();

		this.downloadButton = createButton(bl + bw + 2, 78, bw, 20, class_2561.method_43470("Generic"), b -> ButtonUtils.confirmLink(this, false,  currentVersion.promotions.getDownloadLink("generic")));

		downloadButton.field_22763 = currentVersion != null && currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("generic").isPresent();


		this.curseforgeButton = createButton(bl + bw*2 + 4, 78, bw, 20, class_2561.method_43470("CurseForge"), b -> ButtonUtils.confirmLink(this, false,  currentVersion.promotions.getDownloadLink("curseforge")));

		curseforgeButton.field_22763 = currentVersion != null &&
				currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("curseforge").isPresent();

		// The changelog widget must exist before setRenderer at line 165, which clears it and
		// fills it.
		this.changelogFlowWidget = method_37063(new ScrollableFlowWidget(field_22787, r1, this.field_22790 - 102+32, 102, this.field_22790 - 32));
		changelogFlowWidget.method_46421(this.field_22789 - r1);

		addButtonWidget(modrinthButton);
		addButtonWidget(downloadButton);
		addButtonWidget(curseforgeButton);

		// qwr is the version column width, for example 500-332-6=162.
		int qwr = (this.field_22789 - r1) - 6;
		markdownSwitchButton = createButton(qwr-34-6-20,this.field_22790 - 20 - 32, 54, 20, class_2561.method_43473(), b -> this.markdownToggled(), (Function<class_4185, class_2561>) (b) -> markdownButtonTooltip(b));

		// setRenderer needs both markdownSwitchButton and changelogFlowWidget. It also resets the
		// changelog scroll to 0, which line 191 then overrides.
		setRenderer(this.renderer);

		int o = 4;
		this.versionsFlowWidget = method_37063(new ScrollableFlowWidget(field_22787, qwr, this.field_22790 - 20, 32, this.field_22790 - 20 - 32-o));
		for (var version : versions.entrySet()) {
			// Versions whose tags fail the config's tag filter get no button.
			if (!ConfigInstances.getModpackUpdateCheckerConfig().tags.passes(version.getValue().tags)) continue;
			versionsFlowWidget.addChild(0, new ChangelogVersionButtonWidget(field_22787, this, version.getValue(), qwr));
		}

		versionsFlowWidget.addChild(0, new InfoButtonWidget(field_22787, this, qwr));

		versionsFlowWidget.addChild(FlowMarkdownUtils.process(qwr-20, qwr-20, 0, ""));

		versionsFlowWidget.addChild(new FlowWidget(field_22787, 0, 20, FlowWidget.Direction.VERTICAL));

		// With no hotfix there is one 200-wide centred button. Otherwise two 98-wide buttons sit
		// at width/2-100 and width/2+2, leaving a 4 pixel gap.
		if (!Hotfixes.hotfixAvailable) {
			addButtonWidget(createButton(this.field_22789 / 2 - 100, this.field_22790 - 25, 200, 20, class_5244.field_24334, button -> field_22787.method_1507(parent)));
		} else {
			addButtonWidget(createButton(this.field_22789 / 2 - 100, this.field_22790 - 25, 98, 20, class_5244.field_24334, button -> field_22787.method_1507(parent)));
			addButtonWidget(createButton(this.field_22789 / 2 + 2, this.field_22790 - 25, 98, 20, class_2561.method_43471("screen.modpack-update-checker.hotfix.title"), button -> field_22787.method_1507(new HotfixScreen(this))));
		}

		addCredits();

		addButtonWidget(markdownSwitchButton);

		// Scroll is restored last so that the reset inside setRenderer does not win.
		changelogFlowWidget.setScrollAmount(ba);
		versionsFlowWidget.setScrollAmount(ca);
	}

	/**
	 * Switching renderer rebuilds the changelog from scratch and returns its scroll to the top.
	 */
	private void setRenderer(MarkdownRenderer renderer) {
		this.renderer = renderer;

		markdownSwitchButton.method_25355(class_2561.method_43471(this.renderer.getDisplayNameTranslationKey()));

		changelogFlowWidget.clearBacking();

		renderChangelog();

		changelogFlowWidget.setScrollAmount(0);
	}

	private class_2561 markdownButtonTooltip(class_4185 b) {
		return class_2561.method_43471(renderer.getDescriptionTranslationKey());
	}

	/**
	 * Renderers are cycled in key order and wrap to the first after the last. A renderer missing
	 * from COMPILERS, such as MarkdownRenderer.BASIC, gives indexOf -1, so the first sorted entry
	 * is chosen next.
	 */
	private void markdownToggled() {
		List<Map.Entry<String, MarkdownRenderer>> collect = FlowMarkdownUtils.COMPILERS.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList());
		List<MarkdownRenderer> collect1 = collect.stream().map(Map.Entry::getValue).collect(Collectors.toList());
		int rendererIndex = collect1.indexOf(renderer);
		int nextRendererIndex = rendererIndex + 1;

		if (nextRendererIndex >= collect1.size()) nextRendererIndex = 0;

		setRenderer(collect1.get(nextRendererIndex));

		setTooltip(markdownSwitchButton, this::markdownButtonTooltip);
	}


	private void renderChangelog() {
		// This uses the same two-thirds width as method_25426, so the rendered text fits the
		// changelog column.
		int r1 = this.field_22789/3*2;

		// With no version selected, the config's info text is shown instead of a changelog.
		String text = currentVersion != null ? currentVersion.changelog(): ConfigInstances.getModpackUpdateCheckerConfig().getInfoText();

		changelogFlowWidget.addChild(renderer.render(r1-20, r1-20, 0, text, class_124.field_1080));

		changelogFlowWidget.addChild(new FlowWidget(field_22787, 0, 20, FlowWidget.Direction.VERTICAL));
	}

	public OnlineInfo.Version getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(OnlineInfo.Version version) {
		// The comparison is by reference. Selecting the same object again keeps the current text
		// and scroll position.
		if (version == currentVersion) return;
		int r1 = this.field_22789/3*2;
		int qwr = this.field_22789 - r1 - 5;
		currentVersion = version;
		changelogFlowWidget.clearBacking();
		renderChangelog();
		changelogFlowWidget.setScrollAmount(0);
		// These are the same activation rules as in method_25426: each button needs its own link,
		// and all three are off without a version or promotions.
		if (version != null && version.promotions != null && version.promotions.hasDownloadLinks()) {
			modrinthButton.field_22763 = version.promotions.getDownloadLinkOptional("modrinth").isPresent();
			curseforgeButton.field_22763 = version.promotions.getDownloadLinkOptional("curseforge").isPresent();
			downloadButton.field_22763 = version.promotions.getDownloadLinkOptional("generic").isPresent();
		} else {
			modrinthButton.field_22763 = false;
			curseforgeButton.field_22763 = false;
			downloadButton.field_22763 = false;
		}
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}

	public double getChangelogScrollAmount() {
		// Returns 0 until method_25426 has created the widget.
		return changelogFlowWidget == null ? 0 : changelogFlowWidget.getScrollAmount();
	}

	public double getVersionsScrollAmount() {
		return versionsFlowWidget == null ? 0 : versionsFlowWidget.getScrollAmount();
	}

	@Override
	public void method_25394(class_332 matrices, int mouseX, int mouseY, float delta) {
		super.method_25394(matrices, mouseX, mouseY, delta);
		matrices.method_27534(this.field_22793, class_2561.method_43471("screen.modpack-update-checker.modpack-update.title"), this.field_22789 / 2, 5, -1);

		Context context = new Context(matrices);

		// The label is centred on the 20-tall switch button at height-52. With field_2000 equal to
		// 9, y is height-52+10-4, which is height-46.
		context.drawTextWithShadow(this.field_22793, class_2477.method_10517().method_30934(class_2561.method_43470("Markdown").method_27692(class_124.field_1080)), 4+5, this.field_22790-20-32+10-(this.field_22793.field_2000/2), -1);
		// Three header lines are stacked upward from y=54, each font height plus 2 apart. With
		// field_2000 equal to 9 they sit at 32, 43 and 54, above the download buttons at 78.
		context.drawTextWithShadow(this.field_22793, class_2477.method_10517().method_30934(class_2561.method_43470(ConfigInstances.getModpackUpdateCheckerConfig().modpackName)), this.field_22789 -( this.field_22789 /3*2), 54-this.field_22793.field_2000-2-this.field_22793.field_2000-2, -1);
		// "v" is prepended only when the id lacks it: "1.2" becomes "v1.2", while "v1.2" is
		// unchanged.
		context.drawTextWithShadow(this.field_22793, class_2477.method_10517().method_30934((
				(currentVersion == null ? class_2561.method_43471("screen.modpack-update-checker.changelog.modpackInfo"):
					class_2561.method_43470(currentVersion.id.startsWith("v") ? currentVersion.id : "v"+currentVersion.id))
		).method_27692(class_124.field_1080)), this.field_22789 -( this.field_22789 /3*2), 54-this.field_22793.field_2000-2, -1);
		context.drawTextWithShadow(this.field_22793, class_2477.method_10517().method_30934(class_2561.method_43469("screen.modpack-update-checker.changelog.modpackAuthors", new Object[]{ConfigInstances.getModpackUpdateCheckerConfig().modpackAuthor}).method_27692(class_124.field_1080)), this.field_22789 -( this.field_22789 /3*2), 54, -1);
	}

}
