// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (Mojang), which cannot be had here.
package com.mojang.brigadier.exceptions;

/**
 * A command that cannot be parsed or run; its message is what the player is told.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
