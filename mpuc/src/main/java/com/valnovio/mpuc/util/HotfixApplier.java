/*
 * Downloads a list of hotfix files on a background thread into the game directory and publishes
 * progress, a downloading flag and the estimated time remaining through volatile static fields
 * that other threads poll. Each file is fetched from a URL built from the configured update
 * checker id and current version, and the handler is told before each download starts. After the
 * last file, the state is reset, afterDownload runs, then Hotfixes.init, then afterHotfixInit. A
 * failure on the thread resets the state and calls onError instead.
 */
package com.valnovio.mpuc.util;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HotfixApplier {

    // Access variables
    private static volatile double progress;
    public static double getProgress() {
        return progress;
    }

    private static volatile boolean downloading;
    public static long getEstimatedTimeRemaining() {
        return estimatedTimeRemaining;
    }
    private static volatile long estimatedTimeRemaining;

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Returns false whether or not the thread started; the outcome reaches callers only through
     * the handler callbacks.
     */
    public static boolean applyHotfixes(List<String> hotfixesToApply, HotfixEventHandler hotfixEventHandler) {
        // Reset
        progress = 0;
        downloading = true;
        int total = hotfixesToApply.size();
        try {
            AtomicInteger completed = new AtomicInteger();
            Thread thread = new Thread(() -> {
                long startTime = System.currentTimeMillis();
                for (String fileName: hotfixesToApply) {
                    synchronized (hotfixEventHandler) {
                        // The progress passed in is the percentage before this file, e.g. with 1
                        // of 4 done it is 25 while file 2 is announced.
                        hotfixEventHandler.beforeDownload(completed.get() + 1, total, fileName, (int)(progress * 100));
                        byte[] bytes = new byte[0];
                        try {
                            MpucConfig config = ConfigInstances.getModpackUpdateCheckerConfig();
                            bytes = Hotfixes.fetchUrlAsBytes(config.updateCheckerId + "hotfixes/" + config.currentVersion + "/" + fileName);
                        } catch (IOException | InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        Path gameDir = Platform.getGameDir().toAbsolutePath().normalize();
                        Path file = gameDir.resolve(fileName).normalize();
                        // Both paths are normalized before startsWith, so names like "../x" that
                        // resolve outside the game directory are rejected, as are names that
                        // resolve to the directory itself.
                        if (!file.startsWith(gameDir) || file.equals(gameDir)) {
                            throw new RuntimeException("Hotfix path is outside the game directory: " + fileName);
                        }
                        file.toFile().getParentFile().mkdirs();
                        try {
                            Files.write(file, bytes);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        completed.getAndIncrement();
                        updateProgress(total, completed.get());
                        // Average milliseconds per finished file times the files left, converted
                        // to seconds; e.g. 6000 ms after 2 of 5 files gives 3000 × 3 = 9 s.
                        estimatedTimeRemaining = (long) ((((double)(System.currentTimeMillis()-startTime))/completed.get() * (total - completed.get())) / 1000);
                    }
                }
                // The state is cleared before afterDownload, so a handler that polls isDownloading
                // there already sees false.
                progress = 0;
                downloading = false;
                estimatedTimeRemaining = 0;
                hotfixEventHandler.afterDownload();
                try {
                    Hotfixes.init();
                } catch (IOException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
                hotfixEventHandler.afterHotfixInit();
            });

            // A failed download or write ends the thread: reset and tell the handler, as below.
            thread.setUncaughtExceptionHandler((t, e) -> {
                e.printStackTrace();
                progress = 0;
                downloading = false;
                hotfixEventHandler.onError();
                estimatedTimeRemaining = 0;
            });
            // Start the thread
            thread.start();
            return false;
        } catch (Exception e) {
            // Reset if something went very wrong
            progress = 0;
            downloading = false;
            hotfixEventHandler.onError();
            estimatedTimeRemaining = 0;
            return false;
        }
    }

    /**
     * total is above zero here, because this runs only after a file from a non-empty list has been
     * written.
     */
    private static void updateProgress(long total, int count) {
        progress = (double)count/total;
    }
}
