/*
 * Registers two FancyMenu placeholders when constructed: one gives the modpack's latest version,
 * the other its current version, both asked of MpucApi each time the placeholder is resolved.
 * Neither takes values. Each gets its display name, a one-entry description and a shared category
 * from translation keys through I18n, and offers a default placeholder string that holds only its
 * identifier.
 */
package com.valnovio.mpuc.client.integration;

import com.valnovio.mpuc.api.MpucApi;

import de.keksuccino.fancymenu.customization.placeholder.DeserializedPlaceholderString;
import de.keksuccino.fancymenu.customization.placeholder.Placeholder;
import de.keksuccino.fancymenu.customization.placeholder.PlaceholderRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FancyMenuV3Integration {

    public FancyMenuV3Integration() {
        // Registration happens here, so creating an instance is what makes both placeholders known
        // to FancyMenu.
        PlaceholderRegistry.register(new ModpackCurrentVersionPlaceholder());
        PlaceholderRegistry.register(new ModpackLatestVersionPlaceholder());
    }

    private static String localize(String key) {
        return I18n.get(key);
    }

    private static class ModpackLatestVersionPlaceholder extends Placeholder {

        public ModpackLatestVersionPlaceholder() {
            // FancyMenu refers to this placeholder by this identifier in placeholder strings.
            super("mpuc:latest-modpack-version");
        }

        @Override
        public String getReplacementFor(DeserializedPlaceholderString deserializedPlaceholderString) {
            // Asked on every replacement, so the text follows whatever the API reports at that
            // moment.
            return MpucApi.getInstance().getLatestModpackVersion();
        }

        @Override
        public @Nullable List<String> getValueNames() {
            // Null here signals the placeholder accepts no values.
            return null;
        }

        @Override
        public @NotNull String getDisplayName() {
            return localize("fancymenu.modpack-update-checker.placeholder.latest-modpack-version");
        }

        @Override
        public @Nullable List<String> getDescription() {
            var strings = new ArrayList<String>();
            // A new single-line list is built on each call.
            strings.add(localize("fancymenu.modpack-update-checker.placeholder.latest-modpack-version.description"));
            return strings;
        }

        @Override
        public String getCategory() {
            // Both placeholders use this same category key, so they appear in one group.
            return localize("fancymenu.modpack-update-checker.helper.ui.dynamicvariabletextfield.categories.modpack-update-checker");
        }

        @Override
        public @NotNull DeserializedPlaceholderString getDefaultPlaceholderString() {
            DeserializedPlaceholderString dps = new DeserializedPlaceholderString();
            // Only the identifier is set, which fits a placeholder that takes no values.
            dps.placeholderIdentifier = getIdentifier();
            return dps;
        }
    }

    private static class ModpackCurrentVersionPlaceholder extends Placeholder {

        public ModpackCurrentVersionPlaceholder() {
            super("mpuc:current-modpack-version");
        }

        @Override
        public String getReplacementFor(DeserializedPlaceholderString deserializedPlaceholderString) {
            // Mirrors the latest-version placeholder but returns the version reported as current.
            return MpucApi.getInstance().getCurrentModpackVersion();
        }

        @Override
        public @Nullable List<String> getValueNames() {
            return null;
        }

        @Override
        public @NotNull String getDisplayName() {
            return localize("fancymenu.modpack-update-checker.placeholder.current-modpack-version");
        }

        @Override
        public @Nullable List<String> getDescription() {
            var strings = new ArrayList<String>();
            strings.add(localize("fancymenu.modpack-update-checker.placeholder.current-modpack-version.description"));
            return strings;
        }

        @Override
        public String getCategory() {
            // Same category key as the latest-version placeholder above.
            return localize("fancymenu.modpack-update-checker.helper.ui.dynamicvariabletextfield.categories.modpack-update-checker");
        }

        @Override
        public @NotNull DeserializedPlaceholderString getDefaultPlaceholderString() {
            DeserializedPlaceholderString dps = new DeserializedPlaceholderString();
            dps.placeholderIdentifier = getIdentifier();
            // The default string carries only this placeholder's identifier.
            return dps;
        }
    }
}
