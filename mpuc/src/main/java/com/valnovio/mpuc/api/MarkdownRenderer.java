package com.valnovio.mpuc.api;

import com.valnovio.mpuc.client.gui.widget.flow.FlowMarkdownUtils;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.TextWidget;
import com.valnovio.mpuc.util.ChangelogUtils;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

/**
 * Turns changelog text into a flow widget. Renderers are registered by id through
 * MpucApi.registerMarkdownRenderer; their names come from that id.
 */
@FunctionalInterface
public interface MarkdownRenderer {
    /**
     * Plain text wrapped at assumedOutputWidth, one TextWidget per line; bare URLs and
     * "[name](url)" links are clickable.
     */
    MarkdownRenderer BASIC = (assumedOutputWidth, maxWidth, maxHeight, text, formatting) -> {
        Minecraft client = Minecraft.getInstance();
        MutableComponent component = Component.empty().append(ChangelogUtils.fromString(text));
        if (formatting != null) component.withStyle(formatting);
        FlowWidget flow = new FlexFlowWidget(client, maxWidth, maxHeight, FlowWidget.Direction.VERTICAL);
        for (FormattedText line : client.font.getSplitter().splitLines(component, assumedOutputWidth, Style.EMPTY)) {
            flow.addChild(new TextWidget(client, line, client.font.width(line), client.font.lineHeight, 1.0, false));
        }
        return flow;
    };

    AbstractWidget render(int assumedOutputWidth, int maxWidth, int maxHeight, String text, @Nullable ChatFormatting formatting);

    /**
     * "markdown.modpack-update-checker.renderer." plus the registered id with ':' and '/' as '.',
     * e.g. builtin:basic gives "markdown.modpack-update-checker.renderer.builtin.basic".
     */
    default String getDisplayNameTranslationKey() {
        String id = FlowMarkdownUtils.COMPILERS.entrySet().stream().filter(e -> e.getValue() == this).map(Map.Entry::getKey).findFirst().orElse("unknown");
        return "markdown.modpack-update-checker.renderer." + id.replace(':', '.').replace('/', '.');
    }

    default String getDescriptionTranslationKey() {
        return getDisplayNameTranslationKey() + ".description";
    }
}
