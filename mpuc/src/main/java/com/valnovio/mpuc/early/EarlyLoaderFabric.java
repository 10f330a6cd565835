/*
 * Runs inside the game during Fabric loading: it turns a JSON list of mods into arguments, drops
 * mods already loaded, and, if any remain, starts EarlyLoader in a separate JVM and waits for it.
 * The modpack name comes from bcc.json or from the update-checker config file. The child's exit
 * status decides what happens next: 11 or 12 ends the game process, while any other status is
 * logged and init returns so loading continues.
 */
package com.valnovio.mpuc.early;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.util.UrlUtil;

public class EarlyLoaderFabric {

    /**
     * Resolves links if the path exists, otherwise returns the normalized absolute path.
     * */
    public static Path normalizePathAndResolveLinks(Path path) throws IOException {
        return Files.exists(path) ? path.toRealPath() : path.toAbsolutePath().normalize();
    }

    public static void init() throws IOException, InterruptedException {
        JsonArray jarOverrides = resolveJarOverrides();

        // Without an override list there is nothing to offer and no window is started.
        if (jarOverrides == null) return;

        List<String> args = addArgs(jarOverrides);

        // args[1] is the count left after addArgs removed loaded mods; zero means no mod is left
        // to offer.
        if (Integer.parseInt(args.get(1)) == 0) return;
        Path config = FabricLoader.getInstance().getConfigDir().resolve("modpack-update-checker.txt");
        Path bcc = FabricLoader.getInstance().getConfigDir().resolve("bcc.json");
        String configText = Files.readString(config);
        configText = configText.replaceAll("\r\n", "\n");
        // Windows line endings are folded first so the split yields the same lines on every
        // platform. The file must have at least three lines, and six when the BCC branch is not
        // taken.
        String[] lines = configText.split("\n");

        // The third line selects where the name comes from: the modpackName field of bcc.json, or
        // otherwise the sixth line of the config.
        if (lines[2].equals("BCC ENABLED")) {
            String bccConfigString = Files.readString(bcc);
            JsonObject jsonObject = new Gson().fromJson(bccConfigString, JsonObject.class);
            args.set(2, jsonObject.getAsJsonPrimitive("modpackName").getAsString());
        } else {
            args.set(2, lines[5]);
        }
        // Uses the JVM that runs the game; links are resolved so the real bin folder is searched.
        Path javaBinDir = normalizePathAndResolveLinks(Paths.get(System.getProperty("java.home"), "bin"));
        // Checked in this order; the first regular file found is used.
        String[] executables = {"java", "java.exe", "javaw.exe"};
        Path javaLocation = null;
        for (String executable : executables) {
            Path candidate = javaBinDir.resolve(executable);
            if (Files.isRegularFile(candidate)) {
                javaLocation = candidate;
                break;
            }
        }
        if (javaLocation == null) throw new RuntimeException("Can't find java executable!");
        // The child's class path is the location this class was loaded from, so EarlyLoader runs
        // from the same code.
        String classPath = UrlUtil.getCodeSource(EarlyLoaderFabric.class).toString();
        String mainClass = EarlyLoader.class.getName();
        // The child heap is capped at 100 MB; the args list is appended after the main class and
        // becomes its main arguments.
        ProcessBuilder builder = new ProcessBuilder(javaLocation.toString(), "-Xmx100M", "-cp", classPath, mainClass);
        builder.command().addAll(args);
        Process process = builder.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks game loading until the window is closed or a button is pressed.
        int exitCode = process.waitFor();
        if (exitCode == 0) {
            System.out.println("assuming closed program");
        }
        if (exitCode == 1) {
            System.out.println("assuming crashed");
        }
        // Both download statuses, with or without Don't Show Again, end the game process here.
        if (exitCode == 11 || exitCode == 12) {
            System.out.println("assuming successful download");
            System.exit(0);
        }
        if (exitCode == 13 || exitCode == 14) {
            System.out.println("assuming exited");
        }
        // Every status that did not exit above is logged, including those already matched.
        System.out.println("exited with: " + exitCode);
    }

    /**
     * Builds the argument list EarlyLoader.main expects: mods folder, count, a name slot and one
     * name/version/link triple per listed mod not yet loaded. With three entries of which one is
     * loaded, the count becomes 2 and six mod values follow.
     */
    private static List<String> addArgs(JsonArray inMods) {
        List<String> args = new ArrayList<>();
        // add the mods directory
        args.add(FabricLoader.getInstance().getGameDir().resolve("mods").toAbsolutePath().toString());

        // add the amount of mods, lowered for each mod that is already loaded
        args.add(String.valueOf(inMods.size()));

        // placeholder for the modpack name, replaced later
        args.add("Modpack Name");

        // add all the mods, with all of these
        for (JsonElement inMod : inMods) {
            if (inMod.isJsonObject()) {
                JsonObject modObj = inMod.getAsJsonObject();
                if (FabricLoader.getInstance().isModLoaded(modObj.getAsJsonPrimitive("id").getAsString())) {
                    // The count starts at the full array size and is lowered by one for each mod
                    // whose id Fabric reports as loaded; such a mod adds no triple.
                    args.set(1, String.valueOf(Integer.parseInt(args.get(1))-1));
                } else {
                    // add the name
                    args.add(modObj.getAsJsonPrimitive("name").getAsString());

                    // add the version
                    args.add(modObj.getAsJsonPrimitive("version").getAsString());

                    // add the download link
                    args.add(modObj.getAsJsonPrimitive("downloadLink").getAsString());
                }
            }
        }

        return args;
    }

    private static JsonArray resolveJarOverrides() throws IOException {
        return null;
    }

}
