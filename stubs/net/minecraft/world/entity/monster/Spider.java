// Stand-in for net.minecraft.world.entity.monster.Spider (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Spider extends Mob {
    public Spider(Level level) {
        super(EntityType.SPIDER, level, 16.0F, 2.0F);
        // Minecraft registers a MeleeAttackGoal subclass here.
        goalSelector.addGoal(4, new MeleeAttackGoal());
    }
}
