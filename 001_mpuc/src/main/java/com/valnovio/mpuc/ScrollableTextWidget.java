package com.valnovio.mpuc;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

/**
 * Shows either the changelog text wrapped into one entry per line, or status lines.
 */
public class ScrollableTextWidget extends class_350<ScrollableTextWidget.TextEntry> {
	private final class_327 textRenderer = class_310.method_1551().field_1772;
	private final ArrayList<class_5481> textList = new ArrayList<>();

	public ScrollableTextWidget(class_310 client, int width, int height, int top, int bottom, class_2561 text) {
		// The row height equals the font's line height, so wrapped lines stack with no gap.
		super(client, width, height, top, bottom, client.field_1772.field_2000);
		// If any field is missing, one red line is shown per null field and nothing else is read.
		// Because of this, getChangelog never sees a null field.
		if (MpucClient.currentVersion == null || MpucClient.latestVersion == null || MpucClient.changelogs == null || MpucClient.modpackName == null) {
			if (MpucClient.currentVersion == null) {
				textList.add(class_2561.method_43470("currentVersion is null!").method_27692(class_124.field_1061).method_30937());
			}
			if (MpucClient.latestVersion == null) {
				textList.add(class_2561.method_43470("latestVersion is null!").method_27692(class_124.field_1061).method_30937());
			}
			if (MpucClient.changelogs == null) {
				textList.add(class_2561.method_43470("changelogs is null!").method_27692(class_124.field_1061).method_30937());
			}
			if (MpucClient.modpackName == null) {
				textList.add(class_2561.method_43470("modpackName is null!").method_27692(class_124.field_1061).method_30937());
			}
			for (class_5481 entry : textList) {
				method_25321(new TextEntry(entry));
			}
			return;
		}
		if (MpucClient.currentVersion.equals(MpucClient.latestVersion))
			textList.add(class_2561.method_43470("You're all up to date :)").method_30937());
		else {
			class_2561 changelogText = getChangelog();
			// The changelog is wrapped to the width returned by method_25322.
			for (class_5481 line : textRenderer.method_1728(changelogText, method_25322())) {
				textList.add(line);
			}
		}
		for (class_5481 entry : textList) {
			method_25321(new TextEntry(entry));
		}
	}

	private String getChangelogFor(String version) {
		// The version key must exist and hold a "changelog" string, otherwise this throws. CRLF is
		// turned into LF so no stray "\r" is drawn.
		return MpucClient.changelogs.getAsJsonObject(version).getAsJsonPrimitive("changelog").getAsString().replaceAll("\r\n", "\n");
	}

	// Collects changelogs of the versions after the current one, up to and including the latest
	private class_2561 getChangelog() {
		// This depends on the JSON key order, which Gson keeps from the file. changelogs.json must
		// therefore list versions oldest first.
		Set<Map.Entry<String, JsonElement>> entries = MpucClient.changelogs.getAsJsonObject().entrySet();
		ArrayList<String> versions = new ArrayList<>();
		boolean started = false;

		for (var stringJsonElementEntry : entries) {
			// With keys 1.0.0, 1.1.0, 1.2.0, 1.3.0, current 1.1.0 and latest 1.2.0, only 1.2.0 is
			// collected. If the current version is absent, nothing is collected. If the latest is
			// never matched, collection runs to the last key.
			if (started || stringJsonElementEntry.getKey().equals(MpucClient.currentVersion)) {
				if (!started) {
					started = true;
					continue;
				}
				versions.add(stringJsonElementEntry.getKey());
				if (stringJsonElementEntry.getKey().equals(MpucClient.latestVersion)) {
					break;
				}
			}
		}

		class_5250 changelogText = class_2561.method_43473();
		for (String version : versions) {
			// Each section starts with a bold "name version" heading followed by a blank line.
			changelogText.method_10852(class_2561.method_43470(MpucClient.modpackName + " " + version + "\n\n").method_27694(style -> style.method_30938(true)));
			changelogText.method_10852(class_2561.method_43470(getChangelogFor(version)));
			changelogText.method_27693("\n\n");
		}

		return changelogText;
	}

	@Override
	public void method_37020(class_6382 builder) {

	}

	@Nullable
	@Override
	public class_364 method_25399() {
		return super.method_25336();
	}

	public class TextEntry extends class_350.class_351<TextEntry> {

		private final class_5481 text;

		public TextEntry(class_5481 text) {
			this.text = text;
		}

		@Override
		public void method_25343(class_4587 matrices, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			// -1 sets every ARGB bit, so the text is drawn opaque white at the row's left edge.
			textRenderer.method_27528(matrices, text, x, y, -1);
		}
	}
}
