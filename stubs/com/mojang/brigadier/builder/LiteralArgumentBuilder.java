// Stand-in for com.mojang.brigadier.builder.LiteralArgumentBuilder (Mojang), which cannot be had here.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * Brigadier matches literals in built nodes, whereas this stub matches them in the builder
     * itself.
     */
    @Override
    public boolean parse(StringReader reader, CommandContext<S> context) {
        return literal.equals(reader.readToken());
    }
}
