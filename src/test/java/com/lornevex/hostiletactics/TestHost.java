package com.lornevex.hostiletactics;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The host's part for the tests: the mod is constructed once, as the loader does, its registration
 * event posted and its commands registered; worlds are stone floors at y 63.
 */
public final class TestHost {
    /**
     * One container for the whole run, so tests can inspect what the mod registered on it.
     */
    public static final ModContainer CONTAINER = new ModContainer();
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    static {
        // Runs once per test JVM on first use of the class; every test shares this mod instance
        // and dispatcher.
        IEventBus modBus = BusBuilder.builder().build();
        new HostileTactics(modBus, CONTAINER);
        modBus.post(new RegisterEvent());
        // Posted after construction so the command handlers the mod subscribed are already on the
        // global bus.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    private TestHost() {
    }

    public static Level flatWorld() {
        Level level = new Level(false);
        // A 65 by 65 floor (-32 to 32 inclusive), wider than any offset the tests use.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-32, 63, -32), new BlockPos(32, 63, 32))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        return level;
    }

    /**
     * Stands the entity on the floor at the centre of block (x, z) and adds it to the level.
     */
    public static <T extends Entity> T spawn(Level level, T entity, int x, int z) {
        // The 0.5 offsets centre the entity on the block; y 64 is the top of the floor at 63.
        entity.setPos(x + 0.5D, 64.0D, z + 0.5D);
        level.addFreshEntity(entity);
        return entity;
    }

    public static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }

    /**
     * Loads the text as the world's hostiletactics-server.toml; an empty text restores the defaults.
     */
    public static void loadServerConfig(String toml) {
        try {
            // A fresh folder each call keeps a file from an earlier load from being read; the
            // folders are never deleted.
            Path folder = Files.createTempDirectory("serverconfig");
            Files.writeString(folder.resolve("hostiletactics-server.toml"), toml);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, folder);
        } catch (IOException e) {
            // Rethrown unchecked so tests need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
