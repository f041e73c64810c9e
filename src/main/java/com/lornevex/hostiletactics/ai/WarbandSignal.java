/*
 * A warband order: its focus position, its intent and the tick it was created.
 */
package com.lornevex.hostiletactics.ai;

public record WarbandSignal(
        Vec3i focus,
        WarbandIntent intent,
        long createdAt
) {
}
