/*
 * Runs the hostiletactics command tree through TestHost's shared dispatcher. Each command gets a
 * source at a chosen permission level whose replies are collected into a list. The tests check
 * each command's integer result, its reply lines, and the state it changes: the global debug flag,
 * a zombie's SmartMobMemory shown by status, and the reset done by memory clear. The after-each
 * hook turns debug off because that flag is static and would otherwise leak into later tests.
 */
package com.lornevex.hostiletactics.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.MobRole;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.SmartMobData;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostileTacticsCommandsTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own flat world, a player
     * at (6, 0) and an empty reply list.
     */
    private final Level level = TestHost.flatWorld();
    private final Player steve = TestHost.spawn(level, new Player(level, "Steve"), 6, 0);
    private final List<String> replies = new ArrayList<>();

    @AfterEach
    void debugOff() {
        HostileTacticsDebug.setEnabled(false);
    }

    @Test
    void debugOnAndOffToggleLoggingAndAreRefusedBelowPermissionTwo() throws CommandSyntaxException {
        // The result mirrors the new flag state: debug on returns 1 and debug off returns 0.
        assertEquals(1, run("hostiletactics debug on", 2));
        assertTrue(HostileTacticsDebug.enabled());
        assertEquals(0, run("hostiletactics debug off", 2));
        assertFalse(HostileTacticsDebug.enabled());
        assertEquals(List.of("Hostile Tactics debug enabled", "Hostile Tactics debug disabled"), replies);

        // At permission 1 the dispatcher rejects the command by throwing, and the flag stays off,
        // so the permission check comes before any state change.
        assertThrows(CommandSyntaxException.class, () -> run("hostiletactics debug on", 1));
        assertFalse(HostileTacticsDebug.enabled());
    }

    @Test
    void statusReportsAMobsMemoryAndFailsForAPlayer() throws CommandSyntaxException {
        // The memory is read after the zombie has already chased for 20 ticks, so role and
        // lastDecision hold real values for the status line to show.
        SmartMobMemory memory = SmartMobData.existing(chasingZombie());

        assertEquals(1, run("hostiletactics status @e[type=minecraft:zombie]", 2));
        // A player has no mob memory, so status returns 0 and replies with the "No Hostile Tactics
        // memory" line instead of failing.
        assertEquals(0, run("hostiletactics status " + steve.getStringUUID(), 2));
        assertEquals(2, replies.size());
        String line = replies.get(0);
        assertTrue(line.startsWith("Hostile Tactics: role=" + memory.role() + ", threat=NORMAL, "), line);
        assertTrue(line.endsWith(", lastDecision=" + memory.lastDecision()), line);
        assertEquals("No Hostile Tactics memory on Steve", replies.get(1));
    }

    @Test
    void memoryClearGivesMobsFreshMemoryAndSkipsPlayers() throws CommandSyntaxException {
        Zombie zombie = chasingZombie();
        // This precondition makes sure there is a real decision to wipe; otherwise the later check
        // against "none" would prove nothing.
        assertNotEquals("none", SmartMobData.existing(zombie).lastDecision());

        // The @e selector matches both the zombie and the player, so the count of 1 shows that
        // players are skipped.
        assertEquals(1, run("hostiletactics memory clear @e", 2));
        assertEquals(List.of("Cleared Hostile Tactics memory for 1 mob(s)"), replies);
        SmartMobMemory memory = SmartMobData.existing(zombie);
        assertEquals(MobRole.NONE, memory.role());
        assertEquals("none", memory.lastDecision());
    }

    /**
     * Spawns a zombie at the origin aimed at Steve and ticks 20 times so its goals have run and
     * stored a decision before the test inspects it.
     */
    private Zombie chasingZombie() {
        Zombie zombie = TestHost.spawn(level, new Zombie(level), 0, 0);
        zombie.setTarget(steve);
        TestHost.tick(level, 20);
        return zombie;
    }

    /**
     * Reply text goes straight into replies. The return value is the dispatcher's command result,
     * and a refused command surfaces as CommandSyntaxException.
     */
    private int run(String command, int permission) throws CommandSyntaxException {
        return TestHost.DISPATCHER.execute(command, new CommandSourceStack(level, permission, replies::add));
    }
}
