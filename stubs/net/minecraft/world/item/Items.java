// Stand-in for net.minecraft.world.item.Items (Minecraft), which cannot be had here.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();
    public static final Item BOW = new BowItem();
    public static final Item CROSSBOW = new CrossbowItem();

    private Items() {
    }
}
