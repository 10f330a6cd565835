// Stand-in for the game's Language: English strings from every assets/<namespace>/lang/en_us.json
// on the class path; an unknown key stays the key itself.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) {
        this.storage = storage;
    }

    public static Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /**
     * The game's loadDefault reads only its own built-in English file; here a key found in several
     * files keeps the value from the last file read.
     */
    public static Language loadDefault() {
        Map<String, String> storage = new HashMap<>();
        Set<URL> files = new LinkedHashSet<>();
        for (ClassLoader loader : new LinkedHashSet<>(java.util.Arrays.asList(Language.class.getClassLoader(), Thread.currentThread().getContextClassLoader()))) {
            if (loader == null) continue;
            try {
                for (URL root : Collections.list(loader.getResources("assets"))) files.addAll(findLangFiles(root));
            } catch (IOException | URISyntaxException ignored) {
            }
        }
        for (URL file : files) {
            try (InputStream in = file.openStream()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    // Values are kept as written; the game's loader also rewrites codes such as %d
                    // or %.2f to %s at this point.
                    storage.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                System.err.println("Couldn't read language file " + file + ": " + e);
            }
        }
        return new Language(storage);
    }

    private static List<URL> findLangFiles(URL assetsRoot) throws IOException, URISyntaxException {
        List<URL> found = new ArrayList<>();
        if ("jar".equals(assetsRoot.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) assetsRoot.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                String base = assetsRoot.toString();
                base = base.substring(0, base.indexOf("!/") + 2);
                for (var entry : Collections.list(jar.entries())) {
                    if (LANG_FILE.matcher(entry.getName()).matches()) found.add(new URL(base + entry.getName()));
                }
            }
        } else if ("file".equals(assetsRoot.getProtocol())) {
            File[] namespaces = new File(assetsRoot.toURI()).listFiles(File::isDirectory);
            if (namespaces != null) {
                for (File namespace : namespaces) {
                    File lang = new File(namespace, "lang/en_us.json");
                    if (lang.isFile()) found.add(lang.toURI().toURL());
                }
            }
        }
        return found;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return storage.containsKey(key);
    }

    /**
     * Runs stay in logical order with no bidirectional reordering, unlike the game's client
     * language.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.visit((style, string) -> FormattedCharSequence.forward(string, style).accept(sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        return texts.stream().map(this::getVisualOrder).toList();
    }
}
