package com.lornevex.hostiletactics.example;

import com.lornevex.hostiletactics.HostileTactics;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
 * Does the host's part on the stand-in host in stubs/: loads the mod as the game would, starts a
 * small world around one player, lets it run for three seconds, then runs each line of standard
 * input as a console command, prints the replies and runs one more second of game time. The first
 * argument is the world's serverconfig folder, where hostiletactics-server.toml is read from when
 * it is there.
 */
public final class ExampleHost {
    /**
     * Game time runs at 20 ticks per second, so 60 ticks is three seconds and 20 ticks is one.
     */
    private static final int THREE_SECONDS = 60;
    private static final int ONE_SECOND = 20;

    private ExampleHost() {
    }

    /**
     * With no argument the config folder defaults to "serverconfig", resolved against the working
     * directory.
     */
    public static void main(String[] args) throws IOException {
        IEventBus modBus = BusBuilder.builder().build();
        // The mod is built on this bus before the registration event is posted, so whatever it
        // subscribes there is already listening.
        new HostileTactics(modBus, new ModContainer());
        modBus.post(new RegisterEvent());
        // Loading comes after construction so the server config the mod registers is among those
        // read; a missing file leaves the defaults.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, Path.of(args.length > 0 ? args[0] : "serverconfig"));

        Level level = new Level(false);
        // A 49 by 49 stone floor at y 63 (-24 to 24 inclusive), so the player and mobs placed at y
        // 64 stand on it and every spawn offset stays inside.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-24, 63, -24), new BlockPos(24, 63, 24))) {
            level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        }
        Player player = new Player(level, "Steve");
        player.setPos(0.5D, 64.0D, 0.5D);
        level.addFreshEntity(player);

        Piglin piglin = new Piglin(level);
        piglin.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW));
        // The game's target goals and piglin sensors are not part of the stand-in, so the host
        // points the hostile mobs at the player; the enderman stays neutral until provoked.
        piglin.getBrain().setMemoryWithExpiry(MemoryModuleType.ATTACK_TARGET, player, 600L);
        Pillager pillager = new Pillager(level);
        pillager.setCaptain(true);
        // Offsets are in blocks from the player, one mob per side, between 14 and about 18.4
        // blocks away (-13, 13 gives the square root of 338).
        spawn(level, player, new Zombie(level), 16, 0);
        spawn(level, player, new Skeleton(level), 0, 14);
        spawn(level, player, new Creeper(level), -14, -8);
        spawn(level, player, new Spider(level), -13, 13);
        spawn(level, player, new EnderMan(level), 8, -12);
        spawn(level, player, piglin, 12, 10);
        spawn(level, player, pillager, -16, 2);

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Commands are registered before any tick, so the dispatcher is complete by the time the
        // first input line runs.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (int tick = 0; tick < THREE_SECONDS; tick++) {
            level.tick();
        }

        // Permission level 4 lets operator-only commands run; replies go straight to standard
        // output.
        CommandSourceStack console = new CommandSourceStack(level, 4, System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input; a closed stdin ends the program after the last command's
        // second of ticks.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Blank lines are skipped without running any game time.
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.strip());
            try {
                // Prints the command's integer result, which is what the command itself returned.
                System.out.println("(returned " + dispatcher.execute(line.strip(), console) + ")");
            } catch (CommandSyntaxException e) {
                // A line that does not parse prints the error and still gets its second of game
                // time below.
                System.out.println(e.getMessage());
            }
            for (int tick = 0; tick < ONE_SECOND; tick++) {
                level.tick();
            }
        }
    }

    /**
     * The mob is placed at the player's height, offset by whole blocks from the player's position.
     */
    private static void spawn(Level level, Player player, Mob mob, int dx, int dz) {
        mob.setPos(player.getX() + dx, player.getY(), player.getZ() + dz);
        // Piglin and enderman get no direct target: the piglin's comes from its brain memory and
        // the enderman stays neutral.
        if (!(mob instanceof Piglin) && !(mob instanceof EnderMan)) {
            mob.setTarget(player);
        }
        level.addFreshEntity(mob);
    }
}
