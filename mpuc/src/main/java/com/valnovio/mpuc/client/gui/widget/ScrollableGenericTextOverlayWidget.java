/*
 * Draws the generic scrollable text as a framed panel raised above other content. A translucent
 * black box with a white border spans the screen height, and the list is clipped to its row area
 * in window pixels.
 */
package com.valnovio.mpuc.client.gui.widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ScrollableGenericTextOverlayWidget extends ScrollableGenericTextWidget {
	public ScrollableGenericTextOverlayWidget(Minecraft client, int width, int height, int top, int bottom, String text) {
		super(client, width, height, top, bottom, text);
	}
	@Override
	public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		PoseStack matrices = graphics.pose();
		matrices.pushPose();
		// Moves the background and list 50 units forward in depth so they sit over earlier
		// drawing.
		matrices.translate(0, 0, 50);
		this.renderBackground(graphics);

		super.renderWidget(graphics, mouseX, mouseY, delta);
		matrices.popPose();
	}

	@Override
	protected void renderListItems(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		double scale = minecraft.getWindow().getGuiScale();
		// Values are multiplied by the GUI scale because this call takes window pixels, not GUI
		// units, with y counted up from the window's bottom. For example, a row left of 50 at
		// scale 2 becomes 100.
		RenderSystem.enableScissor((int)(this.getRowLeft() * scale), minecraft.getWindow().getHeight() - (int)($getBottom() * scale), (int)(this.getRowWidth() * scale), (int) (($getBottom() - $getTop()) * scale));
		super.renderListItems(graphics, mouseX, mouseY, delta);
		RenderSystem.disableScissor();
	}

	protected int scrollBarX() {
		// Places the bar 4 pixels right of the rows, inside the border drawn 10 pixels right of
		// them.
		return this.getRowRight() + 4;
	}

	protected void renderBackground(GuiGraphics graphics) {
		// The panel runs from y 3 to the screen height minus 3 and extends 10 pixels past the rows
		// on each side. The left border line sits one pixel further out, at -11.
		fill(graphics, this.getRowLeft()-10, 3, this.getRowRight()+10, minecraft.screen.height-3, 0xcc000000);
		drawHorizontalLine(graphics, this.getRowLeft()-11, this.getRowRight() + 10, 3, 0xffffffff);
		drawHorizontalLine(graphics, this.getRowLeft()-11, this.getRowRight() + 10, minecraft.screen.height-4, 0xffffffff);
		drawVerticalLine(graphics, this.getRowLeft()-11, 3, minecraft.screen.height-3, 0xffffffff);
		drawVerticalLine(graphics, this.getRowRight()+10, 3, minecraft.screen.height-3, 0xffffffff);
	}

	private void drawHorizontalLine(GuiGraphics graphics, int x1, int x2, int y, int color) {
		graphics.hLine(x1, x2, y, color);
	}

	private void drawVerticalLine(GuiGraphics graphics, int x, int y1, int y2, int color) {
		graphics.vLine(x, y1, y2, color);
	}

	private static void fill(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
		graphics.fill(x1, y1, x2, y2, color);
	}

	private int $getTop() {
		return getY();
	}
	private int $getBottom() {
		return this.bottom;
	}
}
