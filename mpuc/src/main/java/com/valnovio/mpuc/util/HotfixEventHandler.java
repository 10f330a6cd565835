package com.valnovio.mpuc.util;

/**
 * Callbacks from HotfixApplier. beforeDownload runs on the download thread, and onError runs if
 * the thread can't be started or a download or write on it fails.
 */
public interface HotfixEventHandler {
    void beforeDownload(int currentHotfix, int maxCount, String fileName, int currentProgress);
    void afterDownload();
    void onError();

    void afterHotfixInit();
}
