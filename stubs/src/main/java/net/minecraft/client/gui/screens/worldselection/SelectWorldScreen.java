// Stand-in for the game's SelectWorldScreen: the world list with Play, Create and Back buttons.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    private WorldSelectionList list;
    private Button selectButton;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Only Play, Create and Back are added here; the game's world list screen also has Edit,
        // Delete, Re-Create and a search box.
        selectButton = Button.builder(Component.translatable("selectWorld.select"),
                button -> list.getSelectedOpt().ifPresent(WorldSelectionList.WorldListEntry::joinWorld)).bounds(width / 2 - 154, height - 52, 150, 20).build();
        list = addRenderableWidget(new WorldSelectionList(this, minecraft, width, height - 112, 48, 36));
        addRenderableWidget(selectButton);
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> createWorld()).bounds(width / 2 + 4, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
        updateButtonStatus(null);
    }

    /** Stand-in for the create-world screen: makes a default world at once and lists it. */
    private void createWorld() {
        try {
            new WorldOpenFlows(minecraft).createFreshLevel(Component.translatable("selectWorld.newWorld").getString());
        } catch (IOException e) {
            System.err.println("[SelectWorldScreen] Cannot create a world: " + e);
        }
        minecraft.setScreen(this);
    }

    public WorldSelectionList getList() {
        return list;
    }

    public void updateButtonStatus(LevelSummary summary) {
        selectButton.active = summary != null && !summary.isDisabled();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
