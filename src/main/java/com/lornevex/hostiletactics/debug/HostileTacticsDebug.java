/*
 * Gates decision logging on either a runtime flag or a config switch. The flag is volatile, so a
 * change made on one thread is seen by others. Each logged line carries the entity's UUID, its
 * type and the decision text.
 */
package com.lornevex.hostiletactics.debug;

import com.lornevex.hostiletactics.HostileTactics;
import com.lornevex.hostiletactics.config.HostileTacticsConfig;

import net.minecraft.world.entity.Entity;

public final class HostileTacticsDebug {
    private static volatile boolean enabled;

    private HostileTacticsDebug() {
    }

    public static boolean enabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logDecision(Entity entity, String decision) {
        if (enabled || HostileTacticsConfig.DEBUG_LOGGING.get()) {
            HostileTactics.LOGGER.info("[{}] {} -> {}", entity.getStringUUID(), entity.getType(), decision);
        }
    }
}
