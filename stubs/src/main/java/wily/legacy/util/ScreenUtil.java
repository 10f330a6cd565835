// Stand-in for Legacy4J's screen helpers: a plain background, and a string clipped to its box.
package wily.legacy.util;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ScreenUtil {
    public static void renderDefaultBackground(GuiGraphics graphics, boolean title) {
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), 0xFF202020);
    }

    public static boolean hasTooltipBoxes() {
        return true;
    }

    public static void renderScrollingString(GuiGraphics graphics, Font font, Component text, int x1, int y1, int x2, int y2, int color, boolean shadow) {
        graphics.enableScissor(x1, y1, x2, y2);
        graphics.drawString(font, text, x1, (y1 + y2 - font.lineHeight) / 2 + 1, color, shadow);
        graphics.disableScissor();
    }
}
