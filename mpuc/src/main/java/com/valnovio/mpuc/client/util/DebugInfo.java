package com.valnovio.mpuc.client.util;

/**
 * Facts gathered while loading, shown on the debug screen.
 */
public class DebugInfo {
    /**
     * Schema of the config file last loaded: 0 for the legacy TXT file, else config.json's
     * schemaVersion. Set by MpucConfig.load, read by tryMigrate.
     */
    public static volatile int schemaVersion;
}
