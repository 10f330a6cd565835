// Stand-in host that plays the game+loader: inside the mixin-applying loader it starts the game, builds the mod and reads a player's input.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import com.terraformersmc.modmenu.ModMenu;
import com.terraformersmc.modmenu.api.ModMenuApi;
import de.keksuccino.fancymenu.customization.placeholder.PlaceholderRegistry;
import dev.isxander.mainmenucredits.MainMenuCredits;
import dev.isxander.mainmenucredits.api.MainMenuCreditAPI;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.LevelSummary;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class Session {
    static final String HELP = """
            commands:
              click X Y | click <text>     click a point, or the first widget (label or tooltip), else drawn text or image (texture id), containing <text>
              key <code|name>              press a key: escape, enter, tab, backspace, delete, space, up, down, left, right, home, end, page_up, page_down, a-z, 0-9 or a key code; escape in game opens the pause menu
              scroll X Y AMOUNT            mouse wheel at a point (positive scrolls up)
              resize W H                   resize the window (GUI units)
              open <screen class>          open a screen by (simple or full) class name, with the current screen as parent
              cmd /<command>               run a command as the player
              suggest /<partial command>   list the suggestions for the last word
              craft a,b,c,d,e,f,g,h,i      craft a 3x3 grid of item ids; item:Name is an item renamed to Name, - is empty
              worlds                       list the saved worlds
              create <name>                create a world (saved by the current pack)
              join <name>                  join a world from the world list (by name or folder)
              leave                        save and leave the open world
              toasts                       print the toasts shown so far
              links                        print the links and files opened so far
              clipboard                    print the clipboard
              placeholder <id>             resolve a FancyMenu placeholder (id or placeholder string)
              badges                       print the mod list with Mod Menu badges
              screen                       print the screen again
              wait <ms>                    wait, then run the client's queued tasks
              help                         this text
              quit                         leave the game (also at the end of the input)
            Lines starting with # are skipped. After each command the client's queued tasks run and the screen is printed.""";
    private static final Map<String, Integer> KEYS = new LinkedHashMap<>();

    static {
        String[] names = {"space:32", "escape:256", "enter:257", "tab:258", "backspace:259", "insert:260", "delete:261", "right:262",
                "left:263", "down:264", "up:265", "page_up:266", "page_down:267", "home:268", "end:269"};
        for (String n : names) KEYS.put(n.substring(0, n.indexOf(':')), Integer.parseInt(n.substring(n.indexOf(':') + 1)));
    }

    private final Minecraft minecraft;
    private final List<String> modClasses = new ArrayList<>();

    private Session(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: host.Host <gameDir>");
            System.exit(2);
        }
        Path gameDir = Path.of(args[0]).toAbsolutePath().normalize();
        Files.createDirectories(gameDir);
        FMLPaths.setGameDir(gameDir);
        System.out.println("game dir " + gameDir);
        Session session = new Session(Minecraft.create(gameDir, 427, 240));
        session.printMods();
        session.start();
        session.repl(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        try {
            MinecraftServer.stopCurrent();
        } finally {
            System.exit(0);
        }
    }

    /** Builds the mod the way the loader does, starts the integrated server's commands and opens the title screen. */
    private void start() throws Exception {
        ClassLoader loader = Session.class.getClassLoader();
        List<String> mods = new ArrayList<>(), subscribers = new ArrayList<>(), modMenu = new ArrayList<>(), credits = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            for (Map.Entry<String, byte[]> cls : classFiles(toml).entrySet()) {
                List<String> found = new ArrayList<>();
                new ClassReader(cls.getValue()).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        found.addAll(Arrays.asList(interfaces));
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        found.add(descriptor);
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                String name = cls.getKey();
                if (found.contains("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                modClasses.add(name);
                if (found.contains("Lnet/neoforged/fml/common/Mod;")) mods.add(name);
                if (found.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) subscribers.add(name);
                if (found.contains("com/terraformersmc/modmenu/api/ModMenuApi")) modMenu.add(name);
                if (found.contains("dev/isxander/mainmenucredits/api/MainMenuCreditAPI")) credits.add(name);
            }
        }
        if (mods.isEmpty()) System.out.println("no @Mod class found: the mod is not built");
        IEventBus modBus = BusBuilder.builder().build();
        for (String name : mods) {
            Class<?> cls = Class.forName(name, true, loader);
            System.out.println("building mod " + cls.getAnnotation(Mod.class).value() + " (" + name + ")");
            Constructor<?> constructor = cls.getConstructors()[0];
            Object[] params = new Object[constructor.getParameterCount()];
            for (int i = 0; i < params.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                params[i] = type == IEventBus.class ? modBus : type == Dist.class ? FMLLoader.getDist() : null;
            }
            constructor.newInstance(params);
        }
        for (String name : subscribers) {
            Class<?> cls = Class.forName(name, true, loader);
            if (Arrays.asList(cls.getAnnotation(EventBusSubscriber.class).value()).contains(FMLLoader.getDist())) NeoForge.EVENT_BUS.register(cls);
        }
        for (String name : modMenu) ModMenu.register((ModMenuApi) Class.forName(name, true, loader).getConstructor().newInstance());
        for (String name : credits) MainMenuCredits.register((MainMenuCreditAPI) Class.forName(name, true, loader).getConstructor().newInstance());
        MinecraftServer.getOrStart();
        minecraft.setScreen(new TitleScreen());
    }

    /** The class files (by class name) in the class-path entry (folder or jar) that holds this neoforge.mods.toml. */
    private static Map<String, byte[]> classFiles(URL toml) throws Exception {
        boolean jar = toml.getProtocol().equals("jar");
        try (FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI())) : null) {
            Path root = jar ? fs.getPath("/") : Path.of(toml.toURI()).getParent().getParent();
            Map<String, byte[]> classes = new LinkedHashMap<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class") && !p.endsWith("module-info.class")).sorted().toList()) {
                    String path = root.relativize(file).toString().replace('\\', '/');
                    classes.put(path.substring(0, path.length() - ".class".length()).replace('/', '.'), Files.readAllBytes(file));
                }
            }
            return classes;
        }
    }

    private void repl(BufferedReader in) throws IOException, InterruptedException {
        settle();
        printScreen();
        String line;
        while (minecraft.isRunning() && (line = in.readLine()) != null) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            String word = line.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
            // A trailing space matters to suggestions ("suggest /modpack " lists the subcommands).
            if (!word.equals("suggest")) line = line.stripTrailing();
            System.out.println("> " + line);
            String rest = line.substring(word.length()).stripLeading();
            if (word.equals("quit") || word.equals("exit")) break;
            try {
                settle();
                if (run(word, rest)) {
                    settle();
                    printScreen();
                }
            } catch (Throwable t) {
                report(t);
                try {
                    settle();
                    printScreen();
                } catch (Throwable again) {
                    report(again);
                }
            }
        }
        System.out.println("bye");
    }

    /** Runs one command; returns whether the screen should be printed after it. */
    private boolean run(String word, String rest) throws Exception {
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (word) {
            case "help" -> {
                System.out.println(HELP);
                return false;
            }
            case "click" -> click(rest, args);
            case "key" -> {
                String name = rest.toLowerCase(Locale.ROOT);
                int code = KEYS.containsKey(name) ? KEYS.get(name) : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
                // In game, Escape opens the pause menu.
                if (minecraft.screen == null && minecraft.level != null && code == 256) {
                    minecraft.setScreen(new PauseScreen(true));
                    return true;
                }
                requireScreen().keyPressed(code, 0, 0);
                if (minecraft.screen != null) minecraft.screen.keyReleased(code, 0, 0);
            }
            case "scroll" -> requireScreen().mouseScrolled(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0, Double.parseDouble(args[2]));
            case "resize" -> minecraft.resize(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            case "open" -> minecraft.setScreen(construct(Class.forName(resolveScreen(rest), true, Session.class.getClassLoader())));
            case "cmd" -> {
                MinecraftServer.getOrStart().runCommand(rest);
                return false;
            }
            case "suggest" -> {
                List<String> list = MinecraftServer.getOrStart().suggest(rest);
                if (list.isEmpty()) System.out.println("suggestions: none");
                for (String s : list) System.out.println("suggestion " + s);
                return false;
            }
            case "craft" -> {
                craft(rest);
                return false;
            }
            case "worlds" -> {
                List<LevelSummary> worlds = minecraft.getLevelSource().loadLevelSummaries();
                if (worlds.isEmpty()) System.out.println("worlds: none");
                for (LevelSummary s : worlds)
                    System.out.println("world " + quote(s.getLevelId()) + " name " + quote(s.getLevelName()) + " info " + quote(s.getInfo().getString())
                            + colouredParts(s.getInfo()) + (s.isDisabled() ? " locked" : ""));
                return false;
            }
            case "create" -> {
                System.out.println("created " + quote(new WorldOpenFlows(minecraft).createFreshLevel(rest)));
                return false;
            }
            case "join" -> join(rest);
            case "leave" -> WorldOpenFlows.closeWorld(minecraft);
            case "toasts" -> {
                List<Toast> toasts = minecraft.getToastManager().toasts;
                if (toasts.isEmpty()) System.out.println("toasts: none");
                for (Toast t : toasts) System.out.println("toast " + quote(t.toString()));
                return false;
            }
            case "links" -> {
                if (Util.OPENED.isEmpty()) System.out.println("links: none");
                for (String s : Util.OPENED) System.out.println("opened " + s);
                return false;
            }
            case "clipboard" -> {
                System.out.println("clipboard " + quote(minecraft.keyboardHandler.getClipboard()));
                return false;
            }
            case "placeholder" -> {
                System.out.println("placeholder " + quote(PlaceholderRegistry.resolve(rest)));
                return false;
            }
            case "badges" -> {
                for (String s : ModMenu.modList()) System.out.println("mod " + s);
                return false;
            }
            case "screen" -> {
            }
            case "wait" -> Thread.sleep(Long.parseLong(rest));
            default -> {
                System.out.println("unknown command " + word + " (try help)");
                return false;
            }
        }
        return true;
    }

    private Screen requireScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) throw new IllegalStateException("no screen is open");
        return screen;
    }

    private void click(String rest, String[] args) {
        Screen screen = requireScreen();
        double x, y;
        if (args.length == 2 && args[0].matches("-?\\d+(\\.\\d+)?") && args[1].matches("-?\\d+(\\.\\d+)?")) {
            x = Double.parseDouble(args[0]);
            y = Double.parseDouble(args[1]);
        } else {
            int[] box = find(screen, rest);
            if (box == null) throw new IllegalArgumentException("nothing labelled " + quote(rest));
            x = box[0] + box[2] / 2;
            y = box[1] + box[3] / 2;
        }
        System.out.println("click at " + (int) x + "," + (int) y);
        screen.mouseClicked(x, y, 0);
        if (minecraft.screen != null) minecraft.screen.mouseReleased(x, y, 0);
    }

    /** The bounds of the first widget whose label or tooltip contains text, else of the first drawn text, button or image (by texture id) that does. */
    private int[] find(Screen screen, String text) {
        for (AbstractWidget w : widgets(screen)) {
            if (!w.visible || !(w.getMessage().getString().contains(text) || w.getTooltip() != null && w.getTooltip().getMessage().getString().contains(text))) continue;
            // Like a player, aim at the part not covered by a widget on top (the centre if it is free).
            int cy = w.getY() + w.getHeight() / 2;
            for (int d = 0; d < w.getWidth(); d++) {
                int x = w.getX() + w.getWidth() / 2 + (d % 2 == 0 ? d / 2 : -(d + 1) / 2);
                if (topmostAt(screen, x, cy) == w) return new int[]{x, cy, 0, 0};
            }
            return new int[]{w.getX(), w.getY(), w.getWidth(), w.getHeight()};
        }
        for (GuiGraphics.Drawn d : minecraft.render(-1, -1).drawn)
            if (List.of("text", "button", "blit").contains(d.kind()) && d.text().contains(text)) return new int[]{d.x(), d.y(), d.w(), d.h()};
        return null;
    }

    private static Object topmostAt(Screen screen, int x, int y) {
        List<? extends GuiEventListener> children = screen.children();
        for (int i = children.size() - 1; i >= 0; i--) if (children.get(i).isMouseOver(x, y)) return children.get(i);
        return null;
    }

    private String resolveScreen(String name) {
        if (name.contains(".")) return name;
        for (String cls : modClasses) if (cls.endsWith("." + name)) return cls;
        return "net.minecraft.client.gui.screens." + name;
    }

    /** Builds a screen from a constructor taking only screens (the first gets the current screen, others null), titles and flags (true). */
    private Screen construct(Class<?> cls) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            List<Class<?>> types = Arrays.asList(c.getParameterTypes());
            if (!types.stream().allMatch(t -> t == Screen.class || t == Component.class || t == boolean.class)) continue;
            if (best == null || types.contains(Screen.class) && (!List.of(best.getParameterTypes()).contains(Screen.class) || types.size() < best.getParameterCount())) best = c;
        }
        if (best == null) throw new NoSuchMethodException(cls.getName() + " has no constructor taking only a parent screen or a title");
        Object[] args = new Object[best.getParameterCount()];
        boolean parentGiven = false;
        for (int i = 0; i < args.length; i++) {
            if (best.getParameterTypes()[i] == boolean.class) args[i] = true;
            else if (best.getParameterTypes()[i] == Component.class) args[i] = Component.literal(cls.getSimpleName());
            else if (!parentGiven) {
                args[i] = minecraft.screen;
                parentGiven = true;
            }
        }
        best.setAccessible(true);
        return (Screen) best.newInstance(args);
    }

    private void join(String name) {
        SelectWorldScreen screen = minecraft.screen instanceof SelectWorldScreen s ? s : new SelectWorldScreen(minecraft.screen);
        if (minecraft.screen != screen) minecraft.setScreen(screen);
        WorldSelectionList list = screen.getList();
        for (WorldSelectionList.Entry entry : list.children()) {
            if (entry instanceof WorldSelectionList.WorldListEntry world
                    && (world.getSummary().getLevelName().equals(name) || world.getSummary().getLevelId().equals(name))) {
                list.setSelected(world);
                world.joinWorld();
                return;
            }
        }
        throw new IllegalArgumentException("no world " + quote(name));
    }

    private void craft(String grid) {
        String[] cells = grid.split(",", -1);
        if (cells.length != 9) throw new IllegalArgumentException("craft needs 9 cells, got " + cells.length);
        List<ItemStack> stacks = new ArrayList<>();
        for (String cell : cells) {
            cell = cell.strip();
            if (cell.equals("-") || cell.isEmpty()) {
                stacks.add(ItemStack.EMPTY);
                continue;
            }
            String id = cell.startsWith("minecraft:") ? cell.substring("minecraft:".length()) : cell;
            int colon = id.indexOf(':');
            Item item = Items.byId(colon < 0 ? id : id.substring(0, colon));
            if (item == null) throw new IllegalArgumentException("unknown item " + cell);
            ItemStack stack = new ItemStack(item);
            if (colon >= 0) stack.set(DataComponents.CUSTOM_NAME, Component.literal(id.substring(colon + 1)));
            stacks.add(stack);
        }
        ItemStack result = MinecraftServer.getOrStart().craft(stacks);
        if (result.isEmpty()) {
            System.out.println("result: nothing");
            return;
        }
        System.out.println("result: " + result.getCount() + " " + result.getItem().getId() + " " + quote(result.getHoverName().getString()));
        WrittenBookContent book = result.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (book == null) return;
        System.out.println("book title " + quote(book.title().raw()) + " author " + quote(book.author()));
        int n = 1;
        for (Filterable<Component> page : book.pages()) System.out.println("page " + n++ + " " + quote(page.raw().getString()));
    }

    /** Each run of text with its own colour, bold or italic, as ' "text" #RRGGBB bold italic' (each part only when set). */
    private static String colouredParts(Component text) {
        StringBuilder out = new StringBuilder(), run = new StringBuilder();
        String[] current = {""};
        Runnable flush = () -> {
            if (!current[0].isEmpty() && run.length() > 0) out.append(" ").append(quote(run.toString())).append(current[0]);
            run.setLength(0);
        };
        text.getVisualOrderText().accept((index, style, codePoint) -> {
            TextColor color = style.getColor();
            String look = (color != null ? String.format(" #%06X", color.getValue()) : "") + (style.isBold() ? " bold" : "") + (style.isItalic() ? " italic" : "");
            if (!look.equals(current[0])) {
                flush.run();
                current[0] = look;
            }
            run.appendCodePoint(codePoint);
            return true;
        });
        flush.run();
        return out.toString();
    }

    private void printMods() {
        for (IModInfo mod : LoadingModList.get().getMods()) System.out.println("mod " + mod.getModId() + " " + mod.getVersion());
    }

    private static void report(Throwable t) {
        while ((t instanceof InvocationTargetException || t instanceof ExceptionInInitializerError) && t.getCause() != null) t = t.getCause();
        System.out.println("error: " + t.getClass().getSimpleName() + ": " + t.getMessage());
    }

    /** Runs what other threads queue for the client until they stop for a moment, then one client tick. */
    private void settle() throws InterruptedException {
        boolean ran;
        do {
            Thread.sleep(20);
            ran = !minecraft.tasks.isEmpty();
            minecraft.runTasks();
        } while (ran);
        minecraft.tick();
    }

    private static List<AbstractWidget> widgets(Screen screen) {
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        List<AbstractWidget> widgets = new ArrayList<>();
        for (Object o : Stream.concat(screen.renderables.stream(), screen.children().stream()).toList())
            if (o instanceof AbstractWidget w && seen.put(w, true) == null) widgets.add(w);
        return widgets;
    }

    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("screen none" + (minecraft.level != null ? " (in game)" : ""));
            return;
        }
        System.out.println("screen " + screen.getClass().getName() + " " + quote(screen.getTitle().getString()));
        if (minecraft.getOverlay() != null) System.out.println("overlay " + minecraft.getOverlay().getClass().getName());
        // One frame first, as a running game has drawn the screen before the player reads it.
        minecraft.render(-1, -1);
        List<AbstractWidget> widgets = widgets(screen);
        for (GuiGraphics.Drawn d : minecraft.render(-1, -1).drawn) {
            String at = d.x() + "," + d.y();
            String box = at + " " + d.w() + "x" + d.h();
            switch (d.kind()) {
                case "text" -> System.out.println("  text " + at + " " + String.format("#%06X", d.color() & 0xFFFFFF) + " " + quote(d.text()));
                case "blit" -> System.out.println("  image " + box + " " + d.text());
                case "tooltip" -> System.out.println("  tooltip " + at + " " + quote(d.text()));
                case "scrollbar" -> System.out.println("  scrollbar " + box + " " + d.text());
                case "button" -> {
                    if (widgets.stream().noneMatch(w -> w.getX() == d.x() && w.getY() == d.y() && w.getMessage().getString().equals(d.text())))
                        System.out.println("  button " + box + " " + (d.active() ? "active" : "inactive") + " " + quote(d.text()));
                }
                default -> {
                }
            }
        }
        for (AbstractWidget w : widgets) {
            String state = !w.visible ? "hidden" : w.active ? "active" : "inactive";
            System.out.println("  widget " + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight() + " " + state + " "
                    + quote(w.getMessage().getString()) + " " + (w.getClass().getSimpleName().isEmpty() ? w.getClass().getName() : w.getClass().getSimpleName())
                    + (w.getTooltip() != null ? " tooltip " + quote(w.getTooltip().getMessage().getString()) : ""));
        }
    }

    static String quote(String s) {
        if (s == null) return "null";
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
