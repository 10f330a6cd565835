/*
 * Exposes the modpack compatibility check of a world summary to other code.
 */
package com.valnovio.mpuc.extension;

public interface LevelSummaryExtension {
    boolean mpuc$modpackUnavailable();
}
