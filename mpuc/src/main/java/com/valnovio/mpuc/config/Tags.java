package com.valnovio.mpuc.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The config's advanced.tags: tags a version must all carry to be shown and to count as latest,
 * e.g. ["builtin:loader/neoforge", "mpuc:minor"]. An empty filter passes every version.
 */
public class Tags {
    private final List<String> required = new ArrayList<>();

    public static Tags deserialize(JsonArray array) {
        Tags tags = new Tags();
        // Entries that are not strings are ignored.
        for (JsonElement element : array) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) tags.required.add(element.getAsString());
        }
        return tags;
    }

    public JsonArray serialize() {
        JsonArray array = new JsonArray();
        required.forEach(array::add);
        return array;
    }

    public boolean isEmpty() {
        return required.isEmpty();
    }

    public boolean passes(List<String> versionTags) {
        return versionTags == null ? required.isEmpty() : versionTags.containsAll(required);
    }
}
