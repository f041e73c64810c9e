// Stand-in for com.mojang.brigadier.context.CommandContext (Mojang), which cannot be had here.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The source of a command and the arguments parsed from its line.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // A wrong type throws ClassCastException here, and IllegalArgumentException in Brigadier.
        return type.cast(argument);
    }

    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }
}
