// Stand-in for Brigadier's CommandDispatcher: a real (small) parser, runner and suggester.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the words of `input` (no leading slash) down the tree and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor() + ": " + input);
                reader.setCursor(reader.getCursor() + 1);
                if (!reader.canRead()) throw new CommandSyntaxException("Expected an argument after: " + input);
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // The first usable child that consumes the word wins, in registration order. Brigadier
            // instead tries every child and, when a literal matches the word, takes only that
            // literal, so here an argument registered before a literal can take its word.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (consume(child, reader, args)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException((node == root ? "Unknown command" : "Incorrect argument for command") + " at position " + start + ": " + input);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Suggestions for the last (possibly empty) word of `input`, filtered by what was typed. */
    public Suggestions suggest(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        int start = 0;
        walk:
        while (true) {
            start = reader.getCursor();
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (consume(child, reader, args) && reader.canRead() && reader.peek() == ' ') {
                        reader.setCursor(reader.getCursor() + 1);
                        node = child;
                        continue walk;
                    }
                } catch (CommandSyntaxException ignored) {
                }
            }
            break;
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        String typed = builder.getRemaining().toLowerCase();
        CommandContext<S> context = new CommandContext<>(source, args);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                if (child.getName().toLowerCase().startsWith(typed)) builder.suggest(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                try {
                    for (String text : child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList()) {
                        if (text.toLowerCase().startsWith(typed)) builder.suggest(text);
                    }
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
        return builder.build();
    }

    private boolean consume(CommandNode<S> child, StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        if (child.isLiteral()) {
            String rest = reader.getRemaining();
            int end = rest.indexOf(' ');
            String word = end < 0 ? rest : rest.substring(0, end);
            if (!word.equals(child.getName())) return false;
            reader.setCursor(reader.getCursor() + word.length());
            return true;
        }
        Object value = child.getType().parse(reader);
        // A value not followed by a space or the end just fails to match here, while Brigadier
        // records an expected-separator error.
        if (reader.canRead() && reader.peek() != ' ') return false;
        args.put(child.getName(), value);
        return true;
    }
}
