/*
 * Declares the mod's config schema on one shared NeoForge ModConfigSpec builder. Each static field
 * registers one entry with a comment, a key path and a default; numeric entries also get an
 * allowed range. SPEC is then built from the builder. Java runs static initializers in textual
 * order, so BUILDER must come first and every entry must appear above SPEC. Dotted keys nest
 * entries into sections such as mobs, worldInteraction, perception, warbandTactics and the per-mob
 * tactics tables. Other code reads settings through these value handles once the config has
 * loaded.
 */
package com.lornevex.hostiletactics.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class HostileTacticsConfig {

    /**
     * Must be declared before every entry, including the mobToggle calls, because each entry
     * chains off this builder during static initialization.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * defineEnum stores the constant's name in the file, so a value that names no Intensity
     * constant fails validation and is corrected back to CINEMATIC.
     */
    public static final ModConfigSpec.EnumValue<Intensity> INTENSITY = BUILDER
            .comment("Overall behavior profile. v0.1 defaults to cinematic pressure, not hardcore punishment.")
            .defineEnum("intensity", Intensity.CINEMATIC);

    /**
     * Keys with no dot, like this one and intensity, sit at the root of the config file rather
     * than inside a section.
     */
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING = BUILDER
            .comment("Whether tactical decisions are logged when debug commands enable runtime debug.")
            .define("debugLogging", false);

    public static final ModConfigSpec.BooleanValue ENABLE_ZOMBIES = mobToggle("zombies", true);
    public static final ModConfigSpec.BooleanValue ENABLE_SKELETONS = mobToggle("skeletons", true);
    public static final ModConfigSpec.BooleanValue ENABLE_PIGLINS = mobToggle("piglins", true);
    public static final ModConfigSpec.BooleanValue ENABLE_CREEPERS = mobToggle("creepers", true);
    public static final ModConfigSpec.BooleanValue ENABLE_SPIDERS = mobToggle("spiders", true);
    public static final ModConfigSpec.BooleanValue ENABLE_PILLAGERS = mobToggle("pillagers", true);
    public static final ModConfigSpec.BooleanValue ENABLE_ENDERMEN = mobToggle("endermen", true);

    public static final ModConfigSpec.BooleanValue ACTIVE_WORLD_INTERACTION = BUILDER
            .comment("Allow smart mobs to place, break, or move allowed blocks when Minecraft mobGriefing also permits it.")
            .define("worldInteraction.active", true);

    /**
     * With only OFF and CINEMATIC defined, this setting chooses between no block changes and
     * sparse ones. It is a separate key from worldInteraction.active above.
     */
    public static final ModConfigSpec.EnumValue<WorldInteractionMode> WORLD_INTERACTION_MODE = BUILDER
            .comment("How boldly mobs may interact with blocks. OFF disables all block changes; CINEMATIC keeps changes sparse and readable.")
            .defineEnum("worldInteraction.mode", WorldInteractionMode.CINEMATIC);

    /**
     * Ticks run at twenty per second, so the default 80 is four seconds and the allowed range
     * spans one second to one minute. A file value outside 20..1200 is reset to the default when
     * the config is corrected.
     */
    public static final ModConfigSpec.IntValue WORLD_INTERACTION_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between block interactions per mob.")
            .defineInRange("worldInteraction.cooldownTicks", 80, 20, 1200);

    /**
     * The default 1800 ticks is ninety seconds, and the ceiling of 3600 caps the setting at three
     * minutes.
     */
    public static final ModConfigSpec.IntValue MEMORY_TTL_TICKS = BUILDER
            .comment("Default short memory lifetime for last seen/heard signals.")
            .defineInRange("perception.memoryTtlTicks", 1800, 20, 3600);

    public static final ModConfigSpec.IntValue PERCEPTION_RANGE = BUILDER
            .comment("Maximum range for local smart mob perception scans.")
            .defineInRange("perception.range", 24, 6, 64);

    public static final ModConfigSpec.BooleanValue WARBAND_ENABLED = BUILDER
            .comment("Allow local cross-mob coordination between core hostile mobs.")
            .define("warbandTactics.enabled", true);

    /**
     * Kept separate from the per-mob group radii below: with defaults the warband uses 16 blocks,
     * zombies 14, skeletons 14 and spiders 12, all bounded to 4..32.
     */
    public static final ModConfigSpec.IntValue WARBAND_RADIUS = BUILDER
            .comment("Radius in blocks for local Warband coordination.")
            .defineInRange("warbandTactics.radius", 16, 4, 32);

    /**
     * The default 80 ticks is four seconds, twice the default 40-tick broadcast cooldown below. So
     * with defaults, a mob may send a new signal while its previous one is still within its
     * lifetime.
     */
    public static final ModConfigSpec.IntValue WARBAND_SIGNAL_TTL_TICKS = BUILDER
            .comment("Ticks that a short Warband focus signal remains useful.")
            .defineInRange("warbandTactics.signalTtlTicks", 80, 20, 400);

    public static final ModConfigSpec.IntValue WARBAND_COMMAND_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between Warband signal broadcasts per mob.")
            .defineInRange("warbandTactics.commandCooldownTicks", 40, 10, 400);

    /**
     * The range floor of 2 keeps the configured count at two or more, and the ceiling is 8.
     */
    public static final ModConfigSpec.IntValue WARBAND_MIN_PARTICIPANTS = BUILDER
            .comment("Minimum total core-trio participants before a Warband signal is emitted.")
            .defineInRange("warbandTactics.minParticipants", 2, 2, 8);

    public static final ModConfigSpec.BooleanValue WARBAND_CORE_TRIO_ONLY = BUILDER
            .comment("Limit v0.7 Warband coordination to zombies, skeletons, and creepers.")
            .define("warbandTactics.coreTrioOnly", true);

    public static final ModConfigSpec.BooleanValue ZOMBIE_SURROUND = BUILDER
            .comment("Allow zombie hordes to spread around visible targets instead of forming a single pile.")
            .define("zombieTactics.surround", true);

    public static final ModConfigSpec.BooleanValue ZOMBIE_ROLE_COORDINATION = BUILDER
            .comment("Allow local zombie callers to share honest last seen/heard signals with nearby zombies.")
            .define("zombieTactics.roleCoordination", true);

    public static final ModConfigSpec.BooleanValue ZOMBIE_ANTI_STUCK = BUILDER
            .comment("Allow blocked or crowded zombies to make short sidesteps without changing vanilla attack goals.")
            .define("zombieTactics.antiStuck", true);

    public static final ModConfigSpec.IntValue ZOMBIE_GROUP_RADIUS = BUILDER
            .comment("Radius in blocks for local zombie horde coordination.")
            .defineInRange("zombieTactics.groupRadius", 14, 4, 32);

    /**
     * Zombie cooldowns share a 20..400 tick range. The default 60 is three seconds between caller
     * shares, and the unstuck default of 40 is two seconds between sidesteps.
     */
    public static final ModConfigSpec.IntValue ZOMBIE_CALLER_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between local caller signal shares per zombie.")
            .defineInRange("zombieTactics.callerCooldownTicks", 60, 20, 400);

    public static final ModConfigSpec.IntValue ZOMBIE_UNSTUCK_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between anti-stuck sidesteps per zombie.")
            .defineInRange("zombieTactics.unstuckCooldownTicks", 40, 20, 400);

    public static final ModConfigSpec.IntValue ZOMBIE_FLANK_DISTANCE = BUILDER
            .comment("Preferred side offset in blocks for zombie flankers.")
            .defineInRange("zombieTactics.flankDistance", 5, 2, 10);

    public static final ModConfigSpec.BooleanValue ZOMBIE_REPLACE_VANILLA_ATTACK_GOAL = BUILDER
            .comment("Replace vanilla zombie melee combat AI with one Hostile Tactics goal that owns movement, look, and melee timing.")
            .define("zombieTactics.replaceVanillaAttackGoal", true);

    public static final ModConfigSpec.BooleanValue ZOMBIE_GROUP_UP = BUILDER
            .comment("Allow one or two nearby zombies to rally before switching into horde surround at the preferred group size.")
            .define("zombieTactics.groupUp", true);

    /**
     * Counts the whole group. With the default 3, one zombie plus two others reaches it. Its 2..8
     * range matches WARBAND_MIN_PARTICIPANTS.
     */
    public static final ModConfigSpec.IntValue ZOMBIE_PREFERRED_GROUP_SIZE = BUILDER
            .comment("Total zombies wanted before full horde surround behavior starts.")
            .defineInRange("zombieTactics.preferredGroupSize", 3, 2, 8);

    /**
     * The default 18 blocks exceeds the 14-block ZOMBIE_GROUP_RADIUS; both settings share the same
     * 4..32 bounds.
     */
    public static final ModConfigSpec.IntValue ZOMBIE_RALLY_RADIUS = BUILDER
            .comment("Radius in blocks for finding nearby zombies to rally with before surrounding.")
            .defineInRange("zombieTactics.rallyRadius", 18, 4, 32);

    public static final ModConfigSpec.BooleanValue SKELETON_POSITIONING = BUILDER
            .comment("Allow skeletons to seek better height, cover, and spacing positions.")
            .define("skeletonTactics.positioning", true);

    public static final ModConfigSpec.BooleanValue SKELETON_GROUP_COORDINATION = BUILDER
            .comment("Allow skeletons that see a target to share local crossfire signals with nearby skeletons.")
            .define("skeletonTactics.groupCoordination", true);

    /**
     * With defaults the preferred band is 8 to 18 blocks. Each bound is range-checked on its own:
     * the minimum within 4..32 and the maximum within 8..48.
     */
    public static final ModConfigSpec.IntValue SKELETON_PREFERRED_MIN_RANGE = BUILDER
            .comment("Minimum preferred skeleton combat range in blocks.")
            .defineInRange("skeletonTactics.preferredMinRange", 8, 4, 32);

    public static final ModConfigSpec.IntValue SKELETON_PREFERRED_MAX_RANGE = BUILDER
            .comment("Maximum preferred skeleton combat range in blocks.")
            .defineInRange("skeletonTactics.preferredMaxRange", 18, 8, 48);

    /**
     * The default 9 is one block beyond the default 8-block preferred minimum range.
     */
    public static final ModConfigSpec.IntValue SKELETON_KEEP_RANGE_DISTANCE = BUILDER
            .comment("Visible targets at or inside this distance make skeletons actively back up.")
            .defineInRange("skeletonTactics.keepRangeDistance", 9, 4, 16);

    public static final ModConfigSpec.IntValue SKELETON_RETREAT_DISTANCE = BUILDER
            .comment("Blocks skeletons try to move when keeping range or falling back from a bad position.")
            .defineInRange("skeletonTactics.retreatDistance", 6, 3, 12);

    /**
     * The default 12 ticks is 0.6 seconds between attempts; the 8..60 range spans 0.4 to 3
     * seconds.
     */
    public static final ModConfigSpec.IntValue SKELETON_REPOSITION_PULSE_TICKS = BUILDER
            .comment("Ticks between skeleton vantage and crossfire reposition attempts.")
            .defineInRange("skeletonTactics.repositionPulseTicks", 12, 8, 60);

    public static final ModConfigSpec.BooleanValue SKELETON_REPLACE_VANILLA_BOW_GOAL = BUILDER
            .comment("Replace vanilla skeleton bow AI with one Hostile Tactics goal that owns movement, look, and fair bow timing.")
            .define("skeletonTactics.replaceVanillaBowGoal", true);

    public static final ModConfigSpec.IntValue SKELETON_VANTAGE_SCAN_RADIUS = BUILDER
            .comment("Radius in blocks for skeleton height and cover position scans.")
            .defineInRange("skeletonTactics.vantageScanRadius", 10, 4, 20);

    public static final ModConfigSpec.IntValue SKELETON_GROUP_RADIUS = BUILDER
            .comment("Radius in blocks for local skeleton crossfire coordination.")
            .defineInRange("skeletonTactics.groupRadius", 14, 4, 32);

    public static final ModConfigSpec.BooleanValue CREEPER_AMBUSH = BUILDER
            .comment("Allow creepers to use cover and darkness for short ambush approach pulses.")
            .define("creeperTactics.ambush", true);

    public static final ModConfigSpec.BooleanValue CREEPER_REPLACE_VANILLA_COMBAT_GOALS = BUILDER
            .comment("Replace vanilla creeper swell and melee combat goals with one Hostile Tactics goal that owns movement, look, and fair fuse control.")
            .define("creeperTactics.replaceVanillaCombatGoals", true);

    public static final ModConfigSpec.BooleanValue CREEPER_SMART_FUSE = BUILDER
            .comment("Allow creepers to stop swelling only when the explosion would clearly be wasted.")
            .define("creeperTactics.smartFuse", true);

    public static final ModConfigSpec.BooleanValue CREEPER_REAR_APPROACH = BUILDER
            .comment("Allow creepers with line of sight to sometimes prioritize moving behind the target's view direction.")
            .define("creeperTactics.rearApproach", true);

    /**
     * A double in 0.0..1.0 inclusive, where the default 0.65 reads as a 65 percent chance.
     */
    public static final ModConfigSpec.DoubleValue CREEPER_REAR_APPROACH_CHANCE = BUILDER
            .comment("Chance that a visible creeper chooses rear approach during a short role lock. This should stay below 1.0 for readability.")
            .defineInRange("creeperTactics.rearApproachChance", 0.65D, 0.0D, 1.0D);

    public static final ModConfigSpec.IntValue CREEPER_REAR_APPROACH_DISTANCE = BUILDER
            .comment("Preferred distance in blocks behind the target's current look direction.")
            .defineInRange("creeperTactics.rearApproachDistance", 4, 2, 8);

    public static final ModConfigSpec.IntValue CREEPER_PRESSURE_ASSIST_RADIUS = BUILDER
            .comment("Radius in blocks for counting nearby hostile pressure that makes rear approach more relevant.")
            .defineInRange("creeperTactics.pressureAssistRadius", 10, 4, 24);

    /**
     * The default 60 ticks is three seconds between pulses, and the floor of 20 keeps at least one
     * second between them.
     */
    public static final ModConfigSpec.IntValue CREEPER_REPOSITION_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between creeper tactical movement pulses.")
            .defineInRange("creeperTactics.repositionCooldownTicks", 60, 20, 400);

    /**
     * The 0..15 range matches Minecraft's sixteen light levels. Because the comparison is "below",
     * a threshold of 0 leaves no raw light level under it.
     */
    public static final ModConfigSpec.IntValue CREEPER_AMBUSH_LIGHT_THRESHOLD = BUILDER
            .comment("Raw light level below which creepers may prefer an ambush approach.")
            .defineInRange("creeperTactics.ambushLightThreshold", 8, 0, 15);

    public static final ModConfigSpec.BooleanValue SPIDER_REPLACE_VANILLA_ATTACK_GOAL = BUILDER
            .comment("Replace vanilla spider melee combat AI with one Hostile Tactics goal that owns movement, look, and vanilla-like melee timing.")
            .define("spiderTactics.replaceVanillaAttackGoal", true);

    public static final ModConfigSpec.BooleanValue SPIDER_PACK_COORDINATION = BUILDER
            .comment("Allow nearby spiders to spread out and pressure as a local pack.")
            .define("spiderTactics.packCoordination", true);

    public static final ModConfigSpec.BooleanValue SPIDER_WEB_TRAPS = BUILDER
            .comment("Allow spiders to use existing fair cobweb trap placement when world interaction rules permit it.")
            .define("spiderTactics.webTraps", true);

    public static final ModConfigSpec.BooleanValue SPIDER_CUT_OFF_RETREAT = BUILDER
            .comment("Allow spider packs to move toward cutoff points ahead or beside a visible moving target.")
            .define("spiderTactics.cutOffRetreat", true);

    public static final ModConfigSpec.IntValue SPIDER_GROUP_RADIUS = BUILDER
            .comment("Radius in blocks for local spider pack coordination.")
            .defineInRange("spiderTactics.groupRadius", 12, 4, 32);

    public static final ModConfigSpec.IntValue SPIDER_REPOSITION_PULSE_TICKS = BUILDER
            .comment("Ticks between spider pack reposition attempts.")
            .defineInRange("spiderTactics.repositionPulseTicks", 16, 8, 80);

    public static final ModConfigSpec.BooleanValue ENDERMAN_REPLACE_VANILLA_COMBAT_GOAL = BUILDER
            .comment("Replace vanilla enderman melee combat movement with one Hostile Tactics goal that owns movement, look, and fair disruption timing.")
            .define("endermanTactics.replaceVanillaCombatGoal", true);

    public static final ModConfigSpec.BooleanValue ENDERMAN_VEHICLE_ESCAPE = BUILDER
            .comment("Allow angry or recently attacked endermen trapped in boats or minecarts to dismount after a short readable delay.")
            .define("endermanTactics.vehicleEscape", true);

    public static final ModConfigSpec.BooleanValue ENDERMAN_LOW_CEILING_COUNTER = BUILDER
            .comment("Allow endermen to recognize visible low-ceiling shelters and pressure openings instead of walking into impossible spaces.")
            .define("endermanTactics.lowCeilingCounter", true);

    public static final ModConfigSpec.BooleanValue ENDERMAN_BLOCK_DISRUPTION = BUILDER
            .comment("Allow limited low-ceiling disruption when normal mobGriefing and Hostile Tactics world-interaction rules permit it.")
            .define("endermanTactics.blockDisruption", true);

    /**
     * The minimum and maximum delays each have their own range (0..100 and 0..200). The defaults
     * give a 10 to 30 tick window, half a second to one and a half seconds.
     */
    public static final ModConfigSpec.IntValue ENDERMAN_VEHICLE_ESCAPE_DELAY_MIN_TICKS = BUILDER
            .comment("Minimum readable delay before a trapped enderman escapes a boat or minecart.")
            .defineInRange("endermanTactics.vehicleEscapeDelayMinTicks", 10, 0, 100);

    public static final ModConfigSpec.IntValue ENDERMAN_VEHICLE_ESCAPE_DELAY_MAX_TICKS = BUILDER
            .comment("Maximum readable delay before a trapped enderman escapes a boat or minecart.")
            .defineInRange("endermanTactics.vehicleEscapeDelayMaxTicks", 30, 0, 200);

    /**
     * The default 60 ticks is three seconds, and the floor of 10 ticks keeps at least half a
     * second between tactical teleports.
     */
    public static final ModConfigSpec.IntValue ENDERMAN_TELEPORT_COOLDOWN_TICKS = BUILDER
            .comment("Minimum ticks between Hostile Tactics enderman tactical teleports.")
            .defineInRange("endermanTactics.teleportCooldownTicks", 60, 10, 400);

    public static final ModConfigSpec.IntValue ENDERMAN_CEILING_PROBE_RADIUS = BUILDER
            .comment("Radius in blocks for finding fair low-ceiling shelter edge positions.")
            .defineInRange("endermanTactics.ceilingProbeRadius", 4, 2, 8);

    /**
     * Built after every define call, so the resulting spec holds all entries above it. An entry
     * defined below this line would not be part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private HostileTacticsConfig() {
    }

    /**
     * Derives both the key and the comment from the path. For example, "zombies" yields key
     * mobs.zombies with the comment "Enable Hostile Tactics behavior for zombies.", and each of
     * the seven toggles above goes through here.
     */
    private static ModConfigSpec.BooleanValue mobToggle(String path, boolean defaultValue) {
        return BUILDER
                .comment("Enable Hostile Tactics behavior for " + path + ".")
                .define("mobs." + path, defaultValue);
    }

    /**
     * The constant names are the values written to the config file, so renaming one makes existing
     * files holding that name fail validation for intensity.
     */
    public enum Intensity {
        CINEMATIC,
        SMART,
        HARDCORE
    }

    /**
     * OFF and CINEMATIC are the only values accepted for worldInteraction.mode; adding a constant
     * widens that set.
     */
    public enum WorldInteractionMode {
        OFF,
        CINEMATIC
    }
}
