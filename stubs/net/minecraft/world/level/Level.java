// Stand-in for net.minecraft.world.level.Level (Minecraft), which cannot be had here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: blocks in a map (unset positions are air), game time, game rules, difficulty, one light
 * level and the entities. A level is a server level unless made as a client level.
 */
public class Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int lightLevel = 15;
    private long gameTime;

    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setLightLevel(int lightLevel) {
        this.lightLevel = lightLevel;
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return lightLevel;
    }

    /**
     * Only the build height is modelled; every column inside it counts as loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Returns true only when the block there changed.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (!isLoaded(pos) || getBlockState(pos) == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    /**
     * Turns the block into air; the stand-in drops no items either way.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Sound has no listener in the stand-in world, so playing one changes nothing.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * Adds the entity and posts EntityJoinLevelEvent, as the server does.
     */
    public boolean addFreshEntity(Entity entity) {
        // The entity is added even if a handler cancels the event; NeoForge's server leaves a
        // cancelled join out.
        entities.add(entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    /**
     * Live entities of the class whose box meets the given box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.isAlive() && entity.getBoundingBox().intersects(box)) {
                T candidate = type.cast(entity);
                if (filter.test(candidate)) {
                    found.add(candidate);
                }
            }
        }
        return found;
    }

    /**
     * One game tick: the time moves on, then every live entity ticks; removed entities leave.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isAlive()) {
                entity.tick();
            }
        }
        entities.removeIf(entity -> !entity.isAlive());
    }
}
