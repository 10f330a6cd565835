/*
 * Shows the hotfix names from a ScrollableHotfixWidget as a selectable list and lets the player
 * download the selected ones into the config directory. method_25426 builds the list and four
 * buttons. The select buttons only flip each entry's flag. applyHotfixes later reads those flags,
 * fetches each selected file from the repository and writes it, then drops the written entries and
 * runs Hotfixes.init again.
 */
package com.valnovio.mpuc;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5244;

public class HotfixScreen extends class_437 {
	private final class_437 parent;
	/**
	 * Replaced each time method_25426 runs, and the Apply and Select/Deselect lambdas read
	 * whichever list is current.
	 */
	private ScrollableHotfixWidget hotfixWidget;

	protected HotfixScreen(class_437 screen) {
		super(class_2561.method_43473());
		this.parent = screen;
	}

	@Override
	protected void method_25426() {
		// The list ends at height-54, 4 px above the upper button row at height-50. The buttons
		// form a 2x2 grid: at width 400 the left column spans x 100-198 and the right column
		// 202-300.
		this.method_37063((hotfixWidget = new ScrollableHotfixWidget(field_22787, field_22789, field_22790, 32, field_22790 - 54, null)));
		this.method_37063(class_4185.method_46430(class_5244.field_24334, (buttonWidget) -> field_22787.method_1507(parent)).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 25, 98, 20).method_46431());
		var text = class_2561.method_43470("Apply Hotfix");
		this.method_37063(class_4185.method_46430(text, (buttonWidget) -> applyHotfixes()).method_46434(this.field_22789 / 2 + 2, this.field_22790 - 25, 98, 20).method_46431());
		text = class_2561.method_43470("Deselect All");
		this.method_37063(class_4185.method_46430(text, (buttonWidget) -> hotfixWidget.method_25396().forEach((e) -> e.setSelected(false))).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 50, 98, 20).method_46431());
		text = class_2561.method_43470("Select All");
		this.method_37063(class_4185.method_46430(text, (buttonWidget) -> hotfixWidget.method_25396().forEach((e) -> e.setSelected(true))).method_46434(this.field_22789 / 2 + 2, this.field_22790 - 50, 98, 20).method_46431());
	}

	private boolean applyHotfixes() {
		// With nothing selected it returns at once, with no request and no toast; the button
		// lambdas ignore the boolean.
		if (hotfixWidget.method_25396().stream().noneMatch(ScrollableHotfixWidget.TextEntry::isSelected)) return true;
		try {
			for (ScrollableHotfixWidget.TextEntry child : hotfixWidget.method_25396()) {
				if (child.isSelected()) {
					String name = child.getFileName();
					Path configDir = MpucClient.getConfigDir().toAbsolutePath().normalize();
					Path target = configDir.resolve(name).normalize();
					// Names that normalize outside the config directory or onto it, such as "../x"
					// or ".", are skipped.
					if (!target.startsWith(configDir) || target.equals(configDir)) continue;
					// For name a/b.json and version 1.0.0 this requests
					// <repo>config/1.0.0/a/b.json, and mkdirs then creates the a folder.
					byte[] bytes = Hotfixes.fetchUrlAsBytes(MpucClient.githubRepo + "config/" + MpucClient.currentVersion + "/" + name);
					target.toFile().getParentFile().mkdirs();
					Files.write(target, bytes);
				}
			}
			// Entries are removed only after every selected file is written. If a download or
			// write throws, files already written stay on disk, the list is unchanged and a failure
			// toast appears.
			hotfixWidget.method_25396().removeIf(ScrollableHotfixWidget.TextEntry::isSelected);
			// An exception from Hotfixes.init is caught below as well, so the failure toast can
			// appear after the entries were already removed.
			Hotfixes.init();
			class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_25445, class_2561.method_43470("Hotfix applied"), class_2561.method_43470("You may need to restart the game.")));
			return false;
		} catch (Exception e) {
			class_310.method_1551().method_1566().method_1999(new class_370(class_370.class_371.field_25445, class_2561.method_43470("Hotfix failed"), class_2561.method_43470(String.valueOf(e.getMessage()))));
		}
		return false;
	}

	@Override
	public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
		this.method_25420(matrices);
		super.method_25394(matrices, mouseX, mouseY, delta);
		method_27534(matrices, field_22793, class_2561.method_43470("Hotfixes"), this.field_22789 / 2, 5, 0xFFFFFF);
	}
}
