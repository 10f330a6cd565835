// Stand-in for FML's LoadingModList: mods from the class path's neoforge.mods.toml, the bundled
// mpuc_lavendermd, and one per file <gameDir>/mods/<id>-<version>.jar.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.neoforgespi.language.IModInfo;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    private static final Pattern JAR_NAME = Pattern.compile("(.+?)-(\\d.*)\\.jar");

    public static LoadingModList get() {
        return INSTANCE;
    }

    /** Read anew on each call, so mods dropped into the mods dir show up. */
    public List<IModInfo> getMods() {
        // FML builds its list once during loading; this one rescans on every call.
        Map<String, IModInfo> mods = new LinkedHashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = LoadingModList.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> entries = new TomlParser().parse(reader).get("mods");
                    if (entries != null) for (Config entry : entries) {
                        add(mods, entry.get("modId"), entry.getOrElse("version", "0.0.0"));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        add(mods, "mpuc_lavendermd", "1.0.0");
        Path modsDir = FMLPaths.MODSDIR.get();
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                // FML reads each jar's own mods.toml; this stub takes the id and version from the
                // file name, so foo-bar-1.2.3.jar gives foo-bar at 1.2.3 and foo-beta.jar gives
                // foo at beta.
                files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".jar")).sorted().forEach(name -> {
                    Matcher m = JAR_NAME.matcher(name);
                    int dash = name.lastIndexOf('-');
                    if (m.matches()) add(mods, m.group(1), m.group(2));
                    else if (dash > 0) add(mods, name.substring(0, dash), name.substring(dash + 1, name.length() - 4));
                    else add(mods, name.substring(0, name.length() - 4), "0.0.0");
                });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return new ArrayList<>(mods.values());
    }

    private static void add(Map<String, IModInfo> mods, String id, String version) {
        if (id == null || mods.containsKey(id)) return;
        IModInfo.ArtifactVersion v = new IModInfo.ArtifactVersion(version);
        mods.put(id, new IModInfo() {
            @Override
            public String getModId() {
                return id;
            }

            @Override
            public IModInfo.ArtifactVersion getVersion() {
                return v;
            }
        });
    }
}
