/*
 * Keeps the raider captain check in a single call for this package.
 */
package com.lornevex.hostiletactics.platform;

import net.minecraft.world.entity.raid.Raider;

public final class CaptainCompat {
    private CaptainCompat() {
    }

    public static boolean isCaptain(Raider raider) {
        return raider.isCaptain();
    }
}
