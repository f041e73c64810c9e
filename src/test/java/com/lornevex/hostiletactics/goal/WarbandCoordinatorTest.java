/*
 * Checks that a zombie hunting a player shares a warband plan with a skeleton twelve blocks away,
 * so that after one tick the zombie holds PIN and the skeleton CROSSFIRE aimed at the player's
 * block, and that the zombie sends its signal again only after 40 ticks. A second test raises
 * minParticipants to 3, which this zombie and skeleton pair cannot meet, so neither mob gets an
 * intent. Each test instance builds its own flat world with the player at the origin.
 */
package com.lornevex.hostiletactics.goal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.ai.WarbandIntent;
import com.lornevex.hostiletactics.platform.SmartMobData;

import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WarbandCoordinatorTest {
    private final Level level = TestHost.flatWorld();
    private final Player player = TestHost.spawn(level, new Player(level, "Steve"), 0, 0);
    /**
     * The player's block position in the flat world, which both the ally's warband focus and its
     * last heard position are expected to equal.
     */
    private final Vec3i playerPos = new Vec3i(0, 64, 0);

    @AfterEach
    void restoreDefaults() {
        // Loading an empty config after each test keeps a setting such as minParticipants = 3 from
        // carrying into the next test.
        TestHost.loadServerConfig("");
    }

    @Test
    void zombieFocusSignalsASkeletonAllyOnCooldown() {
        // The large health pool keeps the player alive through any hits taken during the 41 ticks
        // run below.
        player.setHealth(1000.0F);
        Zombie zombie = new Zombie(level);
        zombie.setTarget(player);
        TestHost.spawn(level, zombie, 8, 0);
        Skeleton skeleton = TestHost.spawn(level, new Skeleton(level), 0, 12);

        TestHost.tick(level, 1);
        // Signals sent on the first tick carry this game time, so the assertions read intent and
        // focus as of that moment.
        long now = level.getGameTime();
        SmartMobMemory source = SmartMobData.memory(zombie);
        SmartMobMemory ally = SmartMobData.memory(skeleton);
        assertEquals(WarbandIntent.PIN, source.warbandIntent(now));
        assertEquals(WarbandIntent.CROSSFIRE, ally.warbandIntent(now));
        assertEquals(playerPos, ally.warbandFocus(now));
        assertEquals(playerPos, ally.lastHeardPosition(now));

        // Trace of the cooldown: the signal is stamped at now, and it still reads now at now + 39.
        // One tick later, at now + 40, it is re-sent, so the gap is exactly 40 ticks.
        TestHost.tick(level, 39);
        assertEquals(now, source.lastWarbandSignalAt());
        TestHost.tick(level, 1);
        assertEquals(now + 40, source.lastWarbandSignalAt());
    }

    @Test
    void tooFewParticipantsSendNothing() {
        // Only two mobs are present here, one below the required three.
        TestHost.loadServerConfig("[warbandTactics]\nminParticipants = 3\n");
        Zombie zombie = new Zombie(level);
        zombie.setTarget(player);
        TestHost.spawn(level, zombie, 8, 0);
        Skeleton skeleton = TestHost.spawn(level, new Skeleton(level), 0, 12);

        TestHost.tick(level, 1);

        assertEquals(WarbandIntent.NONE, SmartMobData.memory(zombie).warbandIntent(level.getGameTime()));
        assertEquals(WarbandIntent.NONE, SmartMobData.memory(skeleton).warbandIntent(level.getGameTime()));
    }
}
