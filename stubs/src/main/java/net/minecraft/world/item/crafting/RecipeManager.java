// Stand-in for the game's RecipeManager: reads every data/<namespace>/recipe/<name>.json on the class
// path, makes the recipe its "type" serializer builds, and finds the recipe a crafting grid matches.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
    private final Map<ResourceLocation, Recipe> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        try {
            // Recipes come from every "data" folder on the class path, in jars or directories, and
            // not from the world's enabled data packs as in the game.
            for (URL root : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                load(entry.getName(), in);
                            }
                        }
                    }
                } else if (root.getProtocol().equals("file")) {
                    Path base = Path.of(URI.create(root.toString())).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                load(base.relativize(file).toString().replace('\\', '/'), in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[RecipeManager] Cannot read recipes: " + e);
        }
    }

    private void load(String path, InputStream in) throws IOException {
        Matcher matcher = RECIPE_FILE.matcher(path);
        if (!matcher.matches()) return;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(matcher.group(1), matcher.group(2));
        if (recipes.containsKey(id)) return;
        String type = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("type").getAsString();
        // Only types registered with a SimpleCraftingRecipeSerializer are built, and any other
        // type is skipped with a message, whereas the game decodes recipes of every registered
        // type from their JSON fields.
        if (Registry.RECIPE_SERIALIZER.get(ResourceLocation.parse(type)) instanceof SimpleCraftingRecipeSerializer<?> serializer) {
            recipes.put(id, serializer.fromId(id));
        } else {
            System.err.println("[RecipeManager] Skipping recipe " + id + " of unknown type " + type);
        }
    }

    public Optional<Recipe> getRecipeFor(CraftingContainer grid, Level level) {
        return recipes.values().stream()
                .filter(recipe -> recipe.canCraftInDimensions(grid.getWidth(), grid.getHeight()) && recipe.matches(grid, level))
                .findFirst();
    }

    /** The result of crafting the grid, or the empty stack when no recipe matches. */
    public ItemStack craft(CraftingContainer grid, Level level) {
        return getRecipeFor(grid, level).map(recipe -> recipe.assemble(grid)).orElse(ItemStack.EMPTY);
    }
}
