/*
 * Sets up the client side when constructed: it registers title-screen init listeners on the
 * NeoForge event bus, registers the built-in markdown renderers, re-arms the update toast on
 * config reload, and creates an integration object when a matching mod is loaded. Before a title
 * screen initialises, the missing-mods check may replace it with the missing-mods screen. After it
 * initialises, the code fires the after-init event, may start the update toast, and adds a
 * changelog button next to the singleplayer button. The static activatedToast flag is shared by
 * the reload subscriber and the title-screen path, so the toast thread is started at most once
 * between config reloads.
 */
package com.valnovio.mpuc.client;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.client.gui.screen.changelog.NewChangelogScreen;
import com.valnovio.mpuc.client.gui.screen.missingmods.MissingModsScreen;
import com.valnovio.mpuc.client.gui.widget.flow.markdown.WidgetCompiler;
import com.valnovio.mpuc.client.integration.FancyMenuV3Integration;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.config.PlatformMods;
import com.valnovio.mpuc.util.ClientEvents;
import com.valnovio.mpuc.util.Events;
import com.valnovio.mpuc.util.OnlineInfo;
import com.valnovio.mpuc.util.Platform;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MpucClient {
    public MpucClient() {
        this.onInitializeClient();
    }

    public void onInitializeClient() {
        // The Pre phase opens the missing-mods screen; the Post phase runs once the title screen's
        // widgets exist, which the singleplayer-button lookup needs.
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ScreenEvent.Init.Pre.class, this::registerScreenEvents);
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ScreenEvent.Init.Post.class, this::registerScreenEvents);
        // The basic renderer is registered on every start; the second one below is added only when
        // a mod with id "mpuc_lavendermd" is in the platform mod list.
        MpucApi.getInstance().registerMarkdownRenderer("builtin:basic", MarkdownRenderer.BASIC);
        {
            if (Platform.getModList().stream().map(Platform.Mod::getId).anyMatch("mpuc_lavendermd"::equals)) {
                // The registered renderer builds a WidgetCompiler widget from the width and height
                // limits and formatting, then processes the markdown text with it;
                // get().get().run() registers it at once.
                Supplier<Supplier<Runnable>> registration = () -> () -> () -> MpucApi.getInstance().registerMarkdownRenderer("builtin:mpuc_lavendermd", (assumedOutputWidth, maxWidth, maxHeight, text, formatting) -> WidgetCompiler.widget(assumedOutputWidth, maxWidth, maxHeight, formatting).process(text));
                registration.get().get().run();
            }
        }

        // The flag is cleared before the call because addModpackUpdateToast returns early while it
        // is set, so a reload can show the toast again.
        Events.CONFIG_RELOADED.subscribe(reloaded -> {
            activatedToast = false;
            addModpackUpdateToast();
        });
        {
            if (Platform.getModList().stream().map(Platform.Mod::getId).anyMatch("fancymenu"::equals))
                if (Platform.getModList().stream().filter(mod -> "fancymenu".equals(mod.getId())).findFirst().get().getVersion().startsWith("3.")) {
                    new FancyMenuV3Integration();
                }
        }
    }
    /**
     * When PlatformMods reports missing mods, it starts the automatic download if the
     * platform-mods config asks for it, then opens the missing-mods screen. It does not open that
     * screen when the given screen is already a missing-mods or link-confirmation screen.
     */
    @SuppressWarnings("UnreachableCode")
    private static void forgeMissingMods(Screen screen) {
        boolean missingMods = false;
        if (!missingMods && PlatformMods.hasMissingMods()) {
            missingMods = true;
        }
        if (missingMods) {
            if (PlatformMods.isAutomatic(ConfigInstances.getPlatformMods())) {
                PlatformMods.autoDownloadMods(ConfigInstances.getPlatformMods());
            }
            if (screen instanceof MissingModsScreen) {return;}
            if (screen instanceof ConfirmLinkScreen) {return;}
            Minecraft.getInstance().setScreen(new MissingModsScreen(Component.literal("Missing Mods!")));
        }
    }

    /**
     * The label key is "info" when the online info is disabled, the plain changelog key when the
     * current and latest versions are equal, and "update-available" otherwise. The button is
     * 200x20 and sits 24 px left of the singleplayer button, shifted by the configured offsets.
     * For example, with singleplayer at (100, 120) and offsets (0, 24), the button lands at (76,
     * 144). A click opens the changelog screen with the title screen as its parent.
     */
    private static Button createButton(Minecraft client, Screen screen, net.minecraft.client.gui.components.AbstractWidget singleplayerButton) {
        int xOffset = configInstance().buttonXOffset;
        int yOffset = configInstance().buttonYOffset;
        return Button.builder(Component.translatable(OnlineInfo.isDisabled(onlineInfo()) ? "button.modpack-update-checker.changelog-button.info" : Objects.equals(configInstance().currentVersion, onlineInfo().latestVersion) ? "button.modpack-update-checker.changelog-button" : "button.modpack-update-checker.changelog-button.update-available"), button -> client.setScreen(createScreen(screen)))
                .bounds(singleplayerButton.getX() - 24 + xOffset, singleplayerButton.getY() + yOffset, 200, 20).build();
    }

    /**
     * Both helpers ask ConfigInstances on every call instead of caching, so each read uses
     * whatever config instance is current at that moment.
     */
    private static MpucConfig configInstance() {return ConfigInstances.getModpackUpdateCheckerConfig();}
    private static OnlineInfo onlineInfo() {return configInstance().getAssociatedOnlineInfo();}

    public static Screen createScreen(Screen previous) {
        return new NewChangelogScreen(previous);
    }

    /**
     * The flag is volatile, so a set or reset made on one thread is seen by a call on another
     * thread.
     */
    private static volatile boolean activatedToast = false;
    /**
     * Missing mods return before the flag is set, so a later title-screen init can still try. An
     * errored or disabled online info returns after the flag is set, so no toast is tried again
     * until a config reload clears it.
     */
    public static void addModpackUpdateToast() {
        if (PlatformMods.hasMissingMods()) {
            return;
        }
        if (activatedToast) return;
        activatedToast = true;
        if (OnlineInfo.ERRORED == onlineInfo()) return;
        if (OnlineInfo.isDisabled(onlineInfo())) return;
        // The thread polls until no loading overlay is shown and the current screen is a title
        // screen, then hands the toast work to the client thread through execute.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait until loading is done and the title screen is shown
                while (Minecraft.getInstance().getOverlay() instanceof LoadingOverlay || !(Minecraft.getInstance().screen instanceof TitleScreen)) {
                    synchronized (this) {

                    }
                }
                Minecraft.getInstance().execute(() -> {
                    // The update toast appears only when the current and latest versions differ;
                    // the hotfix toast below is decided separately and can appear on its own.
                    if (!Objects.equals(configInstance().currentVersion, onlineInfo().latestVersion))
                    Minecraft.getInstance().getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("toast.modpack-update-checker.modpack-update-available"), Component.translatable("toast.modpack-update-checker.modpack-update-available.description", configInstance().currentVersion, onlineInfo().latestVersion)));
                    if (Hotfixes.hotfixAvailable) {
                        Minecraft.getInstance().getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("toast.modpack-update-checker.hotfix-available"), Component.translatable("toast.modpack-update-checker.hotfix-available.description")));
                    }
                });
            }
        }).start();
    }

    /**
     * This handler runs after a screen's widgets exist. On a title screen, it finds the first
     * widget whose message is a translatable "menu.singleplayer" and anchors the changelog button
     * to it.
     */
    private void registerScreenEvents(ScreenEvent.Init.Post event) {
        net.minecraft.client.gui.screens.Screen screen = event.getScreen();
        Events.invoker(ClientEvents.AFTER_SCREEN_INIT).onInit(screen);
        if (screen instanceof TitleScreen titleScreen) {
            addModpackUpdateToast();
            net.minecraft.client.gui.components.AbstractWidget singleplayerButton = null;
            for (Renderable widget : screen.renderables) {
                // Renderables that are not AbstractWidget have no message or position, so they are
                // skipped.
                if (!(widget instanceof net.minecraft.client.gui.components.AbstractWidget))
                    continue;
                net.minecraft.client.gui.components.AbstractWidget button = ((net.minecraft.client.gui.components.AbstractWidget) widget);
                if (button.getMessage().getContents() instanceof TranslatableContents translatableTextContent) {
                    if (translatableTextContent.getKey().equals("menu.singleplayer")) {
                        singleplayerButton = button;
                        break;
                    }
                }
            }
            // If no widget carries that key, or the config turns the button off, no changelog button
            // is added.
            if (singleplayerButton != null && configInstance().addButton) {
                screen.addRenderableWidget(createButton(Minecraft.getInstance(), screen, singleplayerButton));
            }
        }
    }

    /**
     * This handler runs before the title screen builds its widgets, so the missing-mods redirect
     * happens before any widget work.
     */
    private void registerScreenEvents(ScreenEvent.Init.Pre event) {
        Screen screen = event.getScreen();
        if (screen instanceof TitleScreen) {
            forgeMissingMods(screen);
        }
    }
}
