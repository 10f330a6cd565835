/*
 * Builds the changelog rows shown by the update screen from the mod config and its online info. If
 * any of four required values is null, it lists one red line per missing value and stops. If the
 * current and latest versions match, it shows a single message. Otherwise getChangelog joins the
 * changelogs of the newer versions, and the font wraps them into rows.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.client.gui.narration.NarrationElementOutput;

import org.jetbrains.annotations.Nullable;

public class ScrollableTextWidget extends AbstractSelectionList<ScrollableTextWidget.TextEntry> {
	private final Font textRenderer = Minecraft.getInstance().font;
	private final ArrayList<FormattedCharSequence> textList = new ArrayList<>();

	public ScrollableTextWidget(Minecraft client, int width, int height, int top, int bottom, Component text) {
		// The height passed up is bottom-top and each row is one font line tall, so each wrapped
		// line takes exactly one row.
		super(client, width, bottom - top, top, client.font.lineHeight);
		if (config().currentVersion == null || onlineInfo().latestVersion == null || onlineInfo().versions == null || config().modpackName == null) {
			if (config().currentVersion == null) {
				textList.add(Component.literal("currentVersion is null!").withStyle(ChatFormatting.RED).getVisualOrderText());
			}
			if (onlineInfo().latestVersion == null) {
				textList.add(Component.literal("latestVersion is null!").withStyle(ChatFormatting.RED).getVisualOrderText());
			}
			if (onlineInfo().versions == null) {
				textList.add(Component.literal("changelogs is null!").withStyle(ChatFormatting.RED).getVisualOrderText());
			}
			if (config().modpackName == null) {
				textList.add(Component.literal("modpackName is null!").withStyle(ChatFormatting.RED).getVisualOrderText());
			}
			for (FormattedCharSequence entry : textList) {
				addEntry(new TextEntry(entry));
			}
			// Returning here keeps the version comparison and getChangelog from running against
			// the null values.
			return;
		}
		if (config().currentVersion.equals(onlineInfo().latestVersion))
			textList.add(Component.literal("You're all up to date :)").getVisualOrderText());
		else {
			// The changelog is wrapped to the width returned by getRowWidth.
			for (FormattedCharSequence line : textRenderer.split(getChangelog(), getRowWidth())) {
				textList.add(line);
			}
		}
		for (FormattedCharSequence entry : textList) {
			addEntry(new TextEntry(entry));
		}
	}

	private static MpucConfig config() {
		return ConfigInstances.getModpackUpdateCheckerConfig();
	}

	private static OnlineInfo onlineInfo() {
		return config().getAssociatedOnlineInfo();
	}

	private String getChangelogFor(String version) {
		// CRLF line breaks become LF before the text is wrapped into rows.
		return onlineInfo().versions.get(version).changelog().replaceAll("\r\n", "\n");
	}

	// Collects changelogs of the versions after the current one, up to and including the latest
	private Component getChangelog() {
		// The result follows the iteration order of versions. With keys 1.0, 1.1, 1.2, 1.3,
		// current 1.1 and latest 1.2, the loop skips up to 1.1, adds 1.2 and stops. If current is
		// absent nothing is added, and if latest never follows current every later key is added.
		Set<Map.Entry<String, OnlineInfo.Version>> entries = onlineInfo().versions.entrySet();
		ArrayList<String> versions = new ArrayList<>();
		boolean started = false;

		for (var stringVersionEntry : entries) {
			if (started || stringVersionEntry.getKey().equals(config().currentVersion)) {
				if (!started) {
					started = true;
					continue;
				}
				versions.add(stringVersionEntry.getKey());
				if (stringVersionEntry.getKey().equals(onlineInfo().latestVersion)) {
					break;
				}
			}
		}

		MutableComponent changelogText = Component.empty();
		for (String version : versions) {
			// Each version gets a bold "<modpackName> <version>" heading and a blank line,
			// followed by its changelog and another blank line.
			changelogText.append(Component.literal(config().modpackName + " " + version + "\n\n").withStyle(style -> style.withBold(true)));
			changelogText.append(Component.literal(getChangelogFor(version)));
			changelogText.append("\n\n");
		}

		return changelogText;
	}

	@Override
	public void updateNarration(NarrationElementOutput builder) {

	}

	@Nullable
	@Override
	public GuiEventListener getFocused() {
		return super.getFocused();
	}

	public class TextEntry extends AbstractSelectionList.Entry<TextEntry> {

		private final FormattedCharSequence text;

		public TextEntry(FormattedCharSequence text) {
			this.text = text;
		}

		@Override
		public void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			// Colour -1 is 0xFFFFFFFF, opaque white, and rows are drawn left-aligned at x rather
			// than centred.
			graphics.drawString(textRenderer, text, x, y, -1);
		}
	}
}
