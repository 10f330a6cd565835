// Stand-in for lavendermd's colours: {#RRGGBB}text{} or {red}text{} (a colour without {} ends with its line).
package dev.jab125.lavendermd.feature;

import dev.jab125.lavendermd.Lexer;
import dev.jab125.lavendermd.MarkdownFeature;
import dev.jab125.lavendermd.Parser;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class ColorFeature implements MarkdownFeature {
    @Override
    public String name() {
        return "colors";
    }

    @Override
    public void registerTokens(TokenRegistrar registrar) {
        registrar.registerToken((n, tokens) -> {
            n.skip();
            String name = n.consumeUntil('}');
            if (name == null) return false;
            if (name.isEmpty()) {
                tokens.add(new ColorEndToken());
                return true;
            }
            UnaryOperator<Style> style = styleOf(name.trim());
            if (style == null) return false;
            tokens.add(new ColorToken(name, style));
            return true;
        }, '{');
    }

    private static UnaryOperator<Style> styleOf(String name) {
        if (name.matches("#[0-9a-fA-F]{6}")) {
            int rgb = Integer.parseInt(name.substring(1), 16);
            return s -> s.withColor(rgb);
        }
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor() && formatting.getName().equalsIgnoreCase(name)) return s -> s.withColor(formatting);
        }
        return null;
    }

    @Override
    public void registerNodes(NodeRegistrar registrar) {
        registrar.registerNode((p, t, tokens) -> {
            Parser.Node inner = p.parseUntil(tokens, x -> x instanceof Lexer.NewlineToken || x instanceof ColorEndToken);
            if (tokens.peek() instanceof ColorEndToken) tokens.nibble();
            return new Parser.StyleNode(t.style).addChild(inner);
        }, (t, tokens) -> t instanceof ColorToken c ? c : null);
    }

    public static final class ColorToken extends Lexer.Token {
        public final UnaryOperator<Style> style;

        public ColorToken(String name, UnaryOperator<Style> style) {
            super("{" + name + "}");
            this.style = style;
        }
    }

    public static final class ColorEndToken extends Lexer.Token {
        public ColorEndToken() {
            super("{}");
        }
    }
}
