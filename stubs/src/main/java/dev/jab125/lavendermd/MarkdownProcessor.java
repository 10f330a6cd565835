// Stand-in for lavendermd's processor: lexes, parses and compiles with a new compiler per text.
package dev.jab125.lavendermd;

import dev.jab125.lavendermd.compiler.MarkdownCompiler;

import java.util.List;
import java.util.function.Supplier;

public class MarkdownProcessor<R> {
    private final Supplier<? extends MarkdownCompiler<R>> compilerFactory;
    private final List<MarkdownFeature> features;

    public MarkdownProcessor(Supplier<? extends MarkdownCompiler<R>> compilerFactory, MarkdownFeature... features) {
        this.compilerFactory = compilerFactory;
        this.features = List.of(features);
    }

    public R process(String markdown) {
        MarkdownCompiler<R> compiler = compilerFactory.get();
        Lexer lexer = new Lexer();
        Parser parser = new Parser();
        for (MarkdownFeature feature : features) {
            if (!feature.supportsCompiler(compiler)) continue;
            feature.registerTokens(lexer);
            feature.registerNodes(parser);
        }
        parser.parse(lexer.lex(markdown)).visit(compiler);
        return compiler.compile();
    }
}
