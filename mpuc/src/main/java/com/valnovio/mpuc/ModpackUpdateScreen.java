/*
 * Shows the changelog list with two buttons. Back passes parent to method_1507. Hotfixes opens a
 * HotfixScreen with this screen as its parent, so leaving the hotfix list comes back here.
 */
package com.valnovio.mpuc;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5244;

public class ModpackUpdateScreen extends class_437 {
	private final class_437 parent;

	protected ModpackUpdateScreen(class_437 parent) {
		super(class_2561.method_43473());
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// The list fills y=32 to height-32, and both buttons sit in one row at height-25.
		this.method_37063(new ScrollableTextWidget(field_22787, field_22789, field_22790, 32, field_22790 - 32, null));
		this.method_37063(class_4185.method_46430(class_5244.field_24334, (buttonWidget) -> field_22787.method_1507(parent)).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 25, 98, 20).method_46431());
		var text = class_2561.method_43470("Hotfixes");
		this.method_37063(class_4185.method_46430(text, (buttonWidget) -> field_22787.method_1507(new HotfixScreen(this))).method_46434(this.field_22789 / 2 + 2, this.field_22790 - 25, 98, 20).method_46431());
	}

	/**
	 * Closing hands parent to method_1507 exactly as the Back button does.
	 */
	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
		this.method_25420(matrices);
		super.method_25394(matrices, mouseX, mouseY, delta);
		method_27534(matrices, field_22793, class_2561.method_43470("Changelog"), this.field_22789 / 2, 5, 0xFFFFFF);
	}
}
