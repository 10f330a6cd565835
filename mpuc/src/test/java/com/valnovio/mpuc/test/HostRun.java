package com.valnovio.mpuc.test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the README's start (the host with the built mod) in its own JVM, gives it a player's lines
 * and returns all that it printed.
 */
public final class HostRun {
    private HostRun() {
    }

    public static String classPath() throws IOException {
        return Files.readString(Path.of("target/classpath.txt")).trim() + ":" + Path.of("target/classes").toAbsolutePath();
    }

    /** Runs the host on gameDir; each property is "name=value", passed as -Dname=value. */
    public static String run(Path gameDir, List<String> properties, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath()));
        for (String property : properties) command.add("-D" + property);
        command.add("host.Host");
        command.add(gameDir.toString());
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
        return out;
    }

    public static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return run(gameDir, List.of(), lines);
    }

    /** What the host printed for the given input line, up to the next echoed line. */
    public static String after(String out, String line) {
        int start = out.indexOf("> " + line + "\n");
        if (start < 0) throw new AssertionError("no output for " + line + " in:\n" + out);
        int end = out.indexOf("\n> ", start + 2);
        return end < 0 ? out.substring(start) : out.substring(start, end + 1);
    }
}
