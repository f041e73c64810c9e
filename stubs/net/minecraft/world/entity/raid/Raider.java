// Stand-in for net.minecraft.world.entity.raid.Raider (Minecraft), which cannot be had here.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class Raider extends Mob {
    private boolean captain;

    protected Raider(EntityType type, Level level, float maxHealth, float attackDamage) {
        super(type, level, maxHealth, attackDamage);
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }
}
