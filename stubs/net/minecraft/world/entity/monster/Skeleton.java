// Stand-in for net.minecraft.world.entity.monster.Skeleton (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Holds a bow; an arrow hits at once for up to 4 damage by draw power.
 */
public class Skeleton extends Mob {
    private static final float ARROW_DAMAGE = 4.0F;

    public Skeleton(Level level) {
        super(EntityType.SKELETON, level, 20.0F, 2.0F);
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        goalSelector.addGoal(4, new RangedBowAttackGoal());
    }

    public void performRangedAttack(LivingEntity target, float power) {
        target.hurt(this, ARROW_DAMAGE * power);
    }
}
