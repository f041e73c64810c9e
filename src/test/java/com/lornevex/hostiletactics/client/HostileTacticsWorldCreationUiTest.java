/*
 * Checks the world-creation hook end to end. Posting a screen init event for a create-world screen
 * adds one cycle button bound to the threat level game rule. The label and tooltip reflect the
 * rule's current value, and each press writes the next value back, wrapping from 2 to 0.
 */
package com.lornevex.hostiletactics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lornevex.hostiletactics.config.HostileTacticsGameRules;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class HostileTacticsWorldCreationUiTest {
    static {
        // The client registers the mod's subscriber once, as the loader does for @EventBusSubscriber.
        NeoForge.EVENT_BUS.register(HostileTacticsWorldCreationUi.class);
    }

    @Test
    void createWorldScreenGetsASmartMobsButtonThatCyclesTheThreatRule() {
        CreateWorldScreen screen = new CreateWorldScreen();
        GameRules rules = screen.getUiState().getGameRules();
        // The rule is set to 1 before the event, so the button starts on the Hard label and
        // tooltip.
        rules.getRule(HostileTacticsGameRules.THREAT_LEVEL).set(1, null);

        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));

        assertEquals(1, screen.children().size());
        CycleButton<?> button = (CycleButton<?>) screen.children().get(0);
        assertEquals("Smart mobs: Hard", button.getMessage().getString());
        assertEquals("Shorter cooldowns, wider coordination and longer memory.",
                button.getTooltip().getMessage().getString());
        // Pressing from Hard writes 2; pressing again wraps back to 0.
        button.onPress();
        assertEquals(2, rules.getInt(HostileTacticsGameRules.THREAT_LEVEL));
        button.onPress();
        assertEquals(0, rules.getInt(HostileTacticsGameRules.THREAT_LEVEL));
    }
}
