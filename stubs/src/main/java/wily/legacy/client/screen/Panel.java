// Stand-in for Legacy4J's panel: a box laid out on init (centred on the screen, or beside another
// panel and cut to the screen's width).
package wily.legacy.client.screen;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import wily.legacy.util.LegacySprites;

public class Panel implements Renderable {
    public int x, y, width, height;
    /** Width of a tooltip box beside this panel, kept free when centring. */
    private int besideWidth;
    private Screen screen;
    private final Consumer<Panel> layout;

    public Panel(Consumer<Panel> layout) {
        this.layout = layout;
    }

    public static Panel centered(Screen screen, int width, int height) {
        Panel panel = new Panel(p -> {
            p.x = Math.max(0, (screen.width - p.width - p.besideWidth) / 2);
            p.y = Math.max(0, (screen.height - p.height) / 2);
        });
        panel.width = width;
        panel.height = height;
        panel.screen = screen;
        return panel;
    }

    public static Panel tooltipBoxOf(Panel panel, int width) {
        panel.besideWidth = width;
        return new Panel(p -> {
            p.x = panel.x + panel.width - 2;
            p.y = panel.y + 5;
            p.width = panel.screen == null ? width : Math.max(0, Math.min(width, panel.screen.width - p.x));
            p.height = panel.height - 10;
        });
    }

    public void init() {
        layout.accept(this);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(LegacySprites.PANEL, x, y, width, height);
    }
}
