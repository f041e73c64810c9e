/*
 * Turns a brain decision into one block change near the mob or its move target: placing a cobweb,
 * filling water with dirt, or breaking a block. Each attempt packs facts about the target block
 * into a BlockInteractionContext and builds a WorldInteractionPolicy from config and the level's
 * game-rule profile. The block changes only if that policy agrees. A successful change stamps the
 * game time into the mob's SmartMobMemory, and the next attempt's cooldown check reads that stamp.
 */
package com.lornevex.hostiletactics.world;

import com.lornevex.hostiletactics.ai.BrainAction;
import com.lornevex.hostiletactics.ai.BrainDecision;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.goal.MinecraftPerception;
import com.lornevex.hostiletactics.registry.HostileTacticsTags;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class WorldInteractionService {
    /**
     * Caps the destroy speed a block may have and still be broken; placement passes hardness 0, so
     * it never hits this cap.
     */
    private static final float MAX_HARDNESS = 2.0F;

    /**
     * Returns true only when a block actually changed; unlisted actions, a ceiling action with no
     * target, or no water in range all give false.
     */
    public boolean tryInteract(Mob mob, BrainDecision decision, SmartMobMemory memory) {
        BrainAction action = decision.action();
        if (action == BrainAction.WEB_TRAP) {
            return tryPlace(mob, memory, trapPosition(mob, decision), Blocks.COBWEB.defaultBlockState());
        }
        if (action == BrainAction.MOVE_WATER_ACCESS_BLOCK) {
            BlockPos water = findNearbyWater(mob.level(), mob.blockPosition());
            return water != null && tryPlace(mob, memory, water, Blocks.DIRT.defaultBlockState());
        }
        if (action == BrainAction.SABOTAGE_APPROACH || action == BrainAction.PRESSURE_FLANK) {
            return tryBreak(mob, memory, pressurePoint(mob, decision));
        }
        if (action == BrainAction.DISRUPT_CEILING_BLOCK && decision.moveTarget() != null) {
            return tryBreak(mob, memory, MinecraftPerception.toBlockPos(decision.moveTarget()));
        }
        return false;
    }

    private boolean tryPlace(Mob mob, SmartMobMemory memory, BlockPos pos, BlockState state) {
        Level level = mob.level();
        if (!canPlace(level, pos, memory)) {
            return false;
        }
        // Cobweb and dirt pass even without the placeable tag, so the tag only widens what may be
        // placed.
        if (!state.is(HostileTacticsTags.PLACEABLE_BY_SMART_MOBS) && state.getBlock() != Blocks.COBWEB && state.getBlock() != Blocks.DIRT) {
            return false;
        }
        // The cooldown is stamped only when the level reports the block set, so a refused write
        // starts no cooldown.
        if (level.setBlockAndUpdate(pos, state)) {
            memory.markWorldInteraction(level.getGameTime());
            return true;
        }
        return false;
    }

    private boolean tryBreak(Mob mob, SmartMobMemory memory, BlockPos pos) {
        Level level = mob.level();
        if (!canBreak(level, pos, memory)) {
            return false;
        }
        if (level.destroyBlock(pos, false, mob)) {
            memory.markWorldInteraction(level.getGameTime());
            return true;
        }
        return false;
    }

    private boolean canPlace(Level level, BlockPos pos, SmartMobMemory memory) {
        BlockState state = level.getBlockState(pos);
        // Only replaceable spots such as air or water can take a block, so the allow flag below is
        // simply true.
        if (!state.canBeReplaced()) {
            return false;
        }
        BlockInteractionContext context = new BlockInteractionContext(
                level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING),
                true,
                state.is(HostileTacticsTags.PROTECTED_BLOCKS),
                0.0F,
                memory.lastWorldInteractionAt(),
                level.getGameTime(),
                level.isLoaded(pos)
        );
        return policy(level).canPlace(context);
    }

    private boolean canBreak(Level level, BlockPos pos, SmartMobMemory memory) {
        BlockState state = level.getBlockState(pos);
        // Air is refused before any tag checks, since destroying it would change nothing.
        if (state.isAir()) {
            return false;
        }
        BlockInteractionContext context = new BlockInteractionContext(
                level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING),
                state.is(HostileTacticsTags.BREAKABLE_BY_SMART_MOBS),
                state.is(HostileTacticsTags.PROTECTED_BLOCKS),
                state.getDestroySpeed(level, pos),
                memory.lastWorldInteractionAt(),
                level.getGameTime(),
                level.isLoaded(pos)
        );
        return policy(level).canBreak(context);
    }

    /**
     * Built fresh on each check so config and game-rule changes apply at once; the world-changes
     * flag is fixed at true, so the config toggle and mode decide whether the policy is active.
     */
    private WorldInteractionPolicy policy(Level level) {
        return new WorldInteractionPolicy(
                HostileTacticsConfig.ACTIVE_WORLD_INTERACTION.get()
                        && HostileTacticsConfig.WORLD_INTERACTION_MODE.get() != HostileTacticsConfig.WorldInteractionMode.OFF,
                true,
                HostileTacticsGameRules.profile(level).cooldownTicks(HostileTacticsConfig.WORLD_INTERACTION_COOLDOWN_TICKS.get()),
                MAX_HARDNESS
        );
    }

    /**
     * With a target, picks a random spot in the 3x3 square around it at the same height; nextInt
     * values 0 and 2 give offset (-1, 0, +1). Without a target, it picks the block ahead of the
     * mob.
     */
    private BlockPos trapPosition(Mob mob, BrainDecision decision) {
        if (decision.moveTarget() != null) {
            BlockPos target = MinecraftPerception.toBlockPos(decision.moveTarget());
            return target.offset(mob.getRandom().nextInt(3) - 1, 0, mob.getRandom().nextInt(3) - 1);
        }
        return mob.blockPosition().relative(mob.getDirection());
    }

    private BlockPos pressurePoint(Mob mob, BrainDecision decision) {
        if (decision.moveTarget() == null) {
            return mob.blockPosition().relative(mob.getDirection());
        }
        BlockPos target = MinecraftPerception.toBlockPos(decision.moveTarget());
        BlockPos from = mob.blockPosition();
        // Steps one block from the mob toward the target on each horizontal axis: a mob at
        // (0,64,0) with target (5,70,-3) gives (1,64,-1). A target straight above gives the mob's
        // own block.
        return new BlockPos(from.getX() + Integer.compare(target.getX(), from.getX()), from.getY(), from.getZ() + Integer.compare(target.getZ(), from.getZ()));
    }

    private BlockPos findNearbyWater(Level level, BlockPos center) {
        // Scans a 9 by 9 area from one below to two above the mob and returns the first water
        // found; betweenClosed reuses one mutable position, so immutable() keeps the result fixed.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-4, -1, -4), center.offset(4, 2, 4))) {
            if (level.getBlockState(pos).getFluidState().is(FluidTags.WATER)) {
                return pos.immutable();
            }
        }
        return null;
    }
}
