// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft), which cannot be had here.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    /**
     * In this stub entity() builds the same argument as entities(). Minecraft's entity() rejects
     * at parse time a selector that may match several entities, while here only getEntity catches
     * an actual many-match.
     */
    public static EntityArgument entity() {
        return new EntityArgument();
    }

    public static EntityArgument entities() {
        return new EntityArgument();
    }

    /**
     * Exactly one entity: none and more than one both fail.
     */
    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<? extends Entity> entities = getEntities(context, name);
        if (entities.size() > 1) {
            throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        }
        return entities.iterator().next();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<? extends Entity> entities = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (entities.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return entities;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        return EntitySelector.parse(reader);
    }
}
