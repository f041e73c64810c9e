/*
 * Turns debug on with the command, captures System.err over 20 ticks of a zombie chasing a player,
 * then turns debug off and captures another 20 ticks. The zombie's UUID must appear in a decision
 * line in the first capture and nowhere in the second. The after-each hook resets the static flag
 * even if an assertion fails partway through.
 */
package com.lornevex.hostiletactics.debug;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HostileTacticsDebugTest {
    private final Level level = TestHost.flatWorld();

    @AfterEach
    void debugOff() {
        HostileTacticsDebug.setEnabled(false);
    }

    @Test
    void decisionsAreLoggedOnlyWhileDebugIsOn() throws CommandSyntaxException {
        Player steve = TestHost.spawn(level, new Player(level, "Steve"), 6, 0);
        Zombie zombie = TestHost.spawn(level, new Zombie(level), 0, 0);
        zombie.setTarget(steve);

        debug("on");
        String on = logOfTicks(20);
        debug("off");
        String off = logOfTicks(20);

        String uuid = zombie.getStringUUID();
        // The expected line shape is the UUID in brackets, the zombie's translation key, an arrow,
        // an upper-case action with a colon and a non-space detail, then role= and an upper-case
        // role.
        assertTrue(Pattern.compile("\\[" + uuid + "] entity\\.minecraft\\.zombie -> [A-Z_]+:\\S+ role=[A-Z_]+")
                .matcher(on).find(), on);
        assertFalse(off.contains(uuid), off);
    }

    private void debug(String state) throws CommandSyntaxException {
        // Permission 2 is the lowest level the debug command accepts; the replies are thrown away
        // because only the log output matters here.
        TestHost.DISPATCHER.execute("hostiletactics debug " + state, new CommandSourceStack(level, 2, reply -> { }));
    }

    private String logOfTicks(int ticks) {
        // Swaps System.err for an auto-flushing buffer only while the world ticks. The finally
        // block restores the real stream even if ticking throws, so later output is not lost.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            TestHost.tick(level, ticks);
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
