// Stand-in for net.neoforged.neoforge.registries.RegisterEvent (NeoForge), which cannot be had here.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Posted by the host on each mod bus once, when registries take their entries.
 */
public class RegisterEvent extends Event {
}
