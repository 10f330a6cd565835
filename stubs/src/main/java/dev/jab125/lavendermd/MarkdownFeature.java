// Stand-in for lavendermd's feature API.
//
// A feature adds syntax in two steps. registerTokens: registrar.registerToken((nibbler, tokens) -> ..., triggers)
// runs the function wherever the text has a trigger char; the StringNibbler starts AT that char (skip() it),
// the function adds its own Lexer.Token subclass(es) to the list and returns true, or returns false to let
// the next function (or plain text) have it. nibbler.indent() is >= 0 only when the trigger is the first
// non-space char of its line (the spaces before it), so block syntax (lists, headers, quotes) checks it.
// Line breaks are always Lexer.NewlineToken and other text Lexer.TextToken.
// registerNodes: registrar.registerNode((parser, token, tokens) -> node, (token, tokens) -> token or null):
// the filter picks the tokens it takes (already consumed from the ListNibbler); the parse function returns
// a Parser.Node, reading further tokens from the nibbler (parser.parseUntil(tokens, end) parses content up
// to, not including, an end token; parser.parseNode(tokens) one node), or null to show the token as text.
// Nodes call the compiler in visitStart/visitEnd (e.g. visitListItem/visitListItemEnd,
// visitHeader/visitHeaderEnd) with their children visited in between. Features are tried in the
// order they are given to the MarkdownProcessor.
package dev.jab125.lavendermd;

import dev.jab125.lavendermd.compiler.MarkdownCompiler;

public interface MarkdownFeature {
    String name();

    default boolean supportsCompiler(MarkdownCompiler<?> compiler) {
        return true;
    }

    void registerTokens(TokenRegistrar registrar);

    void registerNodes(NodeRegistrar registrar);

    interface TokenRegistrar {
        void registerToken(Lexer.LexFunction lexer, char... triggers);
    }

    interface NodeRegistrar {
        <T extends Lexer.Token> void registerNode(Parser.ParseFunction<T> parser, Parser.TokenFilter<T> filter);
    }
}
