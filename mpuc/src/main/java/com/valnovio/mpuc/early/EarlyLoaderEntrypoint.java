package com.valnovio.mpuc.early;

import net.fabricmc.loader.api.LanguageAdapter;
import net.fabricmc.loader.api.LanguageAdapterException;
import net.fabricmc.loader.api.ModContainer;

/**
 * Any entrypoint that uses this adapter fails with a LanguageAdapterException instead of getting
 * an object.
 */
public class EarlyLoaderEntrypoint implements LanguageAdapter {
    @Override
    public <T> T create(ModContainer mod, String value, Class<T> type) throws LanguageAdapterException {
        // Not a real language adapter; creating objects through it always fails.
        throw new LanguageAdapterException("This is not a language adapter!");
    }
}
