// Stand-in for net.minecraft.world.entity.monster.piglin.Piglin (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Acts through its brain, so it has no vanilla goals; its target is the ATTACK_TARGET memory.
 */
public class Piglin extends Mob {
    public Piglin(Level level) {
        super(EntityType.PIGLIN, level, 16.0F, 5.0F);
    }
}
