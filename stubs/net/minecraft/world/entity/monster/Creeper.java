// Stand-in for net.minecraft.world.entity.monster.Creeper (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.level.Level;

/**
 * Each tick the swell follows the swell direction; at the fuse length the creeper explodes, which
 * here removes it. Nothing ignites creepers in the stand-in world.
 */
public class Creeper extends Mob {
    private static final int FUSE_TICKS = 30;

    private int swellDir = -1;
    private int swell;

    public Creeper(Level level) {
        super(EntityType.CREEPER, level, 20.0F, 0.0F);
        goalSelector.addGoal(2, new SwellGoal());
        goalSelector.addGoal(4, new MeleeAttackGoal());
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    public boolean isIgnited() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (isAlive()) {
            swell = Math.max(0, swell + swellDir);
            if (swell >= FUSE_TICKS) {
                discard();
            }
        }
    }
}
