// Stand-in for net.minecraft.world.entity.ai.sensing.Sensing (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Sight is the straight line from eye to eye, sampled every tenth of a block; a block that blocks
 * motion on it blocks sight.
 */
public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity other) {
        // Minecraft caches this per tick; here every call recomputes.
        Vec3 from = new Vec3(mob.getX(), mob.getEyeY(), mob.getZ());
        Vec3 line = new Vec3(other.getX(), other.getEyeY(), other.getZ()).subtract(from);
        int samples = Math.max(1, (int) Math.ceil(line.length() * 10.0D));
        for (int i = 1; i < samples; i++) {
            Vec3 point = from.add(line.scale(i / (double) samples));
            if (mob.level().getBlockState(BlockPos.containing(point.x, point.y, point.z)).blocksMotion()) {
                return false;
            }
        }
        return true;
    }
}
