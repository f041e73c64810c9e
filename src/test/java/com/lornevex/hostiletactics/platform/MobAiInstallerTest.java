/*
 * Checks which goals a mob's goal selector holds once the mob joins a level. Zombies, skeletons,
 * creepers, spiders and endermen each lose their vanilla combat goals for one smart goal of their
 * own, while piglins and pillagers get the generic TacticalMobGoal. A drowned keeps its
 * ZombieAttackGoal and gains the generic goal only once, even when it is added to the level a
 * second time. A zombie that already carries the installed tag still gets its goal. A no-AI mob
 * and a mob in a client-side level keep their vanilla goal, and the no-AI mob gets no tag. Every
 * assertion compares the selector's full ordered list of goal classes.
 */
package com.lornevex.hostiletactics.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lornevex.hostiletactics.TestHost;
import com.lornevex.hostiletactics.goal.SmartCreeperCombatGoal;
import com.lornevex.hostiletactics.goal.SmartEndermanDisruptorGoal;
import com.lornevex.hostiletactics.goal.SmartSkeletonBowGoal;
import com.lornevex.hostiletactics.goal.SmartSpiderMeleeGoal;
import com.lornevex.hostiletactics.goal.SmartZombieMeleeGoal;
import com.lornevex.hostiletactics.goal.TacticalMobGoal;

import java.util.List;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class MobAiInstallerTest {
    private final Level level = TestHost.flatWorld();

    @Test
    void joiningMobsTradeTheirVanillaCombatGoalsForTheSmartGoal() {
        // Each mob is spawned at its own x so that none of them overlap.
        assertGoals(TestHost.spawn(level, new Zombie(level), 0, 0), SmartZombieMeleeGoal.class);
        assertGoals(TestHost.spawn(level, new Skeleton(level), 2, 0), SmartSkeletonBowGoal.class);
        assertGoals(TestHost.spawn(level, new Creeper(level), 4, 0), SmartCreeperCombatGoal.class);
        assertGoals(TestHost.spawn(level, new Spider(level), 6, 0), SmartSpiderMeleeGoal.class);
        assertGoals(TestHost.spawn(level, new EnderMan(level), 8, 0), SmartEndermanDisruptorGoal.class);
        assertGoals(TestHost.spawn(level, new Piglin(level), 10, 0), TacticalMobGoal.class);
        assertGoals(TestHost.spawn(level, new Pillager(level), 12, 0), TacticalMobGoal.class);
    }

    @Test
    void drownedKeepsItsAttackGoalAndGetsTheGenericGoalOnce() {
        Drowned drowned = TestHost.spawn(level, new Drowned(level), 0, 0);
        // Adding the same drowned a second time is what checks that the generic goal is not
        // installed twice.
        level.addFreshEntity(drowned);

        assertGoals(drowned, TacticalMobGoal.class, ZombieAttackGoal.class);
    }

    @Test
    void aMobLoadedWithItsSavedTagGetsItsGoalsAgain() {
        Zombie reloaded = new Zombie(level);
        // The tag a saved mob would carry does not stop installation, since the assertion expects
        // the smart goal on a fresh entity.
        reloaded.addTag("hostile_tactics.goals_installed");

        assertGoals(TestHost.spawn(level, reloaded, 0, 0), SmartZombieMeleeGoal.class);
    }

    @Test
    void noAiMobsAndClientLevelsGetNothing() {
        Zombie noAi = new Zombie(level);
        noAi.setNoAi(true);
        TestHost.spawn(level, noAi, 0, 0);
        // Built with true, this level stands in for the client side, where installation is
        // expected to leave the zombie alone.
        Level client = new Level(true);
        Zombie onClient = TestHost.spawn(client, new Zombie(client), 0, 0);

        assertGoals(noAi, ZombieAttackGoal.class);
        assertGoals(onClient, ZombieAttackGoal.class);
        // An empty tag set shows the no-AI zombie was not even marked as installed.
        assertTrue(noAi.getTags().isEmpty());
    }

    private static void assertGoals(Mob mob, Class<?>... expected) {
        // Goals are mapped to their classes in selector order, so the comparison fails on any
        // extra, missing or reordered goal and names the mob type in its message.
        List<Class<?>> goals = mob.goalSelector.getAvailableGoals().stream().<Class<?>>map(Goal::getClass).toList();
        assertEquals(List.of(expected), goals, mob.getType().toString());
    }
}
