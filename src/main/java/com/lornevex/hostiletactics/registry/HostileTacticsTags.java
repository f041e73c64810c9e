/*
 * Defines three block tag keys in the mod's namespace that the world interaction checks read:
 * blocks mobs must not touch, blocks they may break and blocks they may place.
 */
package com.lornevex.hostiletactics.registry;

import com.lornevex.hostiletactics.HostileTactics;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class HostileTacticsTags {
    public static final TagKey<Block> PROTECTED_BLOCKS = blockTag("protected_blocks");
    public static final TagKey<Block> BREAKABLE_BY_SMART_MOBS = blockTag("breakable_by_smart_mobs");
    public static final TagKey<Block> PLACEABLE_BY_SMART_MOBS = blockTag("placeable_by_smart_mobs");

    private HostileTacticsTags() {
    }

    /**
     * Builds the key modid:path in the block registry; the key only names the tag, and which
     * blocks it holds comes from tag data loaded at runtime.
     */
    private static TagKey<Block> blockTag(String path) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(HostileTactics.MODID, path));
    }
}
