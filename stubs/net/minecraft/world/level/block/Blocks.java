// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft), which cannot be had here.
package net.minecraft.world.level.block;

/**
 * The blocks of the stand-in world: the basic ones and each block named in the mod's tag files,
 * with its hardness.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false, true, false);
    public static final Block STONE = solid("stone", 1.5F);
    public static final Block DIRT = solid("dirt", 0.5F);
    public static final Block COBWEB = new Block("cobweb", 4.0F, false, false, false);
    public static final Block WATER = new Block("water", 100.0F, false, true, true);
    public static final Block GRASS_BLOCK = solid("grass_block", 0.6F);
    public static final Block SAND = solid("sand", 0.5F);
    public static final Block GRAVEL = solid("gravel", 0.6F);
    public static final Block GLASS = solid("glass", 0.3F);
    public static final Block OAK_PLANKS = solid("oak_planks", 2.0F);
    public static final Block OAK_LEAVES = solid("oak_leaves", 0.2F);
    public static final Block CHEST = solid("chest", 2.5F);
    /**
     * Solid makes the bed a full cube here; Minecraft beds are lower.
     */
    public static final Block WHITE_BED = solid("white_bed", 0.2F);
    public static final Block SPAWNER = solid("spawner", 5.0F);

    private Blocks() {
    }

    private static Block solid(String path, float hardness) {
        return new Block(path, hardness, true, false, false);
    }
}
