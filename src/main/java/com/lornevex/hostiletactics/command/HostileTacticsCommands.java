/*
 * Registers the operator-only hostiletactics command tree. "debug on/off" toggles runtime debug,
 * "status" prints one entity's smart-mob memory fields, and "memory clear" wipes stored memory
 * from the selected mobs. Each branch resolves its arguments through Brigadier's EntityArgument
 * and hands off to a private handler. That handler reports back to the command source and returns
 * an integer as the command result.
 */
package com.lornevex.hostiletactics.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class HostileTacticsCommands {

    private HostileTacticsCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so it gates every subcommand: Brigadier
        // only reaches child nodes whose parent's requirement passes. Level 2 is the usual
        // operator level for cheat commands.
        dispatcher.register(Commands.literal("hostiletactics")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("debug")
                        .then(Commands.literal("on").executes(context -> setDebug(context.getSource(), true)))
                        .then(Commands.literal("off").executes(context -> setDebug(context.getSource(), false))))
                .then(Commands.literal("status")
                        .then(Commands.argument("entity", EntityArgument.entity())
                                .executes(context -> status(context.getSource(), EntityArgument.getEntity(context, "entity")))))
                .then(Commands.literal("memory")
                        .then(Commands.literal("clear")
                                .then(Commands.argument("targets", EntityArgument.entities())
                                        .executes(context -> clearMemory(context.getSource(), EntityArgument.getEntities(context, "targets")))))));
    }

    private static int setDebug(CommandSourceStack source, boolean enabled) {
        HostileTacticsDebug.setEnabled(enabled);
        // Passing true also relays the message to other operators and the server log.
        source.sendSuccess(() -> Component.literal("Hostile Tactics debug " + (enabled ? "enabled" : "disabled")), true);
        // Returns 1 for on and 0 for off, so the command's result value carries the new state to
        // callers such as command blocks.
        return enabled ? 1 : 0;
    }

    private static int status(CommandSourceStack source, Entity entity) {
        SmartMobMemory memory = SmartMobData.existing(entity);
        // A player, or a mob with no stored memory, gets a failure message and result 0 instead of
        // an exception.
        if (!(entity instanceof Mob) || memory == null) {
            source.sendFailure(Component.literal("No Hostile Tactics memory on " + entity.getDisplayName().getString()));
            return 0;
        }
        // A single game-time snapshot is passed to every time-dependent read below, so all fields
        // in the report describe the same tick.
        long now = entity.level().getGameTime();
        // The lock and disorganized checks may change the role, so they are read before it.
        boolean locked = memory.isRoleLocked(now);
        boolean disorganized = memory.isDisorganized(now);
        // false keeps this report to the caller only, unlike the debug toggle and memory clear,
        // which broadcast.
        source.sendSuccess(() -> Component.literal("Hostile Tactics: role=" + memory.role()
                + ", threat=" + HostileTacticsGameRules.get(entity.level())
                + ", locked=" + locked
                + ", disorganized=" + disorganized
                + ", captainLostAt=" + memory.captainLostAt()
                + ", warbandIntent=" + memory.warbandIntent(now)
                + ", warbandFocus=" + memory.warbandFocus(now)
                + ", warbandExpiresAt=" + memory.warbandExpiresAt()
                + ", lastWorldInteractionAt=" + memory.lastWorldInteractionAt()
                + ", lastDecision=" + memory.lastDecision()), false);
        return 1;
    }

    private static int clearMemory(CommandSourceStack source, Collection<? extends Entity> targets) {
        int cleared = 0;
        for (Entity entity : targets) {
            // Only Mob instances are cleared and counted, whether or not they had memory.
            // Selecting three zombies and a player clears three and reports 3.
            if (entity instanceof Mob) {
                SmartMobData.clear(entity);
                cleared++;
            }
        }
        // Copied into a new local because the lambda below can only capture an effectively final
        // variable, and cleared is changed in the loop.
        int count = cleared;
        source.sendSuccess(() -> Component.literal("Cleared Hostile Tactics memory for " + count + " mob(s)"), true);
        // A selection with no mobs still sends a success message with 0 and returns 0.
        return count;
    }
}
