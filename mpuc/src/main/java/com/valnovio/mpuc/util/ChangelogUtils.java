/*
 * Turns a plain changelog string into a chat component in which markdown-style links and bare URLs
 * become underlined blue text that opens the URL when clicked, while the text between them is kept
 * as plain literals.
 */
package com.valnovio.mpuc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class ChangelogUtils {
    // Matches markdown-style links "[name](url)" or bare URLs
    private static final Pattern URL_PATTERN = Pattern.compile("\\[(?<displayname>.+?)]\\((?<embeddedurl>(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])\\)|(?<autourl>(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])");

    @SuppressWarnings("RegExpRedundantEscape")
    public static Component fromString(String changelog) {
        // Windows line endings are folded to single newlines before matching.
        changelog = changelog.replaceAll("\r\n", "\n");
        MutableComponent component = Component.empty();
        try {
            Matcher matcher = URL_PATTERN.matcher(changelog);
            int lastEnd = 0;
            while (matcher.find()) {
                component.append(Component.literal(changelog.substring(lastEnd, matcher.start())));
                lastEnd = matcher.end();
                String autoUrl = matcher.group("autourl");
                // autourl is set only when the bare-URL alternative matched; otherwise the
                // markdown alternative matched and filled displayname and embeddedurl.
                if (autoUrl != null) {
                    component.append(Component.literal(autoUrl).withStyle(style -> style.withUnderlined(true).withColor(ChatFormatting.BLUE).withClickEvent(ClickEventUtils.url(autoUrl))));
                } else {
                    component.append(Component.literal(matcher.group("displayname")).withStyle(style -> style.withUnderlined(true).withColor(ChatFormatting.BLUE).withClickEvent(ClickEventUtils.url(matcher.group("embeddedurl")))));
                }
            }
            component.append(Component.literal(changelog.substring(lastEnd)));
        } catch (Throwable t) {
            // The parts appended before the failure are dropped, so the text shows once.
            return Component.literal(changelog);
        }
        return component;
    }
}
