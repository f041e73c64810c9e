// Stand-in for net.minecraft.commands.arguments.selector.EntitySelector (Minecraft), which cannot be had here.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * A parsed target: "@e" with the options type=<id> and limit=<n>, or an entity's UUID.
 */
public final class EntitySelector {
    private static final AABB EVERYWHERE = new AABB(-3.0E7D, -2048.0D, -3.0E7D, 3.0E7D, 2048.0D, 3.0E7D);

    private final ResourceLocation type;
    private final int limit;
    private final UUID uuid;

    private EntitySelector(ResourceLocation type, int limit, UUID uuid) {
        this.type = type;
        this.limit = limit;
        this.uuid = uuid;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String token = reader.readToken();
        if (!token.startsWith("@")) {
            try {
                return new EntitySelector(null, Integer.MAX_VALUE, UUID.fromString(token));
            } catch (IllegalArgumentException e) {
                throw new CommandSyntaxException("Invalid name or UUID: " + token);
            }
        }
        // Only @e is read; Minecraft also accepts @p, @a, @r, @s and player names.
        if (!token.startsWith("@e")) {
            throw new CommandSyntaxException("Unknown selector type '" + token + "'");
        }
        ResourceLocation type = null;
        int limit = Integer.MAX_VALUE;
        String options = token.substring(2);
        if (!options.isEmpty()) {
            if (!options.startsWith("[") || !options.endsWith("]")) {
                throw new CommandSyntaxException("Expected selector options in [...]: " + token);
            }
            for (String option : options.substring(1, options.length() - 1).split(",")) {
                String[] pair = option.split("=", 2);
                if (pair.length == 2 && pair[0].equals("type")) {
                    type = ResourceLocation.parse(pair[1]);
                } else if (pair.length == 2 && pair[0].equals("limit")) {
                    limit = parseLimit(pair[1]);
                } else {
                    throw new CommandSyntaxException("Unknown option '" + option + "'");
                }
            }
        }
        return new EntitySelector(type, limit, null);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        return source.getLevel().getEntitiesOfClass(Entity.class, EVERYWHERE, entity ->
                (uuid == null || uuid.equals(entity.getUUID())) && (type == null || type.equals(entity.getType().getKey())))
                .stream().limit(limit).toList();
    }

    private static int parseLimit(String value) throws CommandSyntaxException {
        try {
            int limit = Integer.parseInt(value);
            if (limit >= 1) {
                return limit;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new CommandSyntaxException("Invalid limit: " + value);
    }
}
