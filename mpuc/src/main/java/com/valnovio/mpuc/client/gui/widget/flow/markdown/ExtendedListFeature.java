package com.valnovio.mpuc.client.gui.widget.flow.markdown;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;
import dev.jab125.lavendermd.util.ListNibbler;

import java.util.OptionalInt;

/**
 * List items: a line starting with "- ", "* " or "1. " (any number). An item that follows with a
 * deeper indent is nested in the item above it. Items start their own lines, so the line breaks
 * between them are not shown as text.
 */
public class ExtendedListFeature implements MarkdownFeature {
	@Override
	public String name() {
		return "mpuc_lists";
	}

	@Override
	public void registerTokens(TokenRegistrar registrar) {
		registrar.registerToken((n, list) -> {
			if (!n.atLineStart()) return false;
			char marker = n.nibble();
			if (!n.tryConsume(' ')) return false;
			list.add(new ListItemToken(n.indent(), OptionalInt.empty(), marker + " "));
			return true;
		}, '-', '*');
		registrar.registerToken((n, list) -> {
			if (!n.atLineStart()) return false;
			StringBuilder digits = new StringBuilder();
			while (n.hasNext() && Character.isDigit(n.peek()) && digits.length() < 9) digits.append(n.nibble());
			if (!n.tryConsume(". ")) return false;
			list.add(new ListItemToken(n.indent(), OptionalInt.of(Integer.parseInt(digits.toString())), digits + ". "));
			return true;
		}, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9');
	}

	@Override
	public void registerNodes(NodeRegistrar registrar) {
		registrar.registerNode((p, t, tokens) -> {
			Parser.Node item = item(p, t, tokens);
			// The outermost item's end starts a new line by itself.
			if (tokens.peek() instanceof Lexer.NewlineToken) tokens.nibble();
			return item;
		}, (t, tokens) -> t instanceof ListItemToken item ? item : null);
	}

	/**
	 * The item's line, then every following item indented deeper than it, as children.
	 */
	private static Parser.Node item(Parser p, ListItemToken token, ListNibbler<Lexer.Token> tokens) {
		Parser.Node node = new ListItemNode(token.ordinal);
		node.addChild(p.parseUntil(tokens, t -> t instanceof Lexer.NewlineToken));
		while (tokens.peek() instanceof Lexer.NewlineToken && tokens.peek(1) instanceof ListItemToken next && next.indent > token.indent) {
			tokens.nibble();
			tokens.nibble();
			node.addChild(item(p, next, tokens));
		}
		return node;
	}

	private static final class ListItemToken extends Lexer.Token {
		public final int indent;
		public final OptionalInt ordinal;

		public ListItemToken(int indent, OptionalInt ordinal, String content) {
			super(content);
			this.indent = indent;
			this.ordinal = ordinal;
		}
	}

	private static class ListItemNode extends Parser.Node {
		private final OptionalInt ordinal;

		public ListItemNode(OptionalInt ordinal) {
			this.ordinal = ordinal;
		}

		@Override
		protected void visitStart(MarkdownCompiler<?> compiler) {
			compiler.visitListItem(ordinal);
		}

		@Override
		protected void visitEnd(MarkdownCompiler<?> compiler) {
			compiler.visitListItemEnd();
		}
	}
}
