// Stand-in for net.minecraft.world.item.Item (Minecraft), which cannot be had here.
package net.minecraft.world.item;

public class Item {
}
