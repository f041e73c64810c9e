// Stand-in for net.minecraft.world.entity.ai.Brain (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * Timed memories: each counts down once a tick and is forgotten when its time runs out.
 */
public class Brain {
    private final Map<MemoryModuleType<?>, TimedMemory> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Any unset type gives empty here, while Minecraft's Brain throws for a memory type the
        // brain has not registered.
        TimedMemory memory = memories.get(type);
        return memory == null ? Optional.empty() : Optional.of((U) memory.value);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        memories.put(type, new TimedMemory(value, ticks));
    }

    public void tick() {
        Iterator<TimedMemory> iterator = memories.values().iterator();
        while (iterator.hasNext()) {
            TimedMemory memory = iterator.next();
            if (--memory.ticksLeft <= 0) {
                iterator.remove();
            }
        }
    }

    private static final class TimedMemory {
        private final Object value;
        private long ticksLeft;

        private TimedMemory(Object value, long ticksLeft) {
            this.value = value;
            this.ticksLeft = ticksLeft;
        }
    }
}
