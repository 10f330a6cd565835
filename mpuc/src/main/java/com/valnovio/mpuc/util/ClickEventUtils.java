/*
 * Builds chat click events: url turns a string into a link-opening event through URI parsing,
 * while file wraps a path string as given.
 */
package com.valnovio.mpuc.util;

import java.net.URI;

import net.minecraft.network.chat.ClickEvent;

public class ClickEventUtils {
    /**
     * URI.create throws IllegalArgumentException for malformed strings.
     */
    public static ClickEvent url(String url) {
        return new ClickEvent.OpenUrl(URI.create(url));
    }

    public static ClickEvent file(String path) {
        // Unlike url, the path string is neither parsed nor checked here.
        return new ClickEvent.OpenFile(path);
    }
}
