// Stand-in for net.minecraft.world.entity.player.Player (Minecraft), which cannot be had here.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * A survival player with a name; game modes are not modelled, so a player is never creative or a
 * spectator.
 */
public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level, 20.0F);
        this.name = name;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(name);
    }

    public boolean isCreative() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }
}
