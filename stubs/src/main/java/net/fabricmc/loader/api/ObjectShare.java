// Stand-in for Fabric's object share: a map mods use to hand objects to each other.
package net.fabricmc.loader.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ObjectShare {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public Object put(String key, Object value) {
        return values.put(key, value);
    }
}
