// Stand-in for Legacy4J's vertical list: its widgets stacked in a box on a screen, scrolled by rows.
package wily.legacy.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

public class RenderableVList {
    public final List<Renderable> renderables = new ArrayList<>();
    private Function<Renderable, Integer> spacing = r -> 3;
    private int x, y, width, height, scroll;

    public RenderableVList layoutSpacing(Function<Renderable, Integer> spacing) {
        this.spacing = spacing;
        return this;
    }

    public void init(Screen screen, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        for (Renderable renderable : renderables) {
            if (renderable instanceof AbstractWidget widget) screen.addRenderableWidget(widget);
            else screen.addRenderableOnly(renderable);
        }
        layout();
    }

    /** Places the widgets from the first shown one down; those that don't fit are hidden. */
    private void layout() {
        int top = y;
        for (int i = 0; i < renderables.size(); i++) {
            if (!(renderables.get(i) instanceof AbstractWidget widget)) continue;
            widget.setPosition(x + (width - widget.getWidth()) / 2, top);
            widget.visible = i >= scroll && top + widget.getHeight() <= y + height;
            if (i >= scroll) top += widget.getHeight() + spacing.apply(widget);
        }
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseScrolled(double amount) {
        int old = scroll;
        scroll = Math.max(0, Math.min(renderables.size() - 1, scroll - (int) Math.signum(amount)));
        layout();
        return scroll != old;
    }
}
