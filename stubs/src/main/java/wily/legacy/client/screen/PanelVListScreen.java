// Stand-in for Legacy4J's screen of a panel holding a vertical list; Escape returns to the parent.
package wily.legacy.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PanelVListScreen extends Screen {
    protected final Screen parent;
    public final Panel panel;
    protected final RenderableVList renderableVList = new RenderableVList();

    public PanelVListScreen(Screen parent, int width, int height, Component title) {
        super(title);
        this.parent = parent;
        this.panel = Panel.centered(this, width, height);
    }

    public RenderableVList getRenderableVList() {
        return renderableVList;
    }

    @Override
    protected void init() {
        panel.init();
        addRenderableOnly(panel);
        renderableVList.init(this, panel.x + 10, panel.y + 10, panel.width - 20, panel.height - 20);
    }

    /** Where Legacy4J adds its credits line; nothing here. */
    public void addCredits() {
    }

    public void renderDefaultBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderDefaultBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return renderableVList.isHovered(mouseX, mouseY) && renderableVList.mouseScrolled(scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
