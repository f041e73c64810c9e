/*
 * Lets one hostile mob share where its target is with allied mobs around it, so that each ally
 * takes a role-specific intent. broadcast checks the source's cooldown and builds a signal from
 * its perception and memory. It then gathers living allies of allowed types within the configured
 * radius and, if enough mobs take part, writes the signal into the memory of the source and of
 * each ally. Settings are rebuilt from config and scaled by the world's game rules on every call.
 * intentFor and createSignal are static and depend only on their arguments.
 */
package com.lornevex.hostiletactics.goal;

import com.lornevex.hostiletactics.ai.PerceptionSnapshot;
import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.ai.TacticalMobType;
import com.lornevex.hostiletactics.ai.Vec3i;
import com.lornevex.hostiletactics.ai.WarbandIntent;
import com.lornevex.hostiletactics.ai.WarbandSignal;
import com.lornevex.hostiletactics.ai.WarbandTacticsProfile;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.debug.HostileTacticsDebug;
import com.lornevex.hostiletactics.platform.MobTypeResolver;
import com.lornevex.hostiletactics.platform.SmartMobData;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public final class WarbandCoordinator {
    public void broadcast(Mob source, TacticalMobType sourceType, SmartMobMemory sourceMemory, PerceptionSnapshot perception) {
        WarbandTacticsProfile profile = profile(source);
        long now = source.level().getGameTime();

        // The cooldown is checked first so that a mob that signalled recently skips both signal
        // building and the entity query.
        if (!sourceMemory.canWarbandSignal(now, profile.commandCooldownTicks())) {
            return;
        }

        Optional<WarbandSignal> maybeSignal = createSignal(sourceType, perception, sourceMemory, profile);

        if (maybeSignal.isEmpty()) {
            return;
        }

        WarbandSignal signal = maybeSignal.orElseThrow();
        // inflate widens the box by the radius on every side, so the search area is the mob's box
        // plus radius in each direction.
        AABB bounds = source.getBoundingBox().inflate(profile.radius());
        // Excludes the source itself, dead mobs and unresolvable mobs. When coreTrioOnly is set,
        // it also excludes types outside the trio, using the same rule applied to the source.
        List<Mob> allies = source.level().getEntitiesOfClass(
                Mob.class,
                bounds,
                candidate -> candidate != source
                        && candidate.isAlive()
                        && MobTypeResolver.resolve(candidate)
                        .map(type -> isAllowedSource(type, profile))
                        .orElse(false)
        );

        // The +1 counts the source, so a minParticipants of 3 needs at least 2 allies.
        if (allies.size() + 1 < profile.minParticipants()) {
            return;
        }

        // The source stores its own role intent rather than the raw signal intent, so a skeleton
        // source remembers CROSSFIRE, not PRESSURE.
        sourceMemory.rememberWarband(signal.focus(), intentFor(sourceType, signal.intent()), now, profile.signalTtlTicks());
        // The cooldown is marked only once a signal actually goes out, so a failed attempt above
        // can be retried on a later tick.
        sourceMemory.markWarbandSignal(now);
        HostileTacticsDebug.logDecision(source, "WARBAND_SIGNAL:intent=" + signal.intent() + " focus=" + signal.focus());

        // May be null; applySignalToAlly then only writes the focus and intent.
        LivingEntity target = source.getTarget();

        for (Mob ally : allies) {
            // Resolved again because the filter keeps no type. Every mob here passed a resolve in
            // the filter, so ifPresent always runs.
            MobTypeResolver.resolve(ally).ifPresent(allyType -> applySignalToAlly(ally, allyType, target, signal, profile.signalTtlTicks(), now));
        }
    }

    /**
     * Stores the ally's role intent and the focus as a heard position. It records a sighting, and
     * may hand over the target, only when the ally itself has line of sight to that target.
     */
    private void applySignalToAlly(Mob ally, TacticalMobType allyType, LivingEntity target, WarbandSignal signal, int ttlTicks, long now) {
        WarbandIntent intent = intentFor(allyType, signal.intent());
        // Spiders, pillagers and endermen map to NONE and receive nothing from the signal, not
        // even the heard position.
        if (intent == WarbandIntent.NONE) {
            return;
        }

        SmartMobMemory allyMemory = SmartMobData.memory(ally);
        allyMemory.rememberWarband(signal.focus(), intent, now, ttlTicks);
        allyMemory.rememberHeard(signal.focus(), now, ttlTicks);

        // The line-of-sight check stops allies from learning a target position they could not
        // perceive themselves. An ally's existing target is never replaced.
        if (target != null && target.isAlive() && ally.getSensing().hasLineOfSight(target)) {
            allyMemory.rememberSeen(MinecraftPerception.toVec(target.blockPosition()), now, ttlTicks);
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }
    }

    /**
     * createSignal always emits PRESSURE, so only whether the signal intent is NONE matters here.
     * The receiver type alone picks the role. The switch has no default, so a new enum constant
     * will not compile until it is mapped.
     */
    public static WarbandIntent intentFor(TacticalMobType receiverType, WarbandIntent signalIntent) {
        if (signalIntent == WarbandIntent.NONE) {
            return WarbandIntent.NONE;
        }
        return switch (receiverType) {
            case ZOMBIE -> WarbandIntent.PIN;
            case SKELETON, PIGLIN -> WarbandIntent.CROSSFIRE;
            case CREEPER -> WarbandIntent.REAR_PRESSURE;
            case SPIDER, PILLAGER, ENDERMAN -> WarbandIntent.NONE;
        };
    }

    /**
     * Returns empty when warbands are disabled, when the source type is not allowed, or when there
     * is no focus. Otherwise the signal is stamped with the perception's game time.
     */
    public static Optional<WarbandSignal> createSignal(TacticalMobType sourceType, PerceptionSnapshot perception, SmartMobMemory sourceMemory, WarbandTacticsProfile profile) {
        if (!profile.enabled() || !isAllowedSource(sourceType, profile)) {
            return Optional.empty();
        }

        Vec3i focus = honestFocus(perception, sourceMemory);
        if (focus == null) {
            return Optional.empty();
        }

        return Optional.of(new WarbandSignal(focus, WarbandIntent.PRESSURE, perception.gameTime()));
    }

    // Visible target first, then the last sighting, then the last heard position.
    private static Vec3i honestFocus(PerceptionSnapshot perception, SmartMobMemory sourceMemory) {
        // The null check covers a snapshot that reports the target as visible but carries no
        // position.
        if (perception.visibleTarget() && perception.targetPosition() != null) {
            return perception.targetPosition();
        }

        Vec3i lastSeen = sourceMemory.lastSeenPosition(perception.gameTime());
        if (lastSeen != null) {
            return lastSeen;
        }

        // If both memory lookups return null, the result is null, and createSignal turns that into
        // an empty signal.
        return sourceMemory.lastHeardPosition(perception.gameTime());
    }

    /**
     * With coreTrioOnly off, every type passes. With it on, piglins are excluded even though
     * intentFor gives them CROSSFIRE as receivers.
     */
    private static boolean isAllowedSource(TacticalMobType type, WarbandTacticsProfile profile) {
        return type == TacticalMobType.ZOMBIE
                || type == TacticalMobType.SKELETON
                || type == TacticalMobType.CREEPER
                || !profile.coreTrioOnly();
    }

    /**
     * Built fresh on each broadcast, so config and game-rule changes apply on the next call.
     */
    private WarbandTacticsProfile profile(Mob source) {
        return new WarbandTacticsProfile(
                HostileTacticsConfig.WARBAND_ENABLED.get(),
                HostileTacticsConfig.WARBAND_RADIUS.get(),
                HostileTacticsConfig.WARBAND_SIGNAL_TTL_TICKS.get(),
                HostileTacticsConfig.WARBAND_COMMAND_COOLDOWN_TICKS.get(),
                HostileTacticsConfig.WARBAND_MIN_PARTICIPANTS.get(),
                HostileTacticsConfig.WARBAND_CORE_TRIO_ONLY.get()
        ).scaled(HostileTacticsGameRules.profile(source.level()));
    }
}
