// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft), which cannot be had here.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Who runs a command: its level, its permission level, and where its replies go.
 */
public class CommandSourceStack {
    private final Level level;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(Level level, int permissionLevel, Consumer<String> output) {
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public Level getLevel() {
        return level;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        output.accept(message.get().getString());
    }

    public void sendFailure(Component message) {
        output.accept(message.getString());
    }
}
