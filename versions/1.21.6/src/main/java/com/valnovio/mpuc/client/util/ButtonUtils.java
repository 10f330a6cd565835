/*
 * Helpers meant to be implemented by screens. The default methods build buttons, and addCredits
 * lays out a row of 20px icon buttons in the top-right corner of the implementing screen, handing
 * each one to addButtonWidget. The static helpers build those buttons, send link opening through a
 * confirmation screen that returns to the parent, and pass clicked text styles to the vanilla
 * click handling. addCredits casts this to Screen, so only a Screen implementation can call it
 * without a ClassCastException.
 */
package com.valnovio.mpuc.client.util;

import com.valnovio.mpuc.client.gui.screen.DebugScreen;
import com.valnovio.mpuc.client.gui.screen.EditorScreen;
import com.valnovio.mpuc.client.gui.screen.flow.ScrollableFlowScreen;
import com.valnovio.mpuc.util.Platform;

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
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface ButtonUtils {
    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return createButton(x, y, width, height, message, onPress, () -> true);
    }

    /**
     * active is read once here, so later changes to what the supplier returns do not update the
     * button.
     */
    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Supplier<Boolean> active) {
        Button button = Button.builder(message, onPress).bounds(x, y, width, height).build();
        button.active = active.get();
        return button;
    }

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Function<@Nullable Button, Component> tooltipSupplier) {
        return createButton(x, y, width, height, message, onPress, tooltipSupplier, () -> true);
    }

    default Button createButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, Function<@Nullable Button, Component> tooltipSupplier, Supplier<Boolean> active) {
        // The tooltip supplier gets null because the button does not exist yet; setTooltip below
        // calls it with the real button.
        Button button = Button.builder(message, onPress).bounds(x, y, width, height).tooltip(Tooltip.create(tooltipSupplier.apply(null))).build();
        button.active = active.get();
        return button;
    }

    default void setTooltip(Button button, Function<@Nullable Button, Component> tooltipSupplier) {
        button.setTooltip(Tooltip.create(tooltipSupplier.apply(button)));
    }

    /**
     * Static, unlike the default overloads, so code without an implementing instance, such as
     * ButtonConveyorWidget, can call it.
     */
    static Button creatéButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        return Button.builder(message, onPress).bounds(x, y, width, height).build();
    }

    /**
     * Each implementer decides how a built button is attached to its screen; addCredits calls this
     * once per button.
     */
    void addButtonWidget(Button button);

    static Button createDebugButton(Screen parent, int offset) {
        // x is the right edge minus a 3px margin, the 20px width and offset, so with offset 0 on a
        // 400px screen the button sits at 377. Supplier::get passes the default narration through
        // unchanged.
        return new Button((parent.width - 3 - 20 - offset), 3, 20, 20, Component.empty(), button -> Minecraft.getInstance().setScreen(new DebugScreen(parent)), Supplier::get){};
    }

    static Button createFlowTestButton(Screen parent, int offset) {
        return new Button((parent.width - 3 - 20 - offset), 3, 20, 20, Component.empty(), button -> Minecraft.getInstance().setScreen(new ScrollableFlowScreen(parent)), Supplier::get){};
    }

    static Button createEditorButton(Screen parent, int offset) {
        return new Button((parent.width - 3 - 20 - offset), 3, 20, 20, Component.empty(), button -> Minecraft.getInstance().setScreen(new EditorScreen(parent)), Supplier::get){};
    }

    static void confirmLink(Screen parent, boolean trusted, String url) {
        // Accepting opens the link, then returns to the parent, as declining does.
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(confirmed ->{
            if (confirmed) {
                openLink(URI.create(url));
                Minecraft.getInstance().setScreen(parent);
            } else {
                Minecraft.getInstance().setScreen(parent);
            }
        }, url, trusted));
    }

    /**
     * Same confirm-then-return flow as confirmLink, but with a fixed link that is passed as
     * trusted.
     */
    static Button createKofiButton(Screen parent, int offset) {
        return new Button((parent.width - 3 - 20 - offset), 3, 20, 20, Component.empty(), button -> Minecraft.getInstance().setScreen(
                    new ConfirmLinkScreen(confirmed ->{
                        if (confirmed) {
                            openLink(URI.create("https://ko-fi.com/ExampleAuthor"));
                            Minecraft.getInstance().setScreen(parent);
                        } else {
                            Minecraft.getInstance().setScreen(parent);
                        }
                    }, "https://ko-fi.com/ExampleAuthor", true)
                ), Supplier::get){
            @Override
            public void renderWidget(GuiGraphics drawContext, int mouseX, int mouseY, float delta) {
                super.renderWidget(drawContext, mouseX, mouseY, delta);
                // Drawn after the normal button so the 16x16 icon sits on top of it, stretched to
                // the 20x20 bounds.
                new Context(drawContext).drawTexture(ResourceLocation.tryBuild("modpack-update-checker", "textures/gui/kofi.png"), getX(), getY(), 20, 20, 0, 0, 16, 16, 16, 16);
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
        List<BiFunction<Screen, Integer, Button>> buttons = new ArrayList<>();
        // The order of additions here is the right-to-left order on screen, since each later
        // button gets a larger offset.
        if (Platform.mpucAuthor()) buttons.add(editorButton);
        if (isKofiEnabled()) buttons.add(kofiButton);
        // The debug and flow-test buttons appear only in a development environment, and are left
        // off a DebugScreen itself.
        if (isDevelopmentEnvironment && !(this instanceof DebugScreen)) {
            buttons.add(debugButton);
            buttons.add(flowTestButton);
        }

        for (BiFunction<Screen, Integer, Button> button : buttons) {
            addButtonWidget(button.apply((Screen) this, offset));
            // 22 is the 20px button plus a 2px gap, so three buttons on a 400px screen land at x
            // 377, 355 and 333.
            offset += 22;
        }
    }

    private static void openLink(URI link) {
        Util.getPlatform().openUri(link);
    }

    /**
     * Implementers can override this to return false, which drops the button from addCredits.
     */
    default boolean isKofiEnabled() {
        return true;
    }

    static void handleBasicTextClick(Screen screen, Style style) {
        ClickEvent clickEvent = style.getClickEvent();
        // Styles without a click event are ignored; any other style goes to the vanilla handler
        // with the given screen.
        if (clickEvent != null) {
            Screen.defaultHandleClickEvent(clickEvent, Minecraft.getInstance(), screen);
        }
    }
}
