// Stand-in for net.minecraft.world.entity.monster.Drowned (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Drowned extends Zombie {
    public Drowned(Level level) {
        super(EntityType.DROWNED, level);
    }
}
