// Stand-in for Mod Menu itself: the host hands it the mods' ModMenuApi implementations; modList()
// gives each listed mod's badges for printing the mod list.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;

public class ModMenu {
    private static final List<ModMenuApi> APIS = new ArrayList<>();

    public static void register(ModMenuApi api) {
        APIS.add(api);
    }

    /** Mod ids marked by any API as part of the modpack. */
    public static Set<String> modpackMods() {
        Set<String> ids = new LinkedHashSet<>();
        for (ModMenuApi api : APIS) api.attachModpackBadges(ids::add);
        return ids;
    }

    /** Each listed mod's id and version with its badges, e.g. "fancymenu 3.1.0 [Modpack]". */
    public static List<String> modList() {
        Set<String> modpack = modpackMods();
        Map<String, String> lines = new LinkedHashMap<>();
        LoadingModList.get().getMods().forEach(mod -> lines.put(mod.getModId(), mod.getModId() + " " + mod.getVersion() + (modpack.contains(mod.getModId()) ? " [Modpack]" : "")));
        return new ArrayList<>(lines.values());
    }
}
