/*
 * Shows one version's changelog as a scrollable overlay above the changelog screen it was opened
 * from. init turns the version's changelog into plain text, appends any download links, and places
 * the text between a 32-pixel header strip and a footer strip that holds a Done button. render
 * draws the modpack name, version id and release text in that header at a raised depth. The
 * background is the live parent screen until the window size changes after the first init; from
 * then on the normal background is drawn. Closing returns to the parent and restores its changelog
 * scroll position.
 */
package com.valnovio.mpuc.client.gui.screen.changelog;

import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.ScrollableGenericTextOverlayWidget;
import com.valnovio.mpuc.util.OnlineInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

@Deprecated
public class SpecificVersionScreen extends TemplateScreen {
	private final ChangelogScreen parent;
	private final OnlineInfo.Version version;
	/**
	 * Scaled window size captured at construction; init compares the current size against it to
	 * detect a resize.
	 */
	private final int lastWidth;
	private final int lastHeight;
	private final MutableComponent releaseText;
	/**
	 * Stays false until the first init finishes, so the first init can never set stop.
	 */
	private boolean initted;
	/**
	 * Nothing resets this, so once a resize is seen the parent is never drawn behind this screen
	 * again.
	 */
	private boolean stop;

    public SpecificVersionScreen(ChangelogScreen parent, OnlineInfo.Version version, MutableComponent releaseText) {
		super(Component.empty());
        this.parent = parent;
        this.version = version;
		this.lastWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
		this.lastHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
		this.releaseText = releaseText;
    }

	@Override
	@SuppressWarnings("RedundantOperationOnEmptyContainer")
	protected void init() {
		// Once resized, stop drawing the parent screen behind this one
		if (initted && (lastHeight != this.height || lastWidth != this.width)) {
			stop = true;

		}
		initted = true;

		super.init();
		// Converts CRLF to LF so each line break in the changelog is a single \n.
		String changelogText = version.changelog().replaceAll("\r\n", "\n");
		changelogText = addLinks(version, changelogText);
		// The overlay spans the full width, from y 32 down to height - 32, leaving room for the
		// title lines above and the button below.
		addRenderableWidget(new ScrollableGenericTextOverlayWidget(minecraft, width, height, 32, height - 32, changelogText));
		// For a 320-wide screen the button's x is 320 / 2 - 51 = 109, so its 98-pixel width spans
		// 109 to 207.
		addButtonWidget(new Button(this.width / 2 - 51, this.height - 25, 98, 20, CommonComponents.GUI_DONE, button -> this.onClose(), Supplier::get) {
			@Override
			public void renderWidget(GuiGraphics drawContext, int mouseX, int mouseY, float delta) {
				PoseStack matrices = drawContext.pose();
				matrices.pushPose();
				// Raising z by 50 draws the button in front of the overlay; popPose restores the
				// matrix for the widgets drawn after it.
				matrices.translate(0, 0, 50);

				super.renderWidget(drawContext, mouseX, mouseY, delta);
				matrices.popPose();
			}
		});
	}

	/**
	 * Appends only when promotions exist. The header needs hasDownloadLinks, and each of the three
	 * keys adds its own line only when its link is non-null. A trailing newline is always added.
	 * With only a Modrinth link the result ends "\n\n[Download Links]\nModrinth: <link>\n\n".
	 */
	private String addLinks(OnlineInfo.Version version, String changelog) {
        if (version.promotions != null) {
            if (version.promotions.hasDownloadLinks()) changelog += "\n\n[Download Links]\n";
            if (version.promotions.getDownloadLink("generic") != null) changelog += "Download: " + version.promotions.getDownloadLink("generic") + "\n";
            if (version.promotions.getDownloadLink("curseforge") != null) changelog += "Curseforge: " + version.promotions.getDownloadLink("curseforge") + "\n";
            if (version.promotions.getDownloadLink("modrinth") != null) changelog += "Modrinth: " + version.promotions.getDownloadLink("modrinth") + "\n";
            changelog += "\n";
        }
		return changelog;
	}


	@Override
	public void onClose() {
		// Read before setScreen, because showing the parent runs its init again, which can reset
		// the scroll; the saved value is applied once that has happened.
		double changelogWidgetScrollAmount = parent.getChangelogWidgetScrollAmount();
		this.minecraft.setScreen(parent);
		parent.setChangelogWidgetScrollAmount(changelogWidgetScrollAmount);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		super.render(graphics, mouseX, mouseY, delta);
		graphics.pose().pushPose();
		graphics.pose().translate(0, 0, 50);
		// Drawn at z 50 so the two centred header lines, at y 7 and one font line lower, sit above
		// the background.
		graphics.drawCenteredString(font, MpucApi.getInstance().getModpackName() + " " + version.id, this.width / 2, 7, 0xFFFFFF);
		graphics.drawCenteredString(font, releaseText, this.width / 2, 7 + font.lineHeight, 0xFFFFFF);
		graphics.pose().popPose();
	}

	@Override
	public void renderBackground(GuiGraphics context, int mouseX, int mouseY, float delta) {
		// Before any resize, the parent screen is rendered in place of a background, so this
		// screen looks like a layer on top of it.
		if (stop) super.renderBackground(context, mouseX, mouseY, delta);
		else parent.render(context, mouseX, mouseY, delta);
	}
}
