// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-line navigation. A spot can be reached when it is standable and the straight line to it
 * is free at feet and head height; moveTo takes a destination only then, and says so. Each tick
 * the mob steps toward it at speed times BASE_SPEED blocks; it is done once there or stopped. A
 * refused moveTo leaves the navigation stuck until the next accepted one.
 */
public class PathNavigation {
    public static final double BASE_SPEED = 0.25D;

    private final Mob mob;
    private Vec3 destination;
    private double speed;
    private boolean stuck;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Feet and head are free of solid blocks and the block below has a sturdy top.
     */
    public static boolean canStandAt(Level level, BlockPos pos) {
        return !level.getBlockState(pos).blocksMotion()
                && !level.getBlockState(pos.above()).blocksMotion()
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /**
     * The accuracy is not used: a straight path either ends on the block or not at all.
     */
    public Path createPath(BlockPos pos, int accuracy) {
        // Never null here; Minecraft's createPath gives null when no path is found.
        Level level = mob.level();
        return new Path(pos, level.isLoaded(pos) && canStandAt(level, pos) && lineIsFree(level, mob.blockPosition(), pos));
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return accept(createPath(BlockPos.containing(x, y, z), 1), new Vec3(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public boolean moveTo(Path path, double speed) {
        BlockPos end = path.getTarget();
        return accept(path, new Vec3(end.getX() + 0.5D, end.getY(), end.getZ() + 0.5D), speed);
    }

    public boolean isDone() {
        return destination == null;
    }

    /**
     * Set by a refused moveTo here; in Minecraft it marks a mob making no progress on its path.
     */
    public boolean isStuck() {
        return stuck;
    }

    public void stop() {
        destination = null;
    }

    public BlockPos getTargetPos() {
        return destination == null ? null : BlockPos.containing(destination.x, destination.y, destination.z);
    }

    /**
     * This tick's step toward the destination, or none when there is nowhere to go.
     */
    public Vec3 tick() {
        if (destination == null) {
            return Vec3.ZERO;
        }
        Vec3 toGo = destination.subtract(mob.position());
        double step = speed * BASE_SPEED;
        if (toGo.length() <= step) {
            destination = null;
            return toGo;
        }
        return toGo.scale(step / toGo.length());
    }

    private boolean accept(Path path, Vec3 end, double speed) {
        stuck = !path.canReach();
        if (stuck) {
            return false;
        }
        this.destination = end;
        this.speed = speed;
        return true;
    }

    private static boolean lineIsFree(Level level, BlockPos from, BlockPos to) {
        int steps = 4 * Math.max(1, Math.max(Math.abs(to.getX() - from.getX()), Math.max(Math.abs(to.getY() - from.getY()), Math.abs(to.getZ() - from.getZ()))));
        for (int i = 1; i <= steps; i++) {
            double progress = i / (double) steps;
            BlockPos feet = BlockPos.containing(
                    from.getX() + 0.5D + (to.getX() - from.getX()) * progress,
                    from.getY() + (to.getY() - from.getY()) * progress,
                    from.getZ() + 0.5D + (to.getZ() - from.getZ()) * progress);
            BlockState feetState = level.getBlockState(feet);
            if (feetState.blocksMotion() || level.getBlockState(feet.above()).blocksMotion()) {
                return false;
            }
        }
        return true;
    }
}
