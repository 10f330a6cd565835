/*
 * Builds a horizontally scrolling row of buttons inside one 24 px tall horizontal flow: a left
 * arrow column, a clipped strip of fifty 70 px buttons, a 4 px spacer and a right arrow column.
 * The arrows and the strip share one AtomicInteger scroll offset. Each arrow press moves it by 50
 * px, and the strip reads it on every render and click to shift drawing, mouse coordinates and hit
 * testing.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.client.util.Context;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class ButtonConveyorWidget {

    public static AbstractWidget createConveyor(Minecraft client, int width) {
        // Scroll offset in pixels, shared by the arrow lambdas and the strip; positive values move
        // the buttons right.
        AtomicInteger x = new AtomicInteger(0);
        FlowWidget widget = new FlowWidget(client, width, 24, FlowWidget.Direction.HORIZONTAL);
        int buttonWidth = 24;
        FlowWidget arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        // A 2 px spacer above each 20 px arrow button, so the button sits inside the 24 px row,
        // matching the strip's top padding.
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, buttonWidth - 4, buttonWidth - 4, Component.literal("<"), button -> x.set(x.get() + 50))).build());
        widget.addChild(arrowColumn);
        // Width left after the two 24 px arrow columns and the 4 px spacer, for example
        // 300 - 52 = 248.
        FlowWidget buttonStatic = new FlowWidget(client, width - (buttonWidth * 2) - 4, 24, FlowWidget.Direction.VERTICAL) {
            @Override
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
                // Tiles the list background, using the menu texture when no world is loaded and
                // the in-world texture otherwise.
                context.drawTexture(this.client.level==null ? AbstractSelectionList.MENU_LIST_BACKGROUND : AbstractSelectionList.INWORLD_MENU_LIST_BACKGROUND, 0, 0, width, height, 0, 0, width / 2, height / 2, 16, 16);
                super.render(context, width, height, mouseX, mouseY, hovered, tickDelta);
            }
        };
        FlowWidget padding = new FlowWidget(client, width - (buttonWidth * 2) - 4, 2, FlowWidget.Direction.VERTICAL);
        FlowWidget buttonConveyor = new FlexFlowWidget(client, width - (buttonWidth * 2) - 4, 20, FlowWidget.Direction.HORIZONTAL) {
            @Override
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
                // Read the current translation from the pose so the scissor box matches the on-screen position
                Matrix4f positionMatrix = context.getMatrices().last().pose();
                FloatBuffer buf = FloatBuffer.allocate(16);
                positionMatrix.get(buf);
                float[] values = new float[16];
                for (int i = 0; i < 16; i++) {
                    values[i] = buf.get();
                }
                // Elements 12 and 13 of the column-major JOML matrix are the x and y translation,
                // so the clip rectangle covers exactly this strip's on-screen area.
                context.enableScissor((int) values[12], (int) values[13], (int) values[12] + width, (int) values[13] + height);
                context.getMatrices().pushPose();
                context.getMatrices().translate(x.get(), 0, 0);
                // Shifting the mouse by the offset keeps hover tests in the strip's own
                // coordinates; for example, after two right presses x is -100, so a cursor at 10
                // maps to 110.
                super.render(context, width - x.get(), height, mouseX - x.get(), mouseY, hovered, tickDelta);
                context.getMatrices().popPose();
                context.disableScissor();
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Clicks get the same shift, so the button drawn under the cursor after scrolling
                // is the one that receives the click.
                return super.mouseClicked(mouseX-x.get(), mouseY, button);
            }
        };
        // Each pass adds a 70 px button and a 4 px gap, so the content is 50 × 74 = 3700 px wide,
        // far wider than the clipped view.
        for (int i = 0; i < 50; i++) {
            buttonConveyor.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 70, 20, Component.literal("Button " + i), button -> {

            })).build());
            buttonConveyor.addChild(new FlowWidget(client, 4, 20, FlowWidget.Direction.VERTICAL));
        }
        buttonStatic.addChild(padding);
        buttonStatic.addChild(buttonConveyor);
        widget.addChild(buttonStatic);
        // The variable is reused for the right arrow column; the row already holds the left
        // column.
        arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, buttonWidth - 4, buttonWidth - 4, Component.literal(">"), button -> x.set(x.get() - 50))).build());
        widget.addChild(new FlowWidget(client, 4, 24, FlowWidget.Direction.VERTICAL));
        widget.addChild(arrowColumn);
        return widget;
    }

}
