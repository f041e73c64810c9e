/*
 * Immutable settings for warband coordination: radius, signal lifetime, command cooldown, minimum
 * participants and a core-trio restriction.
 */
package com.lornevex.hostiletactics.ai;

import com.lornevex.hostiletactics.config.ThreatProfile;

public record WarbandTacticsProfile(
        boolean enabled,
        int radius,
        int signalTtlTicks,
        int commandCooldownTicks,
        int minParticipants,
        boolean coreTrioOnly
) {
    public static WarbandTacticsProfile defaults() {
        return new WarbandTacticsProfile(true, 16, 80, 40, 2, true);
    }

    /**
     * Radius, signal ttl and command cooldown each pass through the matching ThreatProfile
     * scaling. Enabled, minParticipants and coreTrioOnly are copied unchanged.
     */
    public WarbandTacticsProfile scaled(ThreatProfile threatProfile) {
        return new WarbandTacticsProfile(
                enabled,
                threatProfile.radius(radius),
                threatProfile.memoryTtlTicks(signalTtlTicks),
                threatProfile.cooldownTicks(commandCooldownTicks),
                minParticipants,
                coreTrioOnly
        );
    }
}
