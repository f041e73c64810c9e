// Stand-in for net.minecraft.world.entity.monster.EnderMan (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class EnderMan extends Mob {
    public EnderMan(Level level) {
        super(EntityType.ENDERMAN, level, 40.0F, 7.0F);
        goalSelector.addGoal(1, new EndermanFreezeWhenLookedAt());
        goalSelector.addGoal(2, new MeleeAttackGoal());
    }

    /**
     * The vanilla goal that the mod removes; the stand-in's never runs.
     */
    static class EndermanFreezeWhenLookedAt extends Goal {
        @Override
        public boolean canUse() {
            return false;
        }
    }
}
