// Stand-in for net.minecraft.world.entity.ai.control.LookControl (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns the mob toward a point at once; the turn-speed limits are not modelled.
 */
public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        mob.turnTowards(x, z);
    }
}
