/*
 * Adds link syntax to lavendermd: a bracketed description followed by a parenthesised URL. The
 * lexer rule produces a LinkToken, the node rule wraps it in a LinkNode, and the node emits the
 * description in blue with a click event that opens the URL. Unlike the image rule, the URL is not
 * checked here; any text up to ')' is accepted.
 */
package com.valnovio.mpuc.client.gui.widget.flow.markdown;

import com.valnovio.mpuc.util.ClickEventUtils;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;
import dev.jab125.lavendermd.compiler.MarkdownCompiler;

import net.minecraft.ChatFormatting;

public class LinkFeature implements MarkdownFeature {
	@Override
	public String name() {
		return "mpuc_links";
	}

	@Override
	public boolean supportsCompiler(MarkdownCompiler<?> compiler) {
		return true;
	}

	@Override
	public void registerTokens(TokenRegistrar registrar) {
		// The rule is registered on '['. After that character is skipped, the description runs up
		// to ']' and must be followed directly by '('; otherwise the rule declines.
		registrar.registerToken((n,list) -> {
			n.skip();
			String desc = n.consumeUntil(']');
			if (desc == null) return false;
			if (!n.tryConsume('(')) return false;
			String url = n.consumeUntil(')');
			if (url == null) return false;
			list.add(new LinkToken(desc, url));
			return true;
		}, '[');
	}

	@Override
	public void registerNodes(NodeRegistrar registrar) {
		registrar.registerNode((p,t,tokens) -> {
			return new LinkNode(t.url, t.description);
		}, (t,tokens) -> t instanceof LinkToken linkToken ? linkToken : null);
	}

	private static final class LinkToken extends Lexer.Token {

		public final String description;
		public final String url;

		public LinkToken(String description, String url) {
			super("[" + description + "](" + url +")");
			this.description = description;
			this.url = url;
		}
	}
	private static class LinkNode extends Parser.Node {
		private final String url;
		private final String description;

		public LinkNode(String url, String description) {
			this.url = url;
			this.description = description;
		}

		@Override
		protected void visitStart(MarkdownCompiler<?> compiler) {
			// The pushed style and the pop around the description keep the blue color and click
			// event to the link text alone. Everything is emitted here, so visitEnd has nothing to
			// close.
			compiler.visitStyle(a -> a.applyFormat(ChatFormatting.BLUE).withClickEvent(ClickEventUtils.url(url)));
			compiler.visitText(description);
			compiler.visitStyleEnd();
		}

		@Override
		protected void visitEnd(MarkdownCompiler<?> compiler) {

		}
	}
}
