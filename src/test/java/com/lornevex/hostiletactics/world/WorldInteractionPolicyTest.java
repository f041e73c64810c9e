/*
 * Unit tests for the break and place decisions that WorldInteractionPolicy makes from a
 * BlockInteractionContext. Taken together, the tests show that the policy's two flags and the
 * context's griefing, allowed, protected and loaded inputs each refuse both actions. The 2.0 limit
 * caps hardness for breaking only, and the 40-tick cooldown is inclusive. A never-interacted
 * marker of Long.MIN_VALUE is allowed even when the current time is 0.
 */
package com.lornevex.hostiletactics.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

final class WorldInteractionPolicyTest {
    /**
     * 40 is the cooldown in ticks and 2.0 the highest hardness that may still be broken, as the
     * hardness and cooldown tests pin down.
     */
    private static final WorldInteractionPolicy POLICY = new WorldInteractionPolicy(true, true, 40, 2.0F);

    private static BlockInteractionContext context(boolean griefing, boolean allowed, boolean protectedBlock, boolean loaded) {
        // Hardness 1.0, no earlier interaction and a time of 1000 keep hardness and cooldown from
        // refusing, so only the four flags vary.
        return new BlockInteractionContext(griefing, allowed, protectedBlock, 1.0F, Long.MIN_VALUE, 1000, loaded);
    }

    private static BlockInteractionContext timed(float hardness, long last, long now) {
        return new BlockInteractionContext(true, true, false, hardness, last, now, true);
    }

    private static void assertRefused(WorldInteractionPolicy policy, BlockInteractionContext context) {
        assertFalse(policy.canBreak(context));
        assertFalse(policy.canPlace(context));
    }

    @Test
    void neverInteractedIsAllowed() {
        // With a time of 0, subtracting Long.MIN_VALUE overflows a long, so this case checks that
        // the never-interacted marker still counts as past the cooldown.
        assertTrue(POLICY.canBreak(timed(1.0F, Long.MIN_VALUE, 0)));
        assertTrue(POLICY.canPlace(timed(1.0F, Long.MIN_VALUE, 0)));
    }

    @Test
    void eachSharedCheckRefusesBothBreakAndPlace() {
        BlockInteractionContext fine = context(true, true, false, true);
        // Each line below flips exactly one input from the all-passing case, to show that it alone
        // refuses both actions.
        assertRefused(new WorldInteractionPolicy(false, true, 40, 2.0F), fine);
        assertRefused(new WorldInteractionPolicy(true, false, 40, 2.0F), fine);
        assertRefused(POLICY, context(false, true, false, true));
        assertRefused(POLICY, context(true, true, false, false));
        assertRefused(POLICY, context(true, false, false, true));
        assertRefused(POLICY, context(true, true, true, true));
    }

    @Test
    void hardnessAboveMaximumRefusesOnlyBreaking() {
        // Hardness equal to the 2.0 limit is still breakable, so the limit is inclusive.
        assertTrue(POLICY.canBreak(timed(2.0F, Long.MIN_VALUE, 1000)));
        assertFalse(POLICY.canBreak(timed(2.5F, Long.MIN_VALUE, 1000)));
        // Placing ignores hardness, which the 2.5 case shows.
        assertTrue(POLICY.canPlace(timed(2.5F, Long.MIN_VALUE, 1000)));
    }

    @Test
    void cooldownIsInclusive() {
        // A last use at tick 100 and a time of 139 give only 39 ticks, one short of the cooldown.
        assertRefused(POLICY, timed(1.0F, 100, 139));
        // Exactly 40 ticks later, at 140, both actions are allowed again.
        assertTrue(POLICY.canBreak(timed(1.0F, 100, 140)));
        assertTrue(POLICY.canPlace(timed(1.0F, 100, 140)));
    }
}
