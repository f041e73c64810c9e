// Stand-in for net.minecraft.world.entity.ai.control.MoveControl (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;

/**
 * Holds a strafe order for the next tick: forward along the mob's look, sideways across it.
 */
public class MoveControl {
    private final Mob mob;
    private float strafeForward;
    private float strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void strafe(float forward, float sideways) {
        this.strafeForward = forward;
        this.strafeRight = sideways;
    }

    /**
     * The step of this tick's strafe, which is then used up.
     */
    public Vec3 tick() {
        Vec3 look = mob.getLookAngle();
        Vec3 step = new Vec3(
                (look.x * strafeForward + look.z * strafeRight) * PathNavigation.BASE_SPEED,
                0.0D,
                (look.z * strafeForward - look.x * strafeRight) * PathNavigation.BASE_SPEED);
        strafeForward = 0.0F;
        strafeRight = 0.0F;
        return step;
    }
}
