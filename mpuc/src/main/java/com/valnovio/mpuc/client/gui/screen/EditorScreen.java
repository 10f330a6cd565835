/*
 * Provides an internal tools screen whose buttons run maintenance actions: config migration,
 * opening the debug screen, reloading the config, and reloading hotfixes. Each action appends a
 * status line to a running log shown in a scrollable text widget. The log lives in the text field,
 * which is set once in the constructor and reused by init, so appended lines survive window
 * resizes. The action buttons form columns at x=15 and x=167 (15 + 150 + 2). Rows start at y=15
 * and are 22 px apart, so the last row ends at 123, just above the text area at 128.
 */
package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.client.gui.widget.ScrollableGenericTextWidget;
import com.valnovio.mpuc.client.util.DebugInfo;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.mojang.blaze3d.Blaze3D;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class EditorScreen extends TemplateScreen {
    private final Screen parent;
    private ScrollableGenericTextWidget textWidget;
    private String text;

    public EditorScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
        this.text = getText();
    }

    @Override
    protected void init() {
        super.init();
        // The widget reference is kept so the button handlers can push the updated log into it
        // after appending.
        this.addRenderableWidget(this.textWidget = new ScrollableGenericTextWidget(minecraft, this.width, this.height, 128, this.height - 32, this.text));
        // tryMigrate returning true means a migration ran, and the message uses
        // DebugInfo.schemaVersion as the source version. False means the config was already on v9.
        // An IOException logs a failure, and the errored flag keeps a success line from being
        // added as well.
        this.addButtonWidget(createButton(15, 15, 150, 20, Component.translatable("screen.modpack-update-checker.editor.migrate-config"), button -> {
            MpucConfig modpackUpdateCheckerConfig = ConfigInstances.getModpackUpdateCheckerConfig();
            boolean migrated = false;
            boolean errored = false;
            try {
                migrated = modpackUpdateCheckerConfig.tryMigrate();
            } catch (IOException e) {
                errored = true;
                e.printStackTrace();
                this.text += "Failed to migrate config.\n";
            }
            if (!errored) {
                if (migrated) {
                    this.text += "Migrated config from v" + DebugInfo.schemaVersion + " to v9\n";
                } else {
                    this.text += "Config already on v9!\n";
                }
            }
            // The widget is given the whole log string again, not just the new line.
            textWidget.setText(this.text);

        }));
        // The debug screen gets this editor as its parent, so its Done button comes back here.
        this.addButtonWidget(createButton(15, 37, 150, 20, Component.translatable("screen.modpack-update-checker.editor.debug"), button -> {
            this.minecraft.setScreen(
                        new DebugScreen(this)
            );
        }
        ));
        // The reload button and the button after it carry a tooltip supplier as a second callback;
        // the reload button reloads only the modpack update checker config.
        Button reloadButton = createButton(15, 59, 150, 20, Component.translatable("screen.modpack-update-checker.editor.reload"), button -> {
            ConfigInstances.reload(ConfigInstances.MODPACK_UPDATE_CHECKER_CONFIG);
            this.text += "Reloaded config.\n";
            textWidget.setText(this.text);
        }, widget -> Component.translatable("screen.modpack-update-checker.editor.reload.info"));
        this.addButtonWidget(reloadButton);
        Button reloadHotfixesButton = createButton(15, 81, 150, 20, Component.translatable("screen.modpack-update-checker.editor.reload-hotfixes"), button -> {
            try {
                Hotfixes.init();
                this.text += "Reloaded hotfixes.\n";
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                this.text += "Failed to reload hotfixes.\n";
            }
            textWidget.setText(this.text);
        });
        // The hotfix reload button can be pressed only when hotfixes are enabled; the state is
        // read once per init.
        reloadHotfixesButton.active = Hotfixes.hotfixesEnabled;
        this.addButtonWidget(reloadHotfixesButton);
        Button modpackPiracyButton = createButton(15, 103, 150, 20, Component.translatable("screen.modpack-update-checker.editor.modpack-piracy"), button -> {
            Blaze3D.youJustLostTheGame();
        }
            , widget -> Component.translatable("screen.modpack-update-checker.editor.modpack-piracy.info"));
        // This button and the add-mods button below are created inactive, so they show only their
        // tooltip.
        modpackPiracyButton.active = false;
        this.addButtonWidget(modpackPiracyButton);
        Button addModpackModsButton = createButton(167, 15, 150, 20, Component.translatable("screen.modpack-update-checker.editor.add-modpack-mods"), button -> {}
        , widget -> Component.translatable("screen.modpack-update-checker.editor.add-modpack-mods.info"));
        addModpackModsButton.active = false;
        this.addButtonWidget(addModpackModsButton);
        // Done and close both return to the parent rather than going back through the debug
        // screen.
        this.addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 200, 20, CommonComponents.GUI_DONE, button -> {
            this.minecraft.setScreen(this.parent);
        }));
        this.addCredits();
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, Component.translatable("screen.modpack-update-checker.editor.title"), this.width / 2, 5, 0xFFFFFF);
    }
    private String getText() {
        String result = "";
        result += "Welcome to the editor\n";
        result += "This is an internal screen!\n";
        result += "If you are seeing this, contact the modpack authors!";
        result += "\n";
        return result;
    }
}
