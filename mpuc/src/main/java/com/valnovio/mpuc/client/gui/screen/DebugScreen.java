/*
 * Shows a read-only diagnostic page for the mod: its version, the available text renderers, hotfix
 * state, config schema and type, modpack version data, and button offsets, all in a scrollable
 * text widget. The text is rebuilt from live config and API values on every init, so reopening the
 * page or resizing the window shows current values. The Done button and close both return to the
 * screen given at construction.
 */
package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.client.gui.widget.ScrollableGenericTextWidget;
import com.valnovio.mpuc.client.gui.widget.flow.FlowMarkdownUtils;
import com.valnovio.mpuc.client.util.DebugInfo;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;

import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class DebugScreen extends TemplateScreen {
    private final Screen parent;

    public DebugScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // The text area runs from y=32 down to 32 px above the bottom, which leaves a strip at the
        // top for the title and one at the bottom for the Done button.
        this.addRenderableWidget(new ScrollableGenericTextWidget(minecraft, this.width, this.height, 32, this.height - 32, this.getText()));
        // x is width/2 - 100 with a width of 200, so the button is centred; on a 400-wide screen
        // it spans x=100 to x=300.
        this.addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 200, 20, CommonComponents.GUI_DONE, button -> this.minecraft.setScreen(this.parent)));
        this.addCredits();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.debug.title"), this.width / 2, 5, 0xFFFFFF);
    }

    /**
     * Concatenates labelled lines, each read when the method runs; nothing is cached between
     * calls.
     */
    private String getText() {
        MpucConfig config = ConfigInstances.getModpackUpdateCheckerConfig();
        String result = "";
        result += "Mod Version: " + MpucApi.getInstance().getModVersion() + "\n";
        // Renderer names are the keys of FlowMarkdownUtils.COMPILERS, sorted alphabetically and
        // joined with ", ", so the order does not depend on map order.
        result += "Available Text Renderers: " + String.join(", ", FlowMarkdownUtils.COMPILERS.entrySet().stream()
                .map(entry -> entry.getKey())
                .sorted()
                .collect(Collectors.toList())) + "\n";
        // This line always reports "unavailable", because no check is made.
        result += "Legacy4J support: ";
        result += "unavailable\n";
        result += "\nHotfix info:\n";
        result += "Hotfixes available: " + Hotfixes.hotfixAvailable + "\n";
        result += "# of hotfixes available: " + Hotfixes.availableHotfixes.size();
        result += "\n\nConfiguration information:\n";
        result += "Schema version: v" + DebugInfo.schemaVersion;
        // Prints the configured type next to the id that MpucConfig.getId gives for it.
        result += "\nUpdate Checker Type: " + config.type + ", " + MpucConfig.getId(config.type);
        result += "\n\nModpack information:\n";
        result += "Modpack Name: " + MpucApi.getInstance().getModpackName();
        result += "\nCurrent Modpack Version: " + MpucApi.getInstance().getCurrentModpackVersion();
        result += "\nLatest Modpack Version: " + MpucApi.getInstance().getLatestModpackVersion();
        result += "\nModpack Author: " + config.modpackAuthor;
        result += "\nModpack Release Type: " + config.modpackReleaseType;
        result += "\nButton X Offset: " + config.buttonXOffset;
        result += "\nButton Y Offset: " + config.buttonYOffset;
        result += "\n";
        return result;
    }
}
