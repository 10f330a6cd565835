// Stand-in for the Main Menu Credits mod: when it is listed as a mod, the title and pause screens
// show the lines the registered APIs give, right-aligned at the bottom right; a click on a line
// goes to the screen's handleComponentClicked.
package dev.isxander.mainmenucredits;

import dev.isxander.mainmenucredits.api.MainMenuCreditAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MainMenuCredits {
    public static final String MOD_ID = "isxander-main-menu-credits";
    private static final List<MainMenuCreditAPI> APIS = new ArrayList<>();

    public static void register(MainMenuCreditAPI api) {
        if (APIS.isEmpty()) NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ScreenEvent.Init.Post.class, MainMenuCredits::onInit);
        APIS.add(api);
    }

    private static void onInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        boolean title = screen instanceof TitleScreen;
        if (!title && !(screen instanceof PauseScreen)) return;
        if (LoadingModList.get().getMods().stream().noneMatch(mod -> mod.getModId().equals(MOD_ID))) return;
        List<Component> lines = new ArrayList<>();
        for (MainMenuCreditAPI api : APIS) lines.addAll(title ? api.getTitleScreenBottomRight() : api.getPauseScreenBottomRight());
        if (lines.isEmpty()) return;
        // On the title screen the lines leave room for the game's copyright line.
        screen.addRenderableWidget(new CreditsWidget(screen, lines, screen.height - (title ? 12 : 2)));
    }

    private static class CreditsWidget extends AbstractWidget {
        private final Screen screen;
        private final List<Component> lines;

        CreditsWidget(Screen screen, List<Component> lines, int bottom) {
            super(0, bottom - lines.size() * 10, screen.width, lines.size() * 10, Component.empty());
            this.screen = screen;
            this.lines = lines;
        }

        private Font font() {
            return Minecraft.getInstance().font;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            for (int i = 0; i < lines.size(); i++) {
                Component line = lines.get(i);
                graphics.drawString(font(), line, screen.width - font().width(line) - 2, getY() + i * 10 + 1, 0xFFFFFF);
            }
        }

        @Override
        protected boolean clicked(double mouseX, double mouseY) {
            return lineAt(mouseX, mouseY) != null;
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            Component line = lineAt(mouseX, mouseY);
            if (line != null) screen.handleComponentClicked(line.getStyle());
        }

        private Component lineAt(double mouseX, double mouseY) {
            int i = (int) Math.floor((mouseY - getY()) / 10);
            if (mouseY < getY() || i >= lines.size()) return null;
            Component line = lines.get(i);
            return mouseX >= screen.width - font().width(line) - 2 && mouseX < screen.width ? line : null;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
        }
    }
}
