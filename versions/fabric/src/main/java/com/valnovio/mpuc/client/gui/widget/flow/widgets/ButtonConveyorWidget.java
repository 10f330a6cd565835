/*
 * Builds a horizontal strip: a left arrow button, a clipped middle row of 50 numbered buttons, and
 * a right arrow button. The arrows slide the middle row by 50 pixels. A single AtomicInteger holds
 * that offset. It is captured by the arrow lambdas, which write it, and by the middle row's render
 * and mouseClicked overrides, which read it. The holder object lets lambdas change a value even
 * though they can only capture effectively final locals.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.client.util.Context;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_350;

import org.joml.Matrix4f;

public class ButtonConveyorWidget
{
    public static AbstractWidget createConveyor(class_310 client, int width)
    {
        // The conveyor row's pixel offset, starting at 0. The left arrow adds 50 and the right
        // arrow subtracts 50.
        AtomicInteger x = new AtomicInteger(0);
        FlowWidget widget = new FlowWidget(client, width, 24, FlowWidget.Direction.HORIZONTAL);

        int buttonWidth = 24;

        FlowWidget arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        // A 2-high spacer above the 20-high button centres it in the 24-high column, since 2 + 20
        // + 2 = 24.
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 20, 20, class_2561.method_43470("<"), button ->
        {
            // "<" moves the row contents right; after two presses they are drawn 100 pixels to the
            // right.
            x.set(x.get() + 50);
        })).build());
        widget.addChild(arrowColumn);

        // The middle column is width minus two 24-wide button columns and the 4-wide spacer. For
        // example, a width of 300 gives 248.
        FlowWidget buttonStatic = new FlowWidget(client, width - buttonWidth * 2 - 4, 24, FlowWidget.Direction.VERTICAL)
        {
            @Override
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta)
            {
                // Chooses between two class_350 textures depending on whether client.field_1687 is
                // null. It samples a width/2 by height/2 region of a 16 by 16 texture from u, v 0.
                context.drawTexture(this.client.field_1687 == null ? class_350.field_49478 : class_350.field_49892, 0, 0, width, height, 0, 0, width / 2, height / 2, 16, 16);
                super.render(context, width, height, mouseX, mouseY, hovered, tickDelta);
            }
        };

        FlowWidget padding = new FlowWidget(client, width - buttonWidth * 2 - 4, 2, FlowWidget.Direction.VERTICAL);

        FlowWidget buttonConveyor = new FlexFlowWidget(client, width - buttonWidth * 2 - 4, 20, FlowWidget.Direction.HORIZONTAL)
        {
            @Override
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta)
            {

                // read the current translation from the position matrix so the scissor is placed in screen space
                Matrix4f positionMatrix = context.getMatrices().getNativeForm().method_23760().method_23761();

                // JOML writes the matrix into the buffer in column-major order, so indices 12 and
                // 13 hold the x and y translation.
                FloatBuffer buf = FloatBuffer.allocate(16);
                positionMatrix.get(buf);
                float[] matrixValues = new float[16];
                for (int i = 0; i < 16; i++) {
                    matrixValues[i] = buf.get();
                }

                // The scissor covers the row's own width-by-height box at its screen position, so
                // buttons slid outside that box are hidden.
                context.enableScissor((int) matrixValues[12], (int) matrixValues[13], (int) matrixValues[12] + width, (int) matrixValues[13] + height);
                context.getMatrices().push();
                context.getMatrices().translate(x.get(), 0, 0);

                // Width and mouseX are adjusted by the offset so that layout and hit tests work in
                // the translated frame. For example, an offset of -100 turns mouse x 30 into 130.
                super.render(context, width - x.get(), height, mouseX - x.get(), mouseY, hovered, tickDelta);

                context.getMatrices().pop();
                context.disableScissor();
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button)
            {
                // Applies the same shift as render, so a click reaches the button drawn under the
                // cursor.
                return super.mouseClicked(mouseX - x.get(), mouseY, button);
            }
        };
        // Each pass adds a 70-wide button followed by a 4-wide gap, giving 100 children and 74
        // pixels per step.
        for (int i = 0; i < 50; i++)
        {
            buttonConveyor.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 70, 20, class_2561.method_43470("Button " + i), button -> {})).build());
            buttonConveyor.addChild(new FlowWidget(client, 4, 20, FlowWidget.Direction.VERTICAL));
        }


        buttonStatic.addChild(padding);
        buttonStatic.addChild(buttonConveyor);
        widget.addChild(buttonStatic);
        // Reassigns arrowColumn for the right arrow. The left column was already added to widget,
        // so it is unaffected.
        arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 20, 20, class_2561.method_43470(">"), button ->
        {
            x.set(x.get() - 50);
        })).build());
        // This 4-wide spacer matches the 4 subtracted from the middle width, so the parts add up
        // to width.
        widget.addChild(new FlowWidget(client, 4, 24, FlowWidget.Direction.VERTICAL));
        widget.addChild(arrowColumn);
        return widget;
    }
}
