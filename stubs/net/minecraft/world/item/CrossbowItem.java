// Stand-in for net.minecraft.world.item.CrossbowItem (Minecraft), which cannot be had here.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
}
