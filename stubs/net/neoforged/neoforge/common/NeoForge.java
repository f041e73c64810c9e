// Stand-in for net.neoforged.neoforge.common.NeoForge (NeoForge), which cannot be had here.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /**
     * The game bus, a real bus from the NeoForged bus library.
     */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
