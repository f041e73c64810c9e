// Stand-in for net.minecraft.world.entity.monster.Pillager (Minecraft), which cannot be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pillager extends Raider {
    public Pillager(Level level) {
        super(EntityType.PILLAGER, level, 24.0F, 5.0F);
        // Minecraft arms a pillager at spawn, not in its constructor.
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
    }
}
