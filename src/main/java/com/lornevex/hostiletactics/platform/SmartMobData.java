/*
 * Gives access to the per-entity SmartMobMemory attachment.
 */
package com.lornevex.hostiletactics.platform;

import com.lornevex.hostiletactics.ai.SmartMobMemory;
import com.lornevex.hostiletactics.registry.HostileTacticsAttachments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public final class SmartMobData {
    private SmartMobData() {
    }

    public static SmartMobMemory memory(Mob mob) {
        // getData creates the attachment on first access.
        return mob.getData(HostileTacticsAttachments.SMART_MOB_MEMORY);
    }

    public static SmartMobMemory existing(Entity entity) {
        // Returns null rather than creating memory, which lets the installer tell whether a mob
        // has already been set up.
        return entity.getExistingDataOrNull(HostileTacticsAttachments.SMART_MOB_MEMORY);
    }

    public static void clear(Entity entity) {
        // Replaces the memory with a fresh instance instead of removing the attachment.
        entity.setData(HostileTacticsAttachments.SMART_MOB_MEMORY, new SmartMobMemory());
    }
}
