// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft), which cannot be had here.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The one state of a block. Block tags are read from data/<namespace>/tags/block/<path>.json on
 * the class path, a data pack's plain list of block ids; a tag without a file is empty.
 */
public final class BlockState {
    private static final Map<TagKey<Block>, Set<String>> TAGS = new ConcurrentHashMap<>();

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /**
     * Tags are read from the class path once and cached for the process, unlike Minecraft, which
     * binds them from data packs and rebinds them on reload.
     */
    public boolean is(TagKey<Block> tag) {
        return TAGS.computeIfAbsent(tag, BlockState::readTag).contains(block.getId().toString());
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    public boolean blocksMotion() {
        return block.isSolid();
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return block.isSolid();
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getHardness();
    }

    public FluidState getFluidState() {
        return block.isWater() ? FluidState.WATER : FluidState.EMPTY;
    }

    private static Set<String> readTag(TagKey<Block> tag) {
        ResourceLocation id = tag.location();
        String file = "data/" + id.getNamespace() + "/tags/block/" + id.getPath() + ".json";
        Set<String> blocks = new HashSet<>();
        try (InputStream in = BlockState.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                return blocks;
            }
            // Each entry is read as a plain block id; Minecraft also accepts #tag references and
            // objects with id and required.
            for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("values")) {
                blocks.add(ResourceLocation.parse(value.getAsString()).toString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return blocks;
    }
}
