/*
 * Turns lists of components into written-book content on an ItemStack. Each component is wrapped
 * to 114 width units, using the character widths in Widths.WIDTH_CACHE. The wrapped lines are
 * joined with newlines into pages of at most 14 lines, and every input page starts a new book
 * page. The book is then stored on the stack with the title, the config's modpackAuthor and epic
 * rarity.
 */
package com.valnovio.mpuc.server.util;

import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.server.util.text.ServerTextHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.WrittenBookContent;

public class BookWriter {
  /**
   * Each code point is narrowed to a char before the lookup, and characters missing from the table
   * count as 8 units.
   */
  private static final ServerTextHandler handler = new ServerTextHandler((codePoint, style) -> Widths.WIDTH_CACHE.getOrDefault((char) codePoint, 8));
  public static void writeBook(ItemStack book, List<List<Component>> pages, String title, HolderLookup.Provider lookup) {
    List<Filterable<Component>> list = new ArrayList<>();
    // These one-element arrays let the loops share the open page's text and its line count. While
    // text[0] is null, no page is open.
    MutableComponent[] text = new MutableComponent[1];
    int[] line = new int[1];
    for (List<Component> lines : pages) {
      for (Component component : lines) {
        for (FormattedText formatted : handler.wrapLines(component, 114, Style.EMPTY)) {
          if (text[0] == null) text[0] = Component.literal("");
          formatted.visit((style, asString) -> {
            // Every visited styled segment keeps its style; the wrapped line ends below.
            text[0].append(Component.empty().append(Component.literal(asString).setStyle(style)));
            return Optional.empty();
          }, Style.EMPTY);
          // Each wrapped line gets one trailing newline and counts as one line, whatever its styles.
          text[0].append("\n");
          line[0]++;
          // Example: an input page that wraps to 30 lines gives book pages of 14, 14 and 2 lines,
          // and the last one is flushed after the inner loops.
          if (line[0] == 14) {
            list.add(of(text[0], lookup));
            text[0] = null;
            line[0] = 0;
          }
        }
      }
      // The components of one page share it; the next page starts on a fresh one.
      if (text[0] != null) {
        list.add(of(text[0], lookup));
        text[0] = null;
        line[0] = 0;
      }
    }


    // Setting the component replaces any book content already on the stack. The generation is
    // always 0 and the resolved flag is always false.
    book.set(
            DataComponents.WRITTEN_BOOK_CONTENT,
            new WrittenBookContent(
                    Filterable.passThrough(title),
                    ConfigInstances.getModpackUpdateCheckerConfig().modpackAuthor,
                    0,
                    list,
                    false
            )
    );
    book.set(DataComponents.RARITY, Rarity.EPIC);
  }

  /**
   * Each page is wrapped with Filterable.passThrough, the same wrapping used for the title.
   */
  private static Filterable<Component> of(Component text, HolderLookup.Provider lookup) {
    return Filterable.passThrough(text);
  }
}
