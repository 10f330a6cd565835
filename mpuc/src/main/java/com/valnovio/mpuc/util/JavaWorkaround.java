/*
 * Exposes Stream.toList through a static helper that returns the stream's elements as a list.
 */
package com.valnovio.mpuc.util;

import java.util.List;
import java.util.stream.Stream;

public class JavaWorkaround {
    public static <T> List<T> Stream$toList(Stream<T> tStream) {
        return tStream.toList();
    }

}
