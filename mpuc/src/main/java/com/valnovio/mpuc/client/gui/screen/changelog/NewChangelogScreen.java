/*
 * Shows a modpack's changelog with a list of versions on the left, rendered changelog text on the
 * right, and download buttons and header lines above the text. The constructor picks a markdown
 * renderer. Each init rebuilds every widget and keeps the earlier scroll positions. setRenderer
 * and setCurrentVersion both empty the changelog widget and fill it again through renderChangelog,
 * which reads the shared renderer and currentVersion fields. Until a version is set, the screen
 * shows the modpack info text, and all three download buttons stay inactive.
 */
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
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;

public class NewChangelogScreen extends TemplateScreen {
	private final Screen parent;
	private ScrollableFlowWidget changelogFlowWidget;
	private ScrollableFlowWidget versionsFlowWidget;
	private Button markdownSwitchButton;
	private MarkdownRenderer renderer;
	/**
	 * Read once at construction, while init walks it again on every rebuild.
	 */
	private final Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
	/**
	 * Null means the info text is shown instead of a version changelog, and the header then shows
	 * the modpackInfo label.
	 */
	private OnlineInfo.Version currentVersion = null;
	private Button modrinthButton;
	private Button downloadButton;
	private Button curseforgeButton;

	public NewChangelogScreen(Screen parent) {
		super(Component.empty());
		this.parent = parent;
		if (Platform.mpucAuthor()) {
			ConfigInstances.getModpackUpdateCheckerConfig().clearCachedText();
		}

		String markdownRenderer;
		markdownRenderer = ConfigInstances.getModpackUpdateCheckerConfig().markdownRenderer;
		// Falls back in order: the configured renderer if available, else the builtin lavendermd
		// one if available, else MarkdownRenderer.BASIC.
		renderer = FlowMarkdownUtils.isAvailable(markdownRenderer) ? FlowMarkdownUtils.COMPILERS.get(markdownRenderer) : FlowMarkdownUtils.isAvailable("builtin:mpuc_lavendermd") ? FlowMarkdownUtils.COMPILERS.get("builtin:mpuc_lavendermd") : MarkdownRenderer.BASIC;
	}

	@Override
	protected void init() {
		// Both fields still point at the previous widgets here, because they are only reassigned
		// later in init, so a rebuild can keep its scroll. On the first init both are null and
		// give 0.
		var changelogScrollAmount = getChangelogScrollAmount();
		var versionsScrollAmount = getVersionsScrollAmount();

		super.init();

		// Division happens first, so changelogWidth is two thirds rounded down to a multiple of 2. Width 500
		// gives 500/3=166, so changelogWidth is 332 and the left column is 168 wide.
		int changelogWidth = this.width/3*2;

		int buttonsLeft = this.width - changelogWidth;
		int buttonsRight = this.width - 4;
		// Three buttons share the right column with 2 pixel gaps. With width 500, buttonsLeft=168 and
		// buttonsRight=496, so buttonWidth=328/3-2=107 and the buttons start at 168, 277 and 386.
		int buttonWidth = (buttonsRight-buttonsLeft) / 3-2;

		// The click handler reads currentVersion when clicked, not when created. It can only fire
		// while the button is active.
		this.modrinthButton = createButton(buttonsLeft, 78, buttonWidth, 20, Component.literal("Modrinth"), b -> ButtonUtils.confirmLink(this, false, currentVersion.promotions.getDownloadLink("modrinth")));

		// Active only when a version is set, it has promotions with download links, and a modrinth
		// link is among them.
		modrinthButton.active = currentVersion != null &&
				currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("modrinth").isPresent();

		this.downloadButton = createButton(buttonsLeft + buttonWidth + 2, 78, buttonWidth, 20, Component.literal("Generic"), b -> ButtonUtils.confirmLink(this, false,  currentVersion.promotions.getDownloadLink("generic")));

		downloadButton.active = currentVersion != null && currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("generic").isPresent();


		this.curseforgeButton = createButton(buttonsLeft + buttonWidth*2 + 4, 78, buttonWidth, 20, Component.literal("CurseForge"), b -> ButtonUtils.confirmLink(this, false,  currentVersion.promotions.getDownloadLink("curseforge")));

		curseforgeButton.active = currentVersion != null &&
				currentVersion.promotions != null &&
				currentVersion.promotions.hasDownloadLinks() &&
				currentVersion.promotions.getDownloadLinkOptional("curseforge").isPresent();

		// The changelog widget must exist before setRenderer below, which clears it and
		// fills it.
		this.changelogFlowWidget = addRenderableWidget(new ScrollableFlowWidget(minecraft, changelogWidth, this.height - 102+32, 102, this.height - 32));
		// Moves the widget into the right column. With width 500 it starts at x=168, the same x as
		// buttonsLeft.
		changelogFlowWidget.setX(this.width - changelogWidth);

		addButtonWidget(modrinthButton);
		addButtonWidget(downloadButton);
		addButtonWidget(curseforgeButton);

		// versionsWidth is the version column width, for example 500-332-6=162.
		int versionsWidth = (this.width - changelogWidth) - 6;
		// x is versionsWidth-60, which is 102 for width 500, and y is height-52. The second lambda
		// supplies the tooltip from whichever renderer is current.
		markdownSwitchButton = createButton(versionsWidth-34-6-20,this.height - 20 - 32, 54, 20, Component.empty(), b -> this.markdownToggled(), (b) -> markdownButtonTooltip(b));

		// setRenderer needs both markdownSwitchButton and changelogFlowWidget. It also resets the
		// changelog scroll to 0, which the restore at the end of init then overrides.
		setRenderer(this.renderer);

		this.versionsFlowWidget = addRenderableWidget(new ScrollableFlowWidget(minecraft, versionsWidth, this.height - 20, 32, this.height - 20 - 32-4));
		for (var version : versions.entrySet()) {
			if (!ConfigInstances.getModpackUpdateCheckerConfig().tags.passes(version.getValue().tags)) continue;
			// Each passing version is inserted at index 0, so the widget lists them in reverse of
			// the map's iteration order.
			versionsFlowWidget.addChild(0, new ChangelogVersionButtonWidget(minecraft, this, version.getValue(), versionsWidth));
		}

		// Also inserted at index 0 after the loop, so the info button ends up above every version.
		versionsFlowWidget.addChild(0, new InfoButtonWidget(minecraft, this, versionsWidth));

		versionsFlowWidget.addChild(FlowMarkdownUtils.process(versionsWidth-20, versionsWidth-20, 0, ""));

		// A 20-tall vertical spacer placed last in the version list.
		versionsFlowWidget.addChild(new FlowWidget(minecraft, 0, 20, FlowWidget.Direction.VERTICAL));

		// Without a hotfix the Done button takes the full 200 width. Otherwise it shares that
		// width with the hotfix button, 98 each plus a 4 pixel gap.
		if (!Hotfixes.hotfixAvailable) {
			addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 200, 20, CommonComponents.GUI_DONE, button -> minecraft.setScreen(parent)));
		} else {
			addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 98, 20, CommonComponents.GUI_DONE, button -> minecraft.setScreen(parent)));
			addButtonWidget(createButton(this.width / 2 + 2, this.height - 25, 98, 20, Component.translatable("screen.modpack-update-checker.hotfix.title"), button -> minecraft.setScreen(new HotfixScreen(this))));
		}

		addCredits();

		addButtonWidget(markdownSwitchButton);

		// The versions widget was newly created above, so this restore is what carries its old
		// scroll across a rebuild.
		changelogFlowWidget.setScrollAmount(changelogScrollAmount);
		versionsFlowWidget.setScrollAmount(versionsScrollAmount);
	}

	/**
	 * Called from init and markdownToggled. It relabels the switch button with the renderer's
	 * display name and then redraws the changelog from the top.
	 */
	private void setRenderer(MarkdownRenderer renderer) {
		this.renderer = renderer;

		markdownSwitchButton.setMessage(Component.translatable(this.renderer.getDisplayNameTranslationKey()));

		changelogFlowWidget.clearBacking();

		renderChangelog();

		changelogFlowWidget.setScrollAmount(0);
	}

	private Component markdownButtonTooltip(Button b) {
		return Component.translatable(renderer.getDescriptionTranslationKey());
	}

	private void markdownToggled() {
		// Renderers are cycled in the order of their keys, so the sequence is stable however the
		// map iterates.
		List<Map.Entry<String, MarkdownRenderer>> sortedEntries = FlowMarkdownUtils.COMPILERS.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList());
		List<MarkdownRenderer> sortedRenderers = sortedEntries.stream().map(Map.Entry::getValue).collect(Collectors.toList());
		int rendererIndex = sortedRenderers.indexOf(renderer);
		int nextRendererIndex = rendererIndex + 1;

		// With keys a, b and c, from b the next is c, and from c the index 3 wraps to 0, giving a.
		// A renderer missing from the map, such as a BASIC fallback that is not listed, gives
		// indexOf -1, so the cycle starts at the first key.
		if (nextRendererIndex >= sortedRenderers.size()) nextRendererIndex = 0;

		setRenderer(sortedRenderers.get(nextRendererIndex));

		// Sets the tooltip again after the switch, so the switch button's tooltip follows the
		// newly chosen renderer.
		setTooltip(markdownSwitchButton, this::markdownButtonTooltip);
	}


	private void renderChangelog() {
		// This uses the same two-thirds width as init, so the rendered text fits the
		// changelog column.
		int changelogWidth = this.width/3*2;

		// With no version selected, the configured info text is rendered instead.
		String text = currentVersion != null ? currentVersion.changelog(): ConfigInstances.getModpackUpdateCheckerConfig().getInfoText();

		// Text is laid out 20 pixels narrower than the column, for example 312 for width 500, in
		// gray.
		changelogFlowWidget.addChild(renderer.render(changelogWidth-20, changelogWidth-20, 0, text, ChatFormatting.GRAY));

		// A 20-tall spacer after the text.
		changelogFlowWidget.addChild(new FlowWidget(minecraft, 0, 20, FlowWidget.Direction.VERTICAL));
	}

	public OnlineInfo.Version getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * Needs init to have run, since changelogFlowWidget is used. The check compares references, so
	 * passing the instance already shown does nothing and keeps the scroll where it is.
	 */
	public void setCurrentVersion(OnlineInfo.Version version) {
		if (version == currentVersion) return;
		currentVersion = version;
		changelogFlowWidget.clearBacking();
		renderChangelog();
		changelogFlowWidget.setScrollAmount(0);
		// These are the same activation rules as in init: each button needs its own link,
		// and all three are off without a version or promotions.
		if (version != null && version.promotions != null && version.promotions.hasDownloadLinks()) {
			modrinthButton.active = version.promotions.getDownloadLinkOptional("modrinth").isPresent();
			curseforgeButton.active = version.promotions.getDownloadLinkOptional("curseforge").isPresent();
			downloadButton.active = version.promotions.getDownloadLinkOptional("generic").isPresent();
		} else {
			modrinthButton.active = false;
			curseforgeButton.active = false;
			downloadButton.active = false;
		}
	}

	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}

	public double getChangelogScrollAmount() {
		// Returns 0 until init has created the widget.
		return changelogFlowWidget == null ? 0 : changelogFlowWidget.getScrollAmount();
	}

	public double getVersionsScrollAmount() {
		return versionsFlowWidget == null ? 0 : versionsFlowWidget.getScrollAmount();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		super.render(graphics, mouseX, mouseY, delta);
		graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.modpack-update.title"), this.width / 2, 5, -1);

		// Wraps the graphics object for the text calls below.
		Context context = new Context(graphics);

		// The label is centred on the 20-tall switch button at height-52. With lineHeight equal to
		// 9, y is height-52+10-4, which is height-46.
		context.drawTextWithShadow(this.font, Language.getInstance().getVisualOrder(Component.literal("Markdown").withStyle(ChatFormatting.GRAY)), 4+5, this.height-20-32+10-(this.font.lineHeight/2), -1);
		// Three header lines are stacked upward from y=54, each font height plus 2 apart. With
		// lineHeight equal to 9 they sit at 32, 43 and 54, above the download buttons at 78.
		context.drawTextWithShadow(this.font, Language.getInstance().getVisualOrder(Component.literal(ConfigInstances.getModpackUpdateCheckerConfig().modpackName)), this.width -( this.width /3*2), 54-this.font.lineHeight-2-this.font.lineHeight-2, -1);
		// The middle header line shows the version id with a leading v added when missing, so
		// "1.2" shows as "v1.2" and "v1.2" is kept as it is. Without a version it shows the
		// modpackInfo label.
		context.drawTextWithShadow(this.font, Language.getInstance().getVisualOrder((
				(currentVersion == null ? Component.translatable("screen.modpack-update-checker.changelog.modpackInfo"):
					Component.literal(currentVersion.id.startsWith("v") ? currentVersion.id : "v"+currentVersion.id))
		).withStyle(ChatFormatting.GRAY)), this.width -( this.width /3*2), 54-this.font.lineHeight-2, -1);
		// The bottom header line, at y=54, fills the configured author name into the translated
		// authors text.
		context.drawTextWithShadow(this.font, Language.getInstance().getVisualOrder(Component.translatable("screen.modpack-update-checker.changelog.modpackAuthors", new Object[]{ConfigInstances.getModpackUpdateCheckerConfig().modpackAuthor}).withStyle(ChatFormatting.GRAY)), this.width -( this.width /3*2), 54, -1);
	}

}
