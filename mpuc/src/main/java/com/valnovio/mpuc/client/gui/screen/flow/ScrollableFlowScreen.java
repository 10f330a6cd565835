/*
 * Shows a scrollable flow of mixed content with a title line above it and a Done button below it.
 * Each init replaces the scrollable flow widget, so the current scroll amount is saved first and
 * written back once the new widget is filled. The content is a markdown document compiled to
 * widgets, an empty 20-pixel flow, a button conveyor and four wrapped buttons. Both the Done
 * button and onClose return to the parent screen.
 */
package com.valnovio.mpuc.client.gui.screen.flow;

import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.ScrollableFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.markdown.WidgetCompiler;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.ButtonConveyorWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.WrappedElementWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ScrollableFlowScreen extends TemplateScreen {
    private final Screen parent;
    /**
     * Null until the first init; getScrollAmount reads it as 0 in that case.
     */
    private ScrollableFlowWidget flowWidget;

    public ScrollableFlowScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Must be read before the assignment below replaces the widget. On the first init it
        // yields 0; after a resize it keeps the reader's place.
        double scrollAmount = getScrollAmount();
        super.init();
        // The scroll area runs the full width, from y 32 to height - 32, leaving a strip at the
        // top for the title and one at the bottom for the Done button.
        this.addRenderableWidget(this.flowWidget = new ScrollableFlowWidget(this.minecraft, this.width, this.height, 32, this.height - 32));
        // The compiled markdown uses headings, bulleted lists with bold and linked text, and an
        // image line at the top.
        this.flowWidget.addChild(WidgetCompiler.widget(this.width - 20, this.width - 20, 0).process("""
            ![Iris: An open-source shaders mod compatible with OptiFine shaderpacks](https://raw.githubusercontent.com/IrisShaders/Iris/trunk/docs/banner.png)
                        
            ## Links
                        
            - **Visit [our website](https://irisshaders.dev) for downloads and pretty screenshots!**
            - **Visit [the shaders section](https://modrinth.com/shaders) to find shader packs!**
            - Visit [our Discord server](https://discord.gg/jQJnav2jPu) to chat about the mod and get support! It's also a great place to get development updates right as they're happening.
            - Visit [the developer documentation](https://github.com/IrisShaders/Iris/tree/trunk/docs/development) for information on developing, building, and contributing to Iris!
            
            ## Installation
            
            You can find a guide to installation [here](https://github.com/IrisShaders/Iris/blob/1.19.4/docs/guide.md).
            
            ## FAQ
            
            - Find answers to frequently asked questions on our [FAQ page](https://github.com/IrisShaders/Iris/blob/1.19.4/docs/faq.md).
            - Iris supports almost all shaderpacks, but a list of unsupported shaderpacks is available [here](https://github.com/IrisShaders/Iris/blob/1.19.4/docs/unsupportedshaders.md).
            - A list of unfixable limitations in Iris is available [here](https://github.com/IrisShaders/Iris/blob/1.19.4/docs/usage/limitations.md).
            
            ## More Info

            More info can be found on our [README](https://github.com/IrisShaders/Iris/blob/trunk/README.md).
            """));
        // An empty vertical flow, 0 wide and 20 tall, which puts a 20-pixel gap between the
        // document and the buttons below it.
        this.flowWidget.addChild(new FlowWidget(this.minecraft, 0, 20, FlowWidget.Direction.VERTICAL));
        this.flowWidget.addChild(ButtonConveyorWidget.createConveyor(minecraft, width - 20));
        // Each button is wrapped so it can sit in the flow; it is created at (0, 0) and left to
        // the wrapper to place.
        this.flowWidget.addChild(WrappedElementWidget.builder(this.minecraft).element(createButton(0,0, 98, 20, Component.literal("Test"), button -> {
            // Closes whichever screen is current, which is this one while its button can be
            // clicked, so it returns to the parent.
            this.minecraft.screen.onClose();
        })).build());
        // This and the next two wrapped buttons have empty handlers, so clicking them does
        // nothing.
        this.flowWidget.addChild(WrappedElementWidget.builder(this.minecraft).element(createButton(0,0, 98, 20, Component.literal("Test 2"), button -> {
        })).build());
        this.flowWidget.addChild(WrappedElementWidget.builder(this.minecraft).element(createButton(0,0, 98, 20, Component.literal("Test 3"), button -> {
        })).build());
        this.flowWidget.addChild(WrappedElementWidget.builder(this.minecraft).element(createButton(0,0, 98, 20, Component.literal("Test 4"), button -> {
        })).build());
        // Centred: on a 320-wide screen x = 160 - 100 = 60, so the 200-pixel button spans 60 to
        // 260.
        this.addButtonWidget(createButton(this.width / 2 - 100, this.height - 25, 200, 20, CommonComponents.GUI_DONE, button -> this.minecraft.setScreen(this.parent)));
        this.addCredits();
        // Written back only after all children are added, so the saved amount is applied to the
        // filled widget.
        this.flowWidget.setScrollAmount(scrollAmount);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    public double getScrollAmount() {
        // Safe to call before the first init, when the widget does not exist yet; that case
        // returns 0.
        return this.flowWidget == null ? 0 : this.flowWidget.getScrollAmount();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        // Drawn after super.render, so the title at y 5 appears on top of what the superclass
        // draws.
        graphics.drawCenteredString(font, Component.translatable("screen.modpack-update-checker.scrollable-flow.title"), this.width / 2, 5, 0xFFFFFF);
    }
}
