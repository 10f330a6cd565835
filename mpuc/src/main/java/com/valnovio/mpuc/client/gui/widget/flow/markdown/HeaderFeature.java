/*
 * Turns a line of one to six '#' and a space into a token with that level, then into a node whose
 * children are the rest of that line. During compilation the node wraps those children in
 * visitHeader and visitHeaderEnd calls with the same level.
 */
package com.valnovio.mpuc.client.gui.widget.flow.markdown;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;

/**
 * Headers: a line starting with "#" to "######" and a space. The header is a block of its own, so
 * the line break after it is not shown as text. Only WidgetCompiler draws headers.
 */
public class HeaderFeature implements MarkdownFeature {
	@Override
	public String name() {
		return "mpuc_headers";
	}

	@Override
	public boolean supportsCompiler(MarkdownCompiler<?> compiler) {
		return compiler instanceof WidgetCompiler;
	}

	@Override
	public void registerTokens(TokenRegistrar registrar) {
		registrar.registerToken((n, list) -> {
			// A '#' in the middle of a line is left to other features.
			if (!n.atLineStart()) return false;
			int level = 0;
			while (n.tryConsume('#')) level++;
			// Seven or more '#' fail here, as does a missing space, so "####### x" and "#x" are
			// not headers.
			if (level > 6 || !n.tryConsume(' ')) return false;
			list.add(new HeaderToken(level));
			return true;
		}, '#');
	}

	@Override
	public void registerNodes(NodeRegistrar registrar) {
		registrar.registerNode((p, t, tokens) -> {
			// Children stop before the newline, so the next line is parsed outside the header.
			Parser.Node header = new HeaderNode(t.level).addChild(p.parseUntil(tokens, x -> x instanceof Lexer.NewlineToken));
			if (tokens.peek() instanceof Lexer.NewlineToken) tokens.nibble();
			return header;
		}, (t, tokens) -> t instanceof HeaderToken header ? header : null);
	}

	private static final class HeaderToken extends Lexer.Token {
		public final int level;

		public HeaderToken(int level) {
			// The content rebuilds the consumed text, for example level 3 gives "### ".
			super("#".repeat(level) + " ");
			this.level = level;
		}
	}

	private static class HeaderNode extends Parser.Node {
		private final int level;

		public HeaderNode(int level) {
			this.level = level;
		}

		@Override
		protected void visitStart(MarkdownCompiler<?> compiler) {
			compiler.visitHeader(level);
		}

		@Override
		protected void visitEnd(MarkdownCompiler<?> compiler) {
			// The same level is passed back so WidgetCompiler's summed headerDepth returns to its
			// earlier value.
			compiler.visitHeaderEnd(level);
		}
	}
}
