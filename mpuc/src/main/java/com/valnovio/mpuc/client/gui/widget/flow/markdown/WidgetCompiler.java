/*
 * Builds a tree of flow widgets from lavendermd's visitor calls. Inline text and styles collect in
 * a TextBuilder. Whenever a block starts or ends (quote, header, image, or the final compile), the
 * collected text is built, wrapped to assumedOutputWidth and added line by line as TextWidgets to
 * the container on top of a widget stack. Quotes and headers each push a new child container and
 * pop it at their end, so their start and end calls must pair up. Lists are not containers: they
 * are drawn by adding prefixes and indentation inside the text buffer.
 */
package com.valnovio.mpuc.client.gui.widget.flow.markdown;

import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.FlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.HeaderFlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.ImageWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.QuotedFlexFlowWidget;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.TextWidget;
import com.valnovio.mpuc.client.util.TextureSizeLookup;
import com.valnovio.mpuc.server.util.Widths;

import dev.jab125.lavendermd.MarkdownProcessor;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;
import dev.jab125.lavendermd.feature.BasicFormattingFeature;
import dev.jab125.lavendermd.feature.BlockQuoteFeature;
import dev.jab125.lavendermd.feature.ColorFeature;
import dev.jab125.lavendermd.util.TextBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Stack;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public class WidgetCompiler implements MarkdownCompiler<AbstractWidget> {
	private final TextBuilder builder = new TextBuilder();

	/**
	 * The root vertical container that compile returns. It is the bottom of the stack, and new
	 * children go to whichever container is on top.
	 */
	private final FlowWidget widget;
	private final Stack<FlowWidget> widgets;
	private final int assumedOutputWidth;
	private int quoteDepth = 0;
	private int listDepth = 0;
	private int headerDepth = 0;
	public WidgetCompiler() {
		this(50, 0, 0);
	}

	public WidgetCompiler(int assumedOutputWidth, int maxWidth, int maxHeight) {
		this(assumedOutputWidth, maxWidth, maxHeight, ChatFormatting.GRAY);
	}

	public WidgetCompiler(int assumedOutputWidth, int maxWidth, int maxHeight, ChatFormatting formatting) {
		this.assumedOutputWidth = assumedOutputWidth;
		widget = new FlexFlowWidget(Minecraft.getInstance(), maxWidth, maxHeight, FlowWidget.Direction.VERTICAL);
		widgets = new Stack<>();
		widgets.push(widget);
		// The base color is pushed first and never popped, so it lies under every later style. A
		// null formatting skips it.
		if (formatting != null) visitStyle(a -> a.withColor(formatting));
	}

	@Override
	public void visitText(String text) {
		// Inside a list, every line gets three spaces plus two for each level beyond the first. At
		// listDepth 2, "a\nb" becomes five spaces then "a", and then a newline, five spaces and
		// "b". split drops trailing empty pieces, so a trailing newline in such text is not kept.
		if (listDepth != 0 && text.contains("\n")) {
			if (text.equals("\n")) {
				builder.append(Component.literal("\n   " + "  ".repeat(listDepth - 1)));
			} else {
				String[] lines = text.split("\n");
				for (int i = 0; i < lines.length; i++) {
					builder.append(Component.literal((i>0?"\n   ":"   ") + "  ".repeat(listDepth - 1)).append(Component.literal(lines[i])));
				}
			}
		} else builder.append(Component.literal(text));
	}

	@Override
	public void visitStyle(UnaryOperator<Style> style) {
		builder.pushStyle(style);
	}

	@Override
	public void visitStyleEnd() {
		builder.popStyle();
	}

	@Override
	public void visitBlockQuote() {
		// Text written before the quote is flushed into the current container first. The quote's
		// own text then goes into the new quoted container, in dark gray.
		quoteDepth++;
		addText(builder.build());
		FlowWidget f = new QuotedFlexFlowWidget(Minecraft.getInstance(), FlowWidget.Direction.VERTICAL);
		widgets.peek().addChild(f);
		widgets.push(f);
		builder.pushStyle(s -> s.withColor(ChatFormatting.DARK_GRAY));
	}

	@Override
	public void visitBlockQuoteEnd() {
		// The quote's style is popped and its text flushed while the quoted container is still on
		// top; only then is the container popped. Only the outermost quote adds a newline after
		// it.
		builder.popStyle();
		addText(builder.build());
		widgets.pop();
		quoteDepth--;
		if (quoteDepth <= 0) {
			builder.append(Component.literal("\n"));
		}
	}

	public void visitHeader(int level) {
		// Nesting accumulates: the container receives the summed level, and visitHeaderEnd must
		// subtract the same level.
		headerDepth+=level;
		// As with quotes, earlier text is flushed before the header container is pushed, so it
		// stays outside the header.
		addText(builder.build());
		FlowWidget f = new HeaderFlexFlowWidget(Minecraft.getInstance(), FlowWidget.Direction.VERTICAL, headerDepth);
		widgets.peek().addChild(f);
		widgets.push(f);
	}

	public void visitHeaderEnd(int level) {
		addText(builder.build());
		widgets.pop();
		headerDepth-=level;
		if (headerDepth > 0) {
		}
	}

	private MutableComponent quoteMarker() {
		return Component.literal("\n" + " >" + ">".repeat(quoteDepth) + " ").withStyle(ChatFormatting.DARK_GRAY);
	}

	@Override
	public void visitHorizontalRule() {
		// The number of dashes is the wrap width divided by one dash's width, using integer
		// division. With width 50 and a 6-pixel dash this gives 8 dashes.
		builder.append(Component.literal("-".repeat(assumedOutputWidth/Widths.WIDTH_CACHE.get('-'))).withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public void visitImage(ResourceLocation image, String description, boolean fit) {
		addText(builder.build());

		// The texture's own size is used unless fit is set; then the image is placed at a fixed
		// 100 by 100.
		TextureSizeLookup.Size s = TextureSizeLookup.sizeOf(image);
		if (fit) {
			widgets.peek().addChild(new ImageWidget(widgets.peek().client, image, 100, 100));
		} else {
			widgets.peek().addChild(new ImageWidget(widgets.peek().client, image, s.width(), s.height()));
		}

	}

	private void addText(MutableComponent build) {
		List<AbstractWidget> text = new ArrayList<>();
		// The font splitter wraps the built component to assumedOutputWidth pixels. Each resulting
		// line becomes a widget sized to its measured width and the font's line height.
		List<FormattedText> texts = widgets.peek().client.font.getSplitter().splitLines(build, assumedOutputWidth, Style.EMPTY);
		for (FormattedText stringVisitable : texts) {
			text.add(new TextWidget(widgets.peek().client, stringVisitable, widgets.peek().client.font.width(stringVisitable), widgets.peek().client.font.lineHeight, 1.0, false));
		}
		for (AbstractWidget t : text) {
			widgets.peek().addChild(t);
		}
	}

	@Override
	public void visitListItem(OptionalInt ordinal) {
		// An ordinal gives a numbered prefix such as " 3. ", and no ordinal gives a bullet.
		String listPrefix = (ordinal.isPresent() ? " " + ordinal.getAsInt() + ". " : " \u2022 ");
		// A nested item starts on a new line, indented three spaces per current level. The depth
		// is raised afterwards, so the item's own text sees the deeper level.
		if (listDepth > 0) {
			builder.append(Component.literal("\n" + "   ".repeat(listDepth) + listPrefix));
		} else {
			builder.append(Component.literal(listPrefix));
		}
		listDepth += 1;
	}

	@Override
	public void visitListItemEnd() {
		listDepth -= 1;
		// While still nested, indentation is restored for the parent item's text; leaving the
		// outermost item ends the list with a newline.
		if (listDepth > 0) {
			builder.append(Component.literal("   ".repeat(listDepth)));
		} else {
			builder.append(Component.literal("\n"));
		}
	}

	@Override
	public AbstractWidget compile() {
		// Flushes any text left in the buffer and returns the root, whatever is still on the
		// stack.
		addText(builder.build());
		return widget;
	}

	@Override
	public String name() {
		return "mpuc_flow";
	}

	public static MarkdownProcessor<AbstractWidget> widget(int assumedOutputWidth, int maxWidth, int maxHeight) {
		return widget(assumedOutputWidth, maxWidth, maxHeight, ChatFormatting.GRAY);
	}

	public static MarkdownProcessor<AbstractWidget> widget(int assumedOutputWidth, int maxWidth, int maxHeight, ChatFormatting formatting) {
		// A supplier creates a fresh compiler for each run, because a compiler keeps mutable
		// depth, stack and buffer state.
		return new MarkdownProcessor<>(() -> new WidgetCompiler(assumedOutputWidth, maxWidth, maxHeight, formatting),
				new BasicFormattingFeature(), new ColorFeature(), new LinkFeature(), new ExtendedListFeature(), new BlockQuoteFeature(), new ImageFeature(), new HeaderFeature());
	}
}
