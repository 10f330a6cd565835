/*
 * Mixes button helpers into screens. The default createButton overloads build a button through the
 * builder chain, with an optional tooltip and active flag. The static factories make 20 by 20
 * top-right buttons that open other screens or a confirmed link. addCredits picks which factories
 * apply and hands each result to the implementer's addButtonWidget. Because addCredits casts this
 * to class_437, implementers must also be class_437 instances.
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

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public interface ButtonUtils {
    default class_4185 createButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        // Defaults the active flag to true.
        return createButton(x, y, width, height, message, onPress, () -> true);
    }
    
    default class_4185 createButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, Supplier<Boolean> active) {
        class_4185 button = class_4185.method_46430(message, onPress).method_46434(x, y, width, height).method_46431();
        // active is read once at creation. The Supplier is not kept, so later changes to what it
        // returns do not affect the button.
        button.field_22763 = active.get();
        return button;
    }
    
    default class_4185 createButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, Function<@Nullable class_4185, class_2561> tooltipSupplier) {
        return createButton(x, y, width, height, message, onPress, tooltipSupplier, () -> true);
    }
    
    default class_4185 createButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, Function<@Nullable class_4185, class_2561> tooltipSupplier, Supplier<Boolean> active) {
        // tooltipSupplier is called with null here because the button does not exist yet;
        // setTooltip later calls it with the real button.
        class_4185 button = class_4185.method_46430(message, onPress).method_46434(x, y, width, height).method_46436(class_7919.method_47407(tooltipSupplier.apply(null))).method_46431();
        button.field_22763 = active.get();
        return button;
    }
    
    default void setTooltip(class_4185 button, Function<@Nullable class_4185, class_2561> tooltipSupplier) {
        button.method_47400(class_7919.method_47407(tooltipSupplier.apply(button)));
    }
    
    /**
     * Static, so no ButtonUtils instance is needed, and it leaves field_22763 as the builder set
     * it. ButtonConveyorWidget uses this form.
     */
    static class_4185 creatéButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        return class_4185.method_46430(message, onPress).method_46434(x, y, width, height).method_46431();
    }
    
    void addButtonWidget(class_4185 button);

    static class_4185 createDebugButton(class_437 parent, int offset) {
        // x is parent.field_22789 minus 23 minus offset; for example, 320 with offset 22 gives
        // 275. This places the buttons leftward from the right side, 3 pixels from the top.
        return new class_4185(parent.field_22789 - 3 - 20 - offset, 3, 20, 20, class_2561.method_43473(), button -> {
            // The current screen is passed in as the parent of the new screen.
            class_310.method_1551().method_1507(new DebugScreen(parent));
        }, Supplier::get) {

        };
    }

    static class_4185 createFlowTestButton(class_437 parent, int offset) {
        return new class_4185(parent.field_22789 - 3 - 20 - offset, 3, 20, 20, class_2561.method_43473(), button -> {
            class_310.method_1551().method_1507(new ScrollableFlowScreen(parent));
        }, Supplier::get) {

        };
    }

    static class_4185 createEditorButton(class_437 parent, int offset) {
        return new class_4185(parent.field_22789 - 3 - 20 - offset, 3, 20, 20, class_2561.method_43473(), button -> {
            class_310.method_1551().method_1507(new EditorScreen(parent));
        }, Supplier::get) {

        };
    }

    static void confirmLink(class_437 parent, boolean trusted, String url)
    {
        // Both branches switch back to parent; the confirming one opens the link first.
        class_310.method_1551().method_1507(new class_407(confirmed ->
        {
            if (confirmed)
            {
                // URI.create throws IllegalArgumentException on a malformed url, in which case the
                // switch back to parent below does not run.
                openLink(URI.create(url));
                class_310.method_1551().method_1507(parent);
            }
            else {
                class_310.method_1551().method_1507(parent);
            }
        }, url, trusted));
    }

    static class_4185 createKofiButton(class_437 parent, int offset) {
        return new class_4185(parent.field_22789 - 3 - 20 - offset, 3, 20, 20, class_2561.method_43473(), button -> {
            // The same confirm-then-return flow as confirmLink, with a fixed link and trusted set
            // to true.
            class_310.method_1551().method_1507(new class_407(confirmed ->
            {
                if (confirmed)
                {
                    openLink(URI.create("https://ko-fi.com/example-creator"));
                    class_310.method_1551().method_1507(parent);
                }
                else {
                    class_310.method_1551().method_1507(parent);
                }
            }, "https://ko-fi.com/example-creator", true));
        }, Supplier::get) {
            @Override
            public void method_48579(class_332 drawContext, int mouseX, int mouseY, float delta) {
                super.method_48579(drawContext, mouseX, mouseY, delta);
                // Uses the button's field_22765 as the alpha of the shader color, so the icon
                // drawn next matches that value.
                RenderSystem.setShaderColor(1, 1, 1, field_22765);
                // Draws the whole 16 by 16 texture scaled into the button's 20 by 20 box at its
                // position.
                new Context(drawContext).drawTexture(class_2960.method_43902("modpack-update-checker", "textures/gui/kofi.png"), method_46426(), method_46427(), 20, 20, 0, 0, 16, 16, 16, 16);
            }
        };
    }

    default void addCredits() {
        boolean isDevelopmentEnvironment = Platform.isDevelopmentEnvironment();
        // offset grows by 22 per button, which is a 20 width plus a 2 gap. The first button gets
        // offset 0, the second 22, and so on.
        int offset = 0;
        BiFunction<class_437, Integer, class_4185> editorButton = ButtonUtils::createEditorButton;
        BiFunction<class_437, Integer, class_4185> debugButton = ButtonUtils::createDebugButton;
        BiFunction<class_437, Integer, class_4185> kofiButton = ButtonUtils::createKofiButton;
        BiFunction<class_437, Integer, class_4185> flowTestButton = ButtonUtils::createFlowTestButton;
        List<BiFunction<class_437, Integer, class_4185>> buttons = new ArrayList<>();
        // The order of additions sets the right-to-left order: editor, link, debug, then flow
        // test.
        if (Platform.mpucAuthor()) {
            buttons.add(editorButton);
        }
        if (isKofiEnabled())
            buttons.add(kofiButton);
        // The debug and flow test buttons are left off a DebugScreen itself, as well as outside a
        // development environment.
        if (isDevelopmentEnvironment && !(this instanceof DebugScreen))
        {
            buttons.add(debugButton);
            buttons.add(flowTestButton);
        }
        for (BiFunction<class_437, Integer, class_4185> button : buttons) {
            // The cast throws ClassCastException if the implementer is not a class_437.
            addButtonWidget(button.apply((class_437) this, offset));
            offset += 22;
        }
    }
    
    private static void openLink(URI link) {
        class_156.method_668().method_673(link);
    }

    default boolean isKofiEnabled() {
        // Implementers override this to leave out the button made by createKofiButton.
        return true;
    }

    static void handleBasicTextClick(class_437 screen, class_2583 style) {
        screen.method_25430(style);
    }
}
