// Stand-in for net.neoforged.neoforge.event.entity.living.LivingDeathEvent (NeoForge), which cannot be had here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * Cannot be cancelled, unlike NeoForge's.
 */
public class LivingDeathEvent extends Event {
    private final LivingEntity entity;

    public LivingDeathEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
