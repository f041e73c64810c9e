// Stand-in for net.minecraft.world.level.block.Block (Minecraft), which cannot be had here.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block kind: its id, hardness, and whether it is solid (blocks motion, collides as a full cube,
 * has sturdy faces), replaceable, or water.
 */
public class Block {
    private final ResourceLocation id;
    private final float hardness;
    private final boolean solid;
    private final boolean replaceable;
    private final boolean water;
    private final BlockState defaultState;

    public Block(String path, float hardness, boolean solid, boolean replaceable, boolean water) {
        this.id = ResourceLocation.withDefaultNamespace(path);
        this.hardness = hardness;
        this.solid = solid;
        this.replaceable = replaceable;
        this.water = water;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public ResourceLocation getId() {
        return id;
    }

    public float getHardness() {
        return hardness;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean isWater() {
        return water;
    }
}
