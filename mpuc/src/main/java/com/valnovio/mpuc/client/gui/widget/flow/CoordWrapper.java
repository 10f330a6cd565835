/*
 * Pairs a widget with the top-left position where it is placed, and works out its right and bottom
 * edges and its overlap with other placements from the widget's reported size. The package-private
 * constructor wraps a placeholder widget that only reports a fixed size, so a bare rectangle can
 * be tested with overlapsWith like any placed widget.
 */
package com.valnovio.mpuc.client.gui.widget.flow;

import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.Widget;
import com.valnovio.mpuc.client.util.Context;

import org.jetbrains.annotations.NotNull;

public class CoordWrapper {
	@NotNull
	public final Widget widget;
	public final int x;
	public final int y;

	public CoordWrapper(Widget widget, int x, int y) {
		this.widget = widget;
		this.x = x;
		this.y = y;
	}

	CoordWrapper(int x, int y, int width, int height) {
		// The anonymous widget exists only to carry a size; rendering it throws, so it must never
		// be added to anything that draws.
		this(new AbstractWidget(null) {
			@Override
			public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
				throw new IllegalStateException();
			}

			@Override
			public int getRequestedWidth() {
				return width;
			}

			@Override
			public int getRequestedHeight() {
				return height;
			}

			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		}, x, y);
	}

	public int getBottomY() {
		return y + widget.getHeight();
	}

	public int getRightX() {
		return x + widget.getWidth();
	}

	/**
	 * Any rectangle with zero width or height gives false at once. Otherwise the edge tests are
	 * inclusive, so rectangles that only touch still count: x=0 width 10 and x=10 width 5 give
	 * x2=10 and ox1=10, and 10<=10 passes.
	 */
	public boolean overlapsWith(CoordWrapper w) {
		int x1 = x;
		int x2 = x+widget.getWidth();

		int y1 = y;
		int y2 = y+widget.getHeight();

		int ox1 = w.x;
		int ox2 = w.x+w.widget.getWidth();

		int oy1 = w.y;
		int oy2 = w.y+w.widget.getHeight();

		if (x1 == x2 || y1 == y2 || ox1 == ox2 || oy1 == oy2) {
			return false;
		}

		if (!(x1 <= ox2 && ox1 <= x2)) {
			return false;
		}

		return y1 <= oy2 && oy1 <= y2;
	}

	@Override
	public String toString() {
		return "CoordWrapper{" +
				"widget=" + widget +
				", x=" + x +
				", y=" + y +
				'}';
	}
}
