// Stand-in for net.minecraft.world.entity.monster.ZombifiedPiglin (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Zombie {
    public ZombifiedPiglin(Level level) {
        super(EntityType.ZOMBIFIED_PIGLIN, level);
    }
}
