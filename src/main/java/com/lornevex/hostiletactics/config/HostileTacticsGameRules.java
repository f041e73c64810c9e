/*
 * Registers an integer game rule in the mobs category whose default is NORMAL's id, and maps a
 * level's value of it to a ThreatLevel and its ThreatProfile. The key is created when the class
 * initialises, so register() only has to make the class load.
 */
package com.lornevex.hostiletactics.config;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class HostileTacticsGameRules {
    public static final GameRules.Key<GameRules.IntegerValue> THREAT_LEVEL = GameRules.register(
            "hostileTacticsThreatLevel",
            GameRules.Category.MOBS,
            GameRules.IntegerValue.create(ThreatLevel.NORMAL.id())
    );

    private HostileTacticsGameRules() {
    }

    public static void register() {
        // Static registration is enough; calling this only loads the class.
    }

    /**
     * A null level gives NORMAL, and rule values with no matching tier also fall back to NORMAL
     * through fromGameRuleValue.
     */
    public static ThreatLevel get(Level level) {
        if (level == null) {
            return ThreatLevel.NORMAL;
        }
        return ThreatLevel.fromGameRuleValue(level.getGameRules().getInt(THREAT_LEVEL));
    }

    public static ThreatProfile profile(Level level) {
        return get(level).profile();
    }
}
