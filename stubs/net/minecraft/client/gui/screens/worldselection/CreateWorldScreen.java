// Stand-in for net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (Minecraft), which cannot be had here.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState = new WorldCreationUiState();

    public WorldCreationUiState getUiState() {
        return uiState;
    }
}
