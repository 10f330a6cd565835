/*
 * Checks three text helpers by their output: line wrapping where every code point is one unit
 * wide, the pages, title, author and rarity BookWriter puts on a written book, and the status and
 * wording DateFormatUtil gives release instants. The book test first loads the pack config from a
 * fresh game dir, because the expected author comes from it.
 */
package com.valnovio.mpuc;

import com.valnovio.mpuc.client.util.DateFormatUtil;
import com.valnovio.mpuc.client.util.DateFormatUtil.VersionStatus;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.config.MpucConfig;
import com.valnovio.mpuc.server.util.BookWriter;
import com.valnovio.mpuc.server.util.text.ServerTextHandler;
import com.valnovio.mpuc.test.Pack;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.WrittenBookContent;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.*;

class TextRulesTest {
    private static List<String> wrap(String text, int max) {
        return wrap(FormattedText.of(text), max);
    }

    /**
     * The width function counts 1 per code point, so max is a character count. Each wrapped line
     * is turned back into a string with bold runs in asterisks, so kept styles show up in a plain
     * comparison.
     */
    private static List<String> wrap(FormattedText text, int max) {
        List<String> lines = new ArrayList<>();
        for (FormattedText line : new ServerTextHandler((cp, style) -> 1).wrapLines(text, max, Style.EMPTY)) {
            StringBuilder out = new StringBuilder();
            line.visit((style, s) -> {
                out.append(style.isBold() ? "*" + s + "*" : s);
                return Optional.empty();
            }, Style.EMPTY);
            lines.add(out.toString());
        }
        return lines;
    }

    @Test // ServerTextHandler: breaks at newlines, at the overflowing space (dropped), after the last space, else mid-word; keeps styles.
    void serverTextHandlerWraps() {
        // ab cd fills five units, the space after it is dropped, and ef starts line two.
        assertEquals(List.of("ab cd", "ef"), wrap("ab cd ef", 5));
        // aaa b would fit, but the break goes after the last space instead of splitting bbbb.
        assertEquals(List.of("aaa", "bbbb"), wrap("aaa bbbb", 5));
        assertEquals(List.of("abcde", "fgh"), wrap("abcdefgh", 5));
        // Two newlines give an empty line between them, and the trailing newline adds no line.
        assertEquals(List.of("ab", "", "cd"), wrap("ab\n\ncd\n", 5));
        assertEquals(List.of(""), wrap("", 5));
        FormattedText styled = Component.empty().append(Component.literal("ab").withStyle(ChatFormatting.BOLD)).append(Component.literal("cde f"));
        // The wrap still falls at the space, while ab keeps its bold run on line one.
        assertEquals(List.of("*ab*cde", "f"), wrap(styled, 5));
    }

    @Test // BookWriter: each page's components share it, lines wrap at 114 width units (unlisted chars 8), a page holds 14 lines; author from the config.
    void bookWriterPages() throws IOException {
        // The config must be loaded before writeBook, since the expected author Tester exists only
        // there.
        ConfigRulesTest.freshGameDir();
        Pack.config(ConfigRulesTest.GAME, "1.1.0", "Pack", 0, "u/", "");
        ConfigInstances.setModpackUpdateCheckerConfig(MpucConfig.load());
        String lines = IntStream.rangeClosed(1, 15).mapToObj(i -> "l" + i).collect(Collectors.joining("\n"));
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        BookWriter.writeBook(book, List.of(List.of(Component.literal("Pack 1.1.0")), List.of(Component.literal("a".repeat(20) + "\n" + lines), Component.literal("\u2192".repeat(15)))), "Pack 1.1.0", null);
        WrittenBookContent content = book.get(DataComponents.WRITTEN_BOOK_CONTENT);
        List<String> pages = content.pages().stream().map(p -> p.raw().getString()).toList();
        // Twenty a's overflow one line, so the last a wraps alone; with l1 to l12 the page holds
        // 14 lines and l13 starts the next one.
        String page2 = "a".repeat(19) + "\na\n" + IntStream.rangeClosed(1, 12).mapToObj(i -> "l" + i + "\n").collect(Collectors.joining());
        // Every line ends in a newline. The second component spills onto a third book page after
        // l13 to l15, and its arrows wrap after the fourteenth.
        assertEquals(List.of("Pack 1.1.0\n", page2, "l13\nl14\nl15\n" + "\u2192".repeat(14) + "\n\u2192\n"), pages);
        assertEquals("Pack 1.1.0", content.title().raw());
        assertEquals("Tester", content.author());
        assertEquals(Rarity.EPIC, book.get(DataComponents.RARITY));
    }

    @Test // DateFormatUtil: no date or the TBA instant is to be announced, a later one releasing on, an earlier one released on.
    void dateStatuses() {
        // future lies 30 days (2,592,000 seconds) past now, so it stays ahead of the clock while
        // the test runs.
        Instant tba = Instant.ofEpochMilli(987654321098765L), past = Instant.ofEpochMilli(1_600_000_000_000L), future = Instant.now().plusSeconds(86_400 * 30);
        assertEquals(List.of(VersionStatus.TO_BE_ANNOUNCED, VersionStatus.TO_BE_ANNOUNCED, VersionStatus.FUTURE_RELEASE_DATE, VersionStatus.RELEASED),
                Arrays.asList(VersionStatus.getStatus(null), VersionStatus.getStatus(tba), VersionStatus.getStatus(future), VersionStatus.getStatus(past)));
        // Expected days use the system time zone, to match the formatted text.
        String pastDay = LocalDate.ofInstant(past, ZoneId.systemDefault()).toString(), futureDay = LocalDate.ofInstant(future, ZoneId.systemDefault()).toString();
        assertEquals("To be announced", DateFormatUtil.format(tba).getString());
        assertEquals("Released on " + pastDay, DateFormatUtil.format(past).getString());
        assertEquals("Releasing on " + futureDay, DateFormatUtil.format(future).getString());
        // The short form gives TBA for null and for the TBA instant, and otherwise just the day.
        assertEquals(List.of("TBA", "TBA", pastDay), List.of(DateFormatUtil.formatShort(null).getString(), DateFormatUtil.formatShort(tba).getString(), DateFormatUtil.formatShort(past).getString()));
    }
}
