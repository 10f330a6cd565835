/*
 * Helpers that build vanilla buttons for screens and put a row of small icon buttons in a screen's
 * top-right corner. Implementers supply addButtonWidget, and addCredits picks which icon buttons
 * apply, builds each through a static factory with a growing offset, and hands it to that method.
 * Each icon button opens another screen: a debug, flow test or editor screen, or a link
 * confirmation that opens a donation page and then returns to the parent screen.
 */
package com.valnovio.mpuc.client.util;

import com.valnovio.mpuc.client.gui.screen.DebugScreen;
import com.valnovio.mpuc.client.gui.screen.EditorScreen;
import com.valnovio.mpuc.client.gui.screen.flow.ScrollableFlowScreen;
import com.valnovio.mpuc.util.Platform;
import com.mojang.blaze3d.systems.RenderSystem;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface ButtonUtils {

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        // Passes an active supplier that always returns true, so the button starts enabled.
        return createButton(x, y, width, height, message, onPress, () -> true);
    }

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Supplier<Boolean> active) {
        Button button = Button.builder(message, onPress).bounds(x, y, width, height).build();
        // The supplier is read once here, so later changes to its result do not update the button.
        button.active = active.get();
        return button;
    }

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Function<@Nullable Button, Component> tooltipSupplier) {
        return createButton(x, y, width, height, message, onPress, tooltipSupplier, () -> true);
    }

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Function<@Nullable Button, Component> tooltipSupplier, Supplier<Boolean> active) {
        // The tooltip is built before the button exists, so tooltipSupplier receives null here and
        // must handle it; setTooltip passes the real button instead.
        Button button = Button.builder(message, onPress).bounds(x, y, width, height).tooltip(Tooltip.create(tooltipSupplier.apply(null))).build();
        button.active = active.get();
        return button;
    }

    default void setTooltip(Button button, Function<@Nullable Button, Component> tooltipSupplier) {
        button.setTooltip(Tooltip.create(tooltipSupplier.apply(button)));
    }

    static Button creatéButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return Button.builder(message, onPress).bounds(x, y, width, height).build();
    }

    /**
     * Called by addCredits with each icon button; the implementer decides how the button joins the
     * screen.
     */
    void addButtonWidget(Button button);

    static Button createDebugButton(Screen parent, int offset) {
        // Anchored to the parent's right edge with a 3 pixel margin and a 20 pixel size; for a
        // parent 400 wide and offset 22, x is 400 - 3 - 20 - 22 = 355.
        return new Button(parent.width - 3 - 20 - offset, 3, 20, 20, Component.empty(), button ->
                Minecraft.getInstance().setScreen(new DebugScreen(parent)), Supplier::get) {
        };
    }

    static Button createFlowTestButton(Screen parent, int offset) {
        return new Button(parent.width - 3 - 20 - offset, 3, 20, 20, Component.empty(), button ->
                Minecraft.getInstance().setScreen(new ScrollableFlowScreen(parent)), Supplier::get) {
        };
    }

    static Button createEditorButton(Screen parent, int offset) {
        return new Button(parent.width - 3 - 20 - offset, 3, 20, 20, Component.empty(), button ->
                Minecraft.getInstance().setScreen(new EditorScreen(parent)), Supplier::get) {
        };
    }

    static void confirmLink(Screen parent, boolean trusted, String url) {
        // Both answers return to the parent screen; only a confirmation opens the link, and it
        // does so before switching back.
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(doIt -> {
            if (doIt) {
                // URI.create throws IllegalArgumentException for a malformed url.
                openLink(URI.create(url));
                Minecraft.getInstance().setScreen(parent);
            }
            else {
                Minecraft.getInstance().setScreen(parent);
            }
        }, url, trusted));
    }

    static Button createKofiButton(Screen parent, int offset) {
        return new Button(parent.width - 3 - 20 - offset, 3, 20, 20, Component.empty(),
                button -> Minecraft.getInstance().setScreen(new ConfirmLinkScreen(
                    doIt -> {
                        if (doIt) {
                            openLink(URI.create("https://donations.example/modpack-maker"));
                            Minecraft.getInstance().setScreen(parent);
                        }
                        else {
                            Minecraft.getInstance().setScreen(parent);
                        }
                    },
                    "https://donations.example/modpack-maker",
                    true)),
                Supplier::get) {
                @Override
                public void renderWidget(GuiGraphics drawContext, int mouseX, int mouseY, float delta) {
                    super.renderWidget(drawContext, mouseX, mouseY, delta);
                    // Applies the button's current alpha to the icon so it fades with the button.
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.alpha);
                    // The whole 16 by 16 texture is drawn stretched over the 20 by 20 button area,
                    // on top of the vanilla button background.
                    new Context(drawContext).drawTexture(ResourceLocation.tryBuild("modpack-update-checker", "textures/gui/kofi.png"), this.getX(), this.getY(), 20, 20, 0, 0, 16, 16, 16, 16);
                }
        };
    }

    default void addCredits() {
        boolean isDevelopmentEnvironment = Platform.isDevelopmentEnvironment();
        int offset = 0;
        BiFunction<Screen, Integer, Button> editorButton = ButtonUtils::createEditorButton;
        BiFunction<Screen, Integer, Button> debugButton = ButtonUtils::createDebugButton;
        BiFunction<Screen, Integer, Button> kofiButton = ButtonUtils::createKofiButton;
        BiFunction<Screen, Integer, Button> flowTestButton = ButtonUtils::createFlowTestButton;
        // Insertion order is right-to-left placement: the first button added gets offset 0 and
        // sits at the right edge.
        List<BiFunction<Screen,Integer,Button>> buttons = new ArrayList<>();
        if (Platform.mpucAuthor()) {
            buttons.add(editorButton);
        }
        if (isKofiEnabled())
            buttons.add(kofiButton);
        // A DebugScreen gets no debug or flow test button, so the debug screen does not offer a
        // button that opens itself.
        if (isDevelopmentEnvironment && !(this instanceof DebugScreen)) {
            buttons.add(debugButton);
            buttons.add(flowTestButton);
        }
        for (var button : buttons) {
            // The cast needs the implementer to be a Screen, else it throws ClassCastException.
            // Each step of 22 leaves a 2 pixel gap between 20 pixel buttons.
            this.addButtonWidget(button.apply((Screen) this, offset));
            offset+= 22;
        }
    }

    private static void openLink(URI link) {
        Util.getPlatform().openUri(link);
    }

    // Whether the Ko-fi button is added by addCredits
    default boolean isKofiEnabled() {
        // Implementers can override this to return false, which drops the donation button from
        // addCredits.
        return true;
    }
}
