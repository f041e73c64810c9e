// Stand-in for net.minecraft.world.entity.ai.goal.MeleeAttackGoal (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.goal;

/**
 * A vanilla goal that the mod removes; the stand-in's never runs.
 */
public class MeleeAttackGoal extends Goal {
    @Override
    public boolean canUse() {
        return false;
    }
}
