/*
 * Shows the modpack info text in a scrollable area that leaves 32 pixels free at the top and
 * bottom, above a row of three buttons and below a centered title. The buttons open the optional
 * other screen, return to the parent, or open a HotfixScreen. Escape also returns to the parent.
 * Paired with ModpackUpdateScreen, the two link to each other while sharing one parent.
 */
package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.client.gui.widget.ScrollableGenericTextWidget;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.Platform;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;

import org.jetbrains.annotations.Nullable;

@Deprecated
public class InfoScreen extends TemplateScreen {
    private final Screen parent;

    private final Screen otherScreen;

    public InfoScreen(Screen parent, @Nullable Screen otherScreen) {
        super(Component.empty());
        this.parent = parent;
        this.otherScreen = otherScreen;
        // clearCachedText runs at construction, so it happens before init reads getInfoText.
        if (Platform.mpucAuthor()) ConfigInstances.getModpackUpdateCheckerConfig().clearCachedText();
    }

    @Override
    protected void init() {
        super.init();
        this.addRenderableWidget(new ScrollableGenericTextWidget(minecraft, width, height, 32, height - 32, ConfigInstances.getModpackUpdateCheckerConfig().getInfoText()));
        Component text = Component.translatable("screen.modpack-update-checker.modpack-update.title");

        // Button x positions for width 400: 47, 149 and 251; each is 98 wide with 4-pixel gaps,
        // spanning 47 to 349.
        var changelogButton = createButton(width / 2 - 153, height - 25, 98, 20, text, button -> minecraft.setScreen(otherScreen));
        // Disabled when otherScreen is null, so the handler never passes null to setScreen.
        changelogButton.active = otherScreen != null;
        this.addButtonWidget(changelogButton);
        this.addButtonWidget(createButton(width / 2 - 51, height - 25, 98, 20, CommonComponents.GUI_DONE, button -> {
            minecraft.setScreen(parent);
        }));
        text = Component.translatable("screen.modpack-update-checker.hotfix.title");

        var hotfixesButton = createButton(width / 2 + 51, height - 25, 98, 20, text, button -> minecraft.setScreen(new HotfixScreen(this)));
        this.addButtonWidget(hotfixesButton);
        // Set after adding; it is the same button object, so it still applies, re-read from the
        // flag on each init.
        hotfixesButton.active = Hotfixes.hotfixesEnabled;

        addCredits();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        // Drawn after super.render so the title sits on top; color -1 is opaque white.
        graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.info.title"), width / 2, 5, -1);
    }
}
