/*
 * A scrollable list with one toggleable row per name in Hotfixes.availableHotfixes, read once when
 * the widget is built. HotfixScreen reads each row's selected flag and name to decide what to
 * download.
 */
package com.valnovio.mpuc;

import java.util.ArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4587;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

public class ScrollableHotfixWidget extends class_350<ScrollableHotfixWidget.TextEntry> {
	private final class_327 textRenderer = class_310.method_1551().field_1772;
	private final ArrayList<String> textList = new ArrayList<>();

	public ScrollableHotfixWidget(class_310 client, int width, int height, int top, int bottom, class_2561 text) {
		// Row height is the font's field_2000 plus 7, so with a field_2000 of 9 each row is 16 px
		// tall.
		super(client, width, height, top, bottom, client.field_1772.field_2000 + 7);
		for (String availableHotfix : Hotfixes.availableHotfixes) {
			textList.add(availableHotfix);
		}
		for (String hotfix : textList) {
			method_25321(new TextEntry(hotfix));
		}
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

		private final class_2561 text;
		private final String name;
		private boolean selected = false;

		public TextEntry(String text) {
			this.name = text;
			this.text = class_2561.method_43470(text);
		}

		@Override
		public void method_25343(class_4587 matrices, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
			// The green fill and the black fill inset by 1 px leave a 1-px green outline around a
			// selected row. With an entryWidth of 220 the outer fill spans x to x+220 and the
			// inner one x+1 to x+219.
			if (selected) class_332.method_25294(matrices, x, y, x + entryWidth, y + entryHeight, 0xff00ff00);
			if (selected) class_332.method_25294(matrices, x + 1, y + 1, x + entryWidth - 1, y + entryHeight - 1, 0xff000000);
			class_332.method_27534(matrices, textRenderer, text, x + entryWidth / 2, y + entryHeight / 2 - textRenderer.field_2000 / 2, !selected ? 0xFFFFFF : 0x00ff00);
		}

		@Override
		public boolean method_25402(double mouseX, double mouseY, int button) {
			// Any click on the row flips the flag, whatever the mouse button, before the default
			// handling runs.
			selected = !selected;
			return super.method_25402(mouseX, mouseY, button);
		}

		public boolean isSelected() {
			return selected;
		}

		/**
		 * The name as listed, which HotfixScreen uses as a path relative to the config directory.
		 */
		public String getFileName() {
			return name;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
