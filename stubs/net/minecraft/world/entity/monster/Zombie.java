// Stand-in for net.minecraft.world.entity.monster.Zombie (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.level.Level;

public class Zombie extends Mob {
    public Zombie(Level level) {
        this(EntityType.ZOMBIE, level);
    }

    protected Zombie(EntityType type, Level level) {
        super(type, level, 20.0F, 3.0F);
        // Minecraft's Drowned uses a subclass of this goal instead.
        goalSelector.addGoal(2, new ZombieAttackGoal());
    }
}
