/*
 * Builds a horizontally scrolling strip of fifty buttons with "<" and ">" arrow buttons on either
 * side, nested as flow widgets: a left arrow column, a background strip holding a 2px pad over the
 * button row, a 4px spacer, and a right arrow column. The arrows and the row share one
 * AtomicInteger offset, which the lambdas can change because a captured local must be effectively
 * final. Clicks on the row are shifted by that offset before they are hit-tested.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.ButtonUtils;
import com.valnovio.mpuc.client.util.Context;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;

public class ButtonConveyorWidget {
    public static AbstractWidget createConveyor(Minecraft client, int width) {
        // Starts at 0. "<" adds 50 and ">" subtracts 50 with no clamp, so the offset can run past
        // the row's length in either direction.
        AtomicInteger x = new AtomicInteger(0);
        FlowWidget widget = new FlowWidget(client, width, 24, FlowWidget.Direction.HORIZONTAL);
        int buttonWidth = 24;
        FlowWidget arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        // An empty 2px spacer sits above the 20px arrow button, so the pair fills 22px of the 24px
        // column.
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 20, 20, Component.literal("<"), button -> {
            x.set(x.get() + 50);
        })).build());
        widget.addChild(arrowColumn);

        // The middle strip leaves room for the two 24px arrow columns and the 4px gap.
        FlowWidget buttonStatic = new FlowWidget(client, width - buttonWidth*2 - 4, 24, FlowWidget.Direction.VERTICAL) {
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
                // Picks the menu background when no level is loaded and the in-world one
                // otherwise. It is drawn before super.render so the children paint over it.
                context.drawTexture(this.client.level == null ? AbstractSelectionList.MENU_LIST_BACKGROUND : AbstractSelectionList.INWORLD_MENU_LIST_BACKGROUND, 0, 0, width, height, 0, 0, width / 2, height / 2, 16, 16);
                super.render(context, width, height, mouseX, mouseY, hovered, tickDelta);
            }
        };
        FlowWidget padding = new FlowWidget(client, width - buttonWidth*2 - 4, 2, FlowWidget.Direction.VERTICAL);
        FlowWidget buttonConveyor = new FlexFlowWidget(client, width - buttonWidth*2 - 4, 20, FlowWidget.Direction.HORIZONTAL) {
            public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            }

            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Subtracting the offset maps screen coordinates into row space: with x at 50, a
                // click at mouseX 120 is tested against the children as 120 - 50 = 70.
                return super.mouseClicked(mouseX - x.get(), mouseY, button);
            }
        };
        // Each pass adds a 70px button and a 4px gap, so the row is 50 × 74 = 3700px long, far
        // wider than the strip.
        for (int i = 0; i < 50; i++) {
            buttonConveyor.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 70, 20, Component.literal("Button " + i), button -> {
            })).build());
            buttonConveyor.addChild(new FlowWidget(client, 4, 20, FlowWidget.Direction.VERTICAL));
        }
        buttonStatic.addChild(padding);
        buttonStatic.addChild(buttonConveyor);

        widget.addChild(buttonStatic);
        // Reusing the variable is fine because the left column has already been added to widget.
        arrowColumn = new FlowWidget(client, buttonWidth, 24, FlowWidget.Direction.VERTICAL);
        arrowColumn.addChild(new FlowWidget(client, buttonWidth, 2, FlowWidget.Direction.VERTICAL));
        arrowColumn.addChild(WrappedElementWidget.builder(client).element(ButtonUtils.creatéButton(0, 0, 20, 20, Component.literal(">"), button -> {
            x.set(x.get() - 50);
        })).build());
        // This spacer is added before the right arrow column, so the order is left arrows, strip,
        // gap, right arrows, and the four widths sum to width.
        widget.addChild(new FlowWidget(client, 4, 24, FlowWidget.Direction.VERTICAL));
        widget.addChild(arrowColumn);

        return widget;
    }
}
