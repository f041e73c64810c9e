/*
 * Adds a threat-level cycle button to the Create World screen. After the screen has initialized
 * its own widgets, the client event handler builds a button whose starting value is read from the
 * pending world's threat-level game rule. Each change writes the chosen level's id back into that
 * same rule, so the choice is stored in the new world's game rules rather than in this class.
 */
package com.lornevex.hostiletactics.client;

import com.lornevex.hostiletactics.HostileTactics;
import com.lornevex.hostiletactics.config.HostileTacticsGameRules;
import com.lornevex.hostiletactics.config.ThreatLevel;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = HostileTactics.MODID, value = Dist.CLIENT)
public final class HostileTacticsWorldCreationUi {

    /**
     * Translated label shown on the button before the current level's display name.
     */
    private static final Component SMART_MOBS = Component.translatable("hostiletactics.create_world.smart_mobs");

    private HostileTacticsWorldCreationUi() {
    }

    /**
     * Puts the button on the Create World screen once the screen has laid out its own widgets.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof CreateWorldScreen screen) {
            // Init.Post fires again each time the screen re-runs init, so a fresh button is built
            // and added each time.
            event.addListener(createThreatButton(screen));
        }
    }

    public static CycleButton<ThreatLevel> createThreatButton(CreateWorldScreen screen) {
        // Reading the rule instead of a fixed default means a rebuilt button starts on the level
        // already chosen; fromGameRuleValue turns the stored integer back into a ThreatLevel.
        ThreatLevel initialValue = ThreatLevel.fromGameRuleValue(screen.getUiState().getGameRules()
                .getInt(HostileTacticsGameRules.THREAT_LEVEL));
        return CycleButton.builder(ThreatLevel::displayName)
                .withValues(ThreatLevel.NORMAL, ThreatLevel.HARD, ThreatLevel.UNBEARABLE)
                .withInitialValue(initialValue)
                .withTooltip(level -> Tooltip.create(Component.translatable(level.infoTranslationKey())))
                .create(0, 0, 210, 20, SMART_MOBS, (button, level) -> {
                    // Stores the level's id, the same integer form that fromGameRuleValue reads
                    // back. No server is passed, since the world does not exist yet while this
                    // screen is open.
                    screen.getUiState().getGameRules().getRule(HostileTacticsGameRules.THREAT_LEVEL).set(level.id(), null);
                });
    }
}
