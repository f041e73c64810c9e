// Stand-in for net.minecraft.client.gui.screens.worldselection.WorldCreationUiState (Minecraft), which cannot be had here.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.GameRules;

/**
 * The choices of a world being created, among them the game rules it will start with.
 */
public class WorldCreationUiState {
    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() {
        return gameRules;
    }
}
