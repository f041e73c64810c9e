/*
 * Attaches this mod's goals and memory to supported mobs. installIfSupported screens out
 * client-side, no-AI and already set-up mobs, resolves the tactical type and checks that the type
 * is enabled. install then creates the memory attachment and either swaps the mob's vanilla combat
 * goals for a specialised smart goal or adds the generic TacticalMobGoal. The tag added at the
 * end, together with existing memory, marks the mob as done.
 */
package com.lornevex.hostiletactics.platform;

import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.goal.SmartCreeperCombatGoal;
import com.lornevex.hostiletactics.goal.SmartEndermanDisruptorGoal;
import com.lornevex.hostiletactics.goal.SmartSkeletonBowGoal;
import com.lornevex.hostiletactics.goal.SmartSpiderMeleeGoal;
import com.lornevex.hostiletactics.goal.SmartZombieMeleeGoal;
import com.lornevex.hostiletactics.goal.TacticalMobGoal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;

public final class MobAiInstaller {
    /**
     * The tag is saved with the mob but the goals and memory are not, so a mob counts as set up only
     * while it holds both; a reloaded mob gets its goals again, and one joining again does not.
     */
    private static final String INSTALLED_TAG = "hostile_tactics.goals_installed";

    private MobAiInstaller() {
    }

    public static void installIfSupported(Mob mob) {
        // The tag alone is not enough, because it survives saving while the memory attachment and
        // goals do not. Both must be present to skip.
        if (mob.level().isClientSide() || mob.isNoAi() || (mob.getTags().contains(INSTALLED_TAG) && SmartMobData.existing(mob) != null)) {
            return;
        }

        MobTypeResolver.resolve(mob)
                .filter(MobTypeResolver::enabled)
                .ifPresent(type -> install(mob, type));
    }

    private static void install(Mob mob, TacticalMobType type) {
        // Called for its side effect of creating the attachment, so the existing check passes when
        // the mob joins again.
        SmartMobData.memory(mob);

        // The chain is first-match, and each branch needs the type, the Java class and a config
        // flag. A mob failing every branch gets the generic goal at priority 1 alongside its
        // vanilla goals. For example, a Drowned resolves to ZOMBIE but fails
        // supportsSmartZombieReplacement. Piglins and pillagers always land there.
        if (type == TacticalMobType.SKELETON
                && mob instanceof Skeleton skeleton
                && HostileTacticsConfig.SKELETON_REPLACE_VANILLA_BOW_GOAL.get()) {
            // The vanilla goal is removed before the replacement is added, so the two do not
            // compete for the same control slots.
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaSkeletonBowGoal);
            mob.goalSelector.addGoal(4, new SmartSkeletonBowGoal(skeleton));
        } else if (type == TacticalMobType.ZOMBIE
                && mob instanceof Zombie zombie
                && supportsSmartZombieReplacement(zombie)
                && HostileTacticsConfig.ZOMBIE_REPLACE_VANILLA_ATTACK_GOAL.get()) {
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaZombieAttackGoal);
            mob.goalSelector.addGoal(2, new SmartZombieMeleeGoal(zombie));
        } else if (type == TacticalMobType.CREEPER
                && mob instanceof Creeper creeper
                && HostileTacticsConfig.CREEPER_REPLACE_VANILLA_COMBAT_GOALS.get()) {
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaCreeperSwellGoal);
            // Both the swell and melee goals are removed, since the smart creeper goal takes over
            // both.
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaCreeperMeleeGoal);
            mob.goalSelector.addGoal(4, new SmartCreeperCombatGoal(creeper));
        } else if (type == TacticalMobType.SPIDER
                && mob instanceof Spider spider
                && HostileTacticsConfig.SPIDER_REPLACE_VANILLA_ATTACK_GOAL.get()
                && supportsSmartSpiderReplacement(mob.getClass())) {
            // Matches any MeleeAttackGoal, including subclasses.
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaSpiderMeleeGoal);
            mob.goalSelector.addGoal(4, new SmartSpiderMeleeGoal(spider));
        } else if (type == TacticalMobType.ENDERMAN
                && mob instanceof EnderMan enderMan
                && HostileTacticsConfig.ENDERMAN_REPLACE_VANILLA_COMBAT_GOAL.get()) {
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaEndermanMeleeGoal);
            // This goal is matched by its simple class name rather than instanceof. If no class
            // has that name, nothing is removed and the vanilla goal stays.
            mob.goalSelector.removeAllGoals(MobAiInstaller::isVanillaEndermanFreezeGoal);
            mob.goalSelector.addGoal(2, new SmartEndermanDisruptorGoal(enderMan));
        } else {
            mob.goalSelector.addGoal(1, new TacticalMobGoal(mob, type));
        }
        // Added after whichever branch ran, including the generic one.
        mob.addTag(INSTALLED_TAG);
    }

    public static boolean isVanillaSkeletonBowGoal(Goal goal) {
        return goal instanceof RangedBowAttackGoal;
    }

    public static boolean isVanillaZombieAttackGoal(Goal goal) {
        return goal instanceof ZombieAttackGoal;
    }

    public static boolean isVanillaCreeperSwellGoal(Goal goal) {
        return goal instanceof SwellGoal;
    }

    public static boolean isVanillaCreeperMeleeGoal(Goal goal) {
        return goal instanceof MeleeAttackGoal;
    }

    public static boolean isVanillaSpiderMeleeGoal(Goal goal) {
        return goal instanceof MeleeAttackGoal;
    }

    public static boolean isVanillaEndermanMeleeGoal(Goal goal) {
        return goal instanceof MeleeAttackGoal;
    }

    public static boolean isVanillaEndermanFreezeGoal(Goal goal) {
        return "EndermanFreezeWhenLookedAt".equals(goal.getClass().getSimpleName());
    }

    public static boolean supportsSmartSpiderReplacement(Class<?> mobClass) {
        // True for Spider and any subclass of it.
        return Spider.class.isAssignableFrom(mobClass);
    }

    private static boolean supportsSmartZombieReplacement(Zombie zombie) {
        // These two Zombie subclasses keep their vanilla attack goals and fall through to the
        // generic goal.
        return !(zombie instanceof Drowned) && !(zombie instanceof ZombifiedPiglin);
    }
}
