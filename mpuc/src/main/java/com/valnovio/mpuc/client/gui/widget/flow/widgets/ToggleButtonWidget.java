/*
 * Renders a two-state switch as a 34×20 background with a 16×16 knob that slides between its ends.
 * A click flips the state and reports the new value to the callback. The knob's position, progress
 * on a 0–140 scale, moves one step toward the current state on each render call, so the slide
 * plays over several frames. setClicked changes the state without calling the callback.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;
import com.valnovio.mpuc.client.util.Matrices;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class ToggleButtonWidget extends AbstractWidget {
    private final BiConsumer<ToggleButtonWidget, Boolean> clickedEvent;

    public ToggleButtonWidget(Minecraft client, boolean defaultClicked, BiConsumer<ToggleButtonWidget, Boolean> clickedEvent) {
        super(client);
        this.clickedEvent = clickedEvent;
        this.clicked = defaultClicked;
        // Starting at the matching end means no slide plays when the widget first appears.
        this.progress = this.clicked ? 140 : 0;
    }

    private final int LERP_TIME = 20;

    private boolean clicked;
    private long progress;
    private long speed = 0;

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        context.drawTexture(ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "textures/gui/toggle_button_background.png"), 0, 0, 34, 20, 0, 0, 34, 20, 34, 20);
        Matrices matrices = context.getMatrices();
        matrices.pushPose();
        // Knob x runs from 2 at progress 0 to 16 at 140, leaving a 2-pixel margin inside the
        // 34-pixel background.
        matrices.translate(2 + (progress / 10.0f), 2, 0);
        context.drawTexture(ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "textures/gui/toggle_button_foreground" + (hovered ? "_highlighted" : "") + ".png"), 0, 0, 16, 16, 0, 0, 16, 16, 16, 16);
        matrices.popPose();
        if (clicked && progress < 140) {
            // Growth is (p+1)*2: 0, 2, 6, 14, 30, 62, 126, then 254, which the clamp below cuts to
            // 140.
            progress += 1;
            progress *= 2;
        } else if (!clicked && progress > 0) {
            // Shrink is (p-1)/2 with integer division: 140, 69, 34, 16, 7, 3, 1, 0.
            progress -= 1;
            progress /= 2;
        }

        // Keeps progress inside 0–140 after the doubling overshoots.
        progress = Math.max(0, Math.min(progress, 140));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        clicked = !clicked;
        // The callback sees the already flipped value before the base click handling runs.
        clickedEvent.accept(this, clicked);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public int getRequestedWidth() {
        return 34;
    }

    @Override
    public int getRequestedHeight() {
        return 20;
    }

    public void setClicked(boolean value) {
        clicked = value;
    }
}
