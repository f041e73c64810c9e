// Stand-in for net.minecraft.world.entity.ai.goal.Goal (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();

    public boolean canContinueToUse() {
        return canUse();
    }

    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    public boolean requiresUpdateEveryTick() {
        return false;
    }

    /**
     * The stand-in's selector runs goals side by side, so flags are kept but not enforced.
     */
    public void setFlags(EnumSet<Flag> flags) {
        this.flags = flags;
    }

    /**
     * A goal ticked only every other tick counts its delays in half as many ticks.
     */
    protected int adjustedTickDelay(int ticks) {
        return requiresUpdateEveryTick() ? ticks : (ticks + 1) / 2;
    }

    /**
     * Minecraft also has JUMP and TARGET flags; this enum lacks them.
     */
    public enum Flag {
        MOVE,
        LOOK
    }
}
