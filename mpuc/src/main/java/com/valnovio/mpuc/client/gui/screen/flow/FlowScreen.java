/*
 * Lays out a nested set of flow widgets and draws them by hand with a 10-pixel margin. Each init
 * builds a new vertical flow containing a large text line, a compiled markdown document, a
 * horizontal row of two text widgets and four coloured boxes. The flow is never added to the
 * screen's widget list, so it is drawn only from render. That method shifts both the drawing and
 * the mouse position by 10 pixels. Closing returns to the screen given to the constructor.
 */
package com.valnovio.mpuc.client.gui.screen.flow;

import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.flow.markdown.WidgetCompiler;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.BoxWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.TextWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.WidgetAccess;
import com.valnovio.mpuc.client.util.Context;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FlowScreen extends TemplateScreen {
    private final Screen parent;
    /**
     * Replaced on every init, so a resize rebuilds the whole tree at the new size.
     */
    private FlowWidget verticalFlowWidget;

    public FlowScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    protected void init() {
        super.init();
        // The markdown exercises headings with a link, a bullet list, bold and italic, an image
        // referenced by resource id, a brace-marked coloured span, and quotes nested two levels
        // deep.
        String text =
            """
            -----Markdown Begin-----
                        
            A
            # Title [URL](https://youtube.com/)
            ## Title
            ### Title
            #### Title
            Markdown text
                        
            - 1
            - 2
            - 3
                                
            **bold** *italic* text.
                        
            Test image:
                        
            ![Image](minecraft:assets/textures/block/dirt_block.png)
                        
            After image we got some {#FAB71C}Colored text!{}
                        
            > QUOTES
            > Multiline
            > If this doesn't work then :skull:
            >> MORE
            >> MJULTI
                        
            
            -----Markdown End-----""";
        // width - 20 and height - 20 leave a 10-pixel margin on each side, matching the translate
        // in render.
        this.verticalFlowWidget = new FlowWidget(minecraft, width - 20, height - 20, FlowWidget.Direction.VERTICAL);
        // The same size is also set through WidgetAccess, directly after the constructor receives
        // it.
        WidgetAccess.setHeight(verticalFlowWidget, height - 20);
        WidgetAccess.setWidth(verticalFlowWidget, width - 20);
        this.verticalFlowWidget.addChild(new TextWidget(this.minecraft, Component.literal("BIG TEXT"), 200, 20, 2, false));
        this.verticalFlowWidget.addChild(WidgetCompiler.widget(200, 0,0).process(text));
        // The horizontal row is one font line tall and is added to the vertical flow before its
        // own children are filled in.
        var horizontalFlowWidget = new FlowWidget(this.minecraft, this.width - 20, this.minecraft.font.lineHeight, FlowWidget.Direction.HORIZONTAL);
        verticalFlowWidget.addChild(horizontalFlowWidget);
        horizontalFlowWidget.addChild(new TextWidget(this.minecraft, Component.literal("HEY"), 200, 20, 1, false));
        horizontalFlowWidget.addChild(new TextWidget(this.minecraft, Component.literal(" A B C"), 200, 20, 1, false));
        verticalFlowWidget.addChild(new BoxWidget(this.minecraft, 15, 40, ChatFormatting.RED));
        verticalFlowWidget.addChild(new BoxWidget(this.minecraft, 20, 90, ChatFormatting.GREEN));
        verticalFlowWidget.addChild(new BoxWidget(this.minecraft, 80, 40, ChatFormatting.YELLOW));
        verticalFlowWidget.addChild(new BoxWidget(this.minecraft, 17, 30, ChatFormatting.BLUE));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        Context context = new Context(graphics);
        context.getMatrices().pushPose();
        // Shifts the drawing origin to (10, 10) so the flow sits inside the margin left at
        // construction.
        context.getMatrices().translate(10, 10, 0);
        // The mouse position is shifted by the same 10 pixels, so a cursor at screen (10, 10)
        // reaches the flow as (0, 0), its top-left corner.
        verticalFlowWidget.render(context, width - 20, this.height - 20, mouseX - 10, mouseY - 10, false, delta);
        context.getMatrices().popPose();
    }
}
