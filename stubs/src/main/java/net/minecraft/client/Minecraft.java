// Stand-in for the game's client (Minecraft): the current screen, the client thread's task queue,
// toasts, textures and the window size. The host creates it with create(...) on its main thread.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static volatile Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    @Nullable public volatile Screen screen;
    @Nullable public ClientLevel level;
    private final Thread clientThread = Thread.currentThread();
    /** Tasks handed to execute(..) from other threads, run by runTasks() on the client thread. */
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Window window;
    private final ToastManager toastManager = new ToastManager();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    @Nullable private volatile Overlay overlay;
    private volatile boolean running = true;
    private LevelStorageSource levelSource;

    private Minecraft(Path gameDir, int width, int height) {
        this.gameDirectory = gameDir.toFile();
        this.window = new Window(width, height);
    }

    /** Makes the client; the calling thread becomes the client thread. */
    public static Minecraft create(Path gameDir, int width, int height) {
        instance = new Minecraft(gameDir, width, height);
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        if (screen == null && level == null) screen = new TitleScreen();
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks queued by other threads (and any they queue meanwhile). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One client tick: queued tasks, then the screen's tick. */
    public void tick() {
        runTasks();
        if (screen != null) screen.tick();
    }

    /** Draws the current screen and overlay into a fresh GuiGraphics whose records the host prints. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        if (overlay != null) overlay.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** Resizes the window (GUI-scaled units) and lays the current screen out again. */
    public void resize(int width, int height) {
        window.setGuiScaledSize(width, height);
        if (screen != null) screen.resize(this, width, height);
    }

    public Window getWindow() {
        return window;
    }

    @Nullable
    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(@Nullable Overlay overlay) {
        this.overlay = overlay;
    }

    /** The worlds under <gameDir>/saves. */
    public LevelStorageSource getLevelSource() {
        if (levelSource == null) levelSource = LevelStorageSource.createDefault(gameDirectory.toPath());
        return levelSource;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
