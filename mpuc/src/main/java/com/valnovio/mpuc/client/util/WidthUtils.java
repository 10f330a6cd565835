/*
 * Writes the current font's pixel width for each char code from 0 to 255 into widths.txt in the
 * game directory, formatted as Java put statements for a width cache.
 */
package com.valnovio.mpuc.client.util;

import com.valnovio.mpuc.util.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class WidthUtils {
    public static void run(Minecraft client) {
        Path widthsFile = Platform.getGameDir().resolve("widths.txt");

        StringBuilder b = new StringBuilder();
        int charCount = 256;

        for (char i = 0; i < charCount; i++) {
            int width = client.font.width(Character.toString(i));
            // For example, char code 65 measured at width 6 yields the line WIDTH_CACHE.put((char)
            // 65, 6);
            b.append("WIDTH_CACHE.put((char) "+ (int)i+", "+width+");\n");
        }
        try {
            Files.writeString(widthsFile, b);
        } catch (IOException e) {
            // Write failures reach the caller unchecked.
            throw new RuntimeException(e);
        }
    }
}
