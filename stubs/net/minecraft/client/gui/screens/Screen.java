// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft), which cannot be had here.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * A screen and the widgets on it; nothing is drawn.
 */
public class Screen {
    private final List<GuiEventListener> children = new ArrayList<>();

    public List<GuiEventListener> children() {
        return children;
    }
}
