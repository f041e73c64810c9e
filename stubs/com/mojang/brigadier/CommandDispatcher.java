// Stand-in for com.mojang.brigadier.CommandDispatcher (Mojang), which cannot be had here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs typed command lines through the registered trees. A node the source may not use is not
 * there for it.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> current = null;
        reader.skipWhitespace();
        while (reader.canRead()) {
            ArgumentBuilder<S, ?> matched = null;
            int start = reader.getCursor();
            // Unlike Brigadier, which tries every usable child and keeps the best parse, this stub
            // takes the first one, in registration order, that parses, and a thrown parse error
            // ends the whole command.
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                if (candidate.getRequirement().test(source) && candidate.parse(reader, context)) {
                    matched = candidate;
                    break;
                }
                reader.setCursor(start);
            }
            if (matched == null) {
                throw new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + input);
            }
            current = matched;
            candidates = matched.getArguments();
            reader.skipWhitespace();
        }
        if (current == null || current.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return current.getCommand().run(context);
    }
}
