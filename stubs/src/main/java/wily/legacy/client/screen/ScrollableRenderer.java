// Stand-in for Legacy4J's scrollable area: content drawn clipped to a box, scrolled in steps.
package wily.legacy.client.screen;

import net.minecraft.client.gui.GuiGraphics;

public class ScrollableRenderer {
    public final LegacyScrollRenderer scrollRenderer;
    public final Scroll scrolled = new Scroll();
    /** The scroll steps the content is drawn at. */
    public float visualLabelY;

    public ScrollableRenderer(LegacyScrollRenderer scrollRenderer) {
        this.scrollRenderer = scrollRenderer;
    }

    public void render(GuiGraphics graphics, int x, int y, int width, int height, Runnable content) {
        visualLabelY = scrolled.get();
        graphics.enableScissor(x, y, x + width, y + height);
        content.run();
        graphics.disableScissor();
    }

    public boolean mouseScrolled(double amount) {
        int old = scrolled.get();
        scrolled.set(old - (int) Math.signum(amount));
        return scrolled.get() != old;
    }

    public static class Scroll {
        public int max;
        private int value;

        public int get() {
            return value;
        }

        public void set(int value) {
            this.value = Math.max(0, Math.min(max, value));
        }
    }
}
