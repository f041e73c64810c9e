// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft), which cannot be had here.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The main hand when it holds such a weapon, else the off hand.
     */
    public static InteractionHand getWeaponHoldingHand(LivingEntity shooter, Predicate<Item> isWeapon) {
        return isWeapon.test(shooter.getItemInHand(InteractionHand.MAIN_HAND).getItem()) ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
    }
}
