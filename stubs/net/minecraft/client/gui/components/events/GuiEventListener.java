// Stand-in for net.minecraft.client.gui.components.events.GuiEventListener (Minecraft), which cannot be had here.
package net.minecraft.client.gui.components.events;

/**
 * Something on a screen that takes input; the stand-in has no mouse or keyboard, so it only marks.
 */
public interface GuiEventListener {
}
