/*
 * Defines three threat tiers, each pairing the integer stored in the game rule with a translation
 * key and a fixed ThreatProfile. NORMAL's multipliers are all 1.0 with no creeper bonus. HARD and
 * UNBEARABLE shorten cooldowns and widen radius and memory, and only UNBEARABLE lowers the zombie
 * horde threshold.
 */
package com.lornevex.hostiletactics.config;

import net.minecraft.network.chat.Component;

public enum ThreatLevel {
    NORMAL(0, "hostiletactics.threat.normal", new ThreatProfile(1.0, 1.0, 1.0, 0.0, false)),
    HARD(1, "hostiletactics.threat.hard", new ThreatProfile(0.75, 1.25, 1.25, 0.10, false)),
    UNBEARABLE(2, "hostiletactics.threat.unbearable", new ThreatProfile(0.55, 1.50, 1.50, 0.20, true));

    private final int id;
    private final String translationKey;
    private final ThreatProfile profile;

    ThreatLevel(int id, String translationKey, ThreatProfile profile) {
        this.id = id;
        this.translationKey = translationKey;
        this.profile = profile;
    }

    /**
     * Searches the ids in order; any value other than 0, 1 or 2, such as a negative rule setting,
     * falls back to NORMAL.
     */
    public static ThreatLevel fromGameRuleValue(int value) {
        for (ThreatLevel level : values()) {
            if (level.id == value) {
                return level;
            }
        }
        return NORMAL;
    }

    public int id() {
        return this.id;
    }

    public String translationKey() {
        return this.translationKey;
    }

    /**
     * Derives a second key by suffix, e.g. hostiletactics.threat.hard becomes
     * hostiletactics.threat.hard.info.
     */
    public String infoTranslationKey() {
        return this.translationKey + ".info";
    }

    public Component displayName() {
        return Component.translatable(this.translationKey);
    }

    public ThreatProfile profile() {
        return this.profile;
    }
}
