package com.valnovio.mpuc.client.gui.screen.changelog;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.client.gui.screen.HotfixScreen;
import com.valnovio.mpuc.client.gui.screen.InfoScreen;
import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.changelog.ScrollableChangelogWidget;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;

@Deprecated
public class ChangelogScreen extends TemplateScreen {
    private final Screen parent;
    private final InfoScreen infoScreen;
    private ScrollableChangelogWidget changelogWidget;

    public ChangelogScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
        // infoScreen is built once, with this screen passed as its second argument, so every press
        // of the info button opens the same instance.
        infoScreen = new InfoScreen(parent, this);
    }

    @Override
    protected void init() {
        super.init();
        // changelogWidget is replaced each time init runs. The scroll getter and setter
        // below always act on the latest instance and need init to have run at least once.
        this.addRenderableWidget(changelogWidget = new ScrollableChangelogWidget(minecraft, this.width, this.height, 32, this.height - 32));

        Component text = Component.translatable("screen.modpack-update-checker.info.title");
        addButtonWidget(createButton(this.width / 2 - 153, this.height - 25, 98, 20, text, button -> minecraft.setScreen(infoScreen)));

        addButtonWidget(createButton(this.width / 2 - 51, this.height - 25, 98, 20, CommonComponents.GUI_DONE, button -> minecraft.setScreen(parent)));

        text = Component.translatable("screen.modpack-update-checker.hotfix.title");

        Button hotfixesButton = createButton(this.width / 2 + 51, this.height - 25, 98, 20, text, button -> minecraft.setScreen(new HotfixScreen(this)));
        addButtonWidget(hotfixesButton);
        // The hotfix button's active follows Hotfixes.hotfixesEnabled as it stands when
        // init runs. It is not updated later.
        hotfixesButton.active = Hotfixes.hotfixesEnabled;

        addCredits();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(font, Component.translatable("screen.modpack-update-checker.modpack-update.title"), this.width / 2, 5, -1);
    }

    /**
     * Precondition: init must have run, otherwise changelogWidget is still null.
     */
    public double getChangelogWidgetScrollAmount() {
        return changelogWidget.getScrollAmount();
    }

    public void setChangelogWidgetScrollAmount(double amount) {
        changelogWidget.setScrollAmount(amount);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
