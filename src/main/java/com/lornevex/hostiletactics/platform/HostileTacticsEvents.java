/*
 * Handles three NeoForge events: registering commands, installing tactical AI when a mob enters a
 * level, and alerting nearby pillagers when a raid captain dies. Client-side levels are skipped,
 * so goals and memory are set up only on the server.
 */
package com.lornevex.hostiletactics.platform;

import com.lornevex.hostiletactics.ai.PillagerCaptainPolicy;
import com.lornevex.hostiletactics.command.HostileTacticsCommands;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public final class HostileTacticsEvents {
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        HostileTacticsCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        // Runs on every server-side join, including reloads. The installer's own tag and memory
        // check decides whether anything is added.
        MobAiInstaller.installIfSupported(mob);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof Raider raider)) {
            return;
        }
        if (!CaptainCompat.isCaptain(raider)) {
            return;
        }

        // Read once, so every alerted pillager gets the same timestamp.
        long now = event.getEntity().level().getGameTime();
        // The box extends 18 blocks on each side, and pillagers in it must also pass
        // captainSignalReached. The two random values are drawn separately for each pillager:
        // nextInt(41) gives 0 to 40, so the first falls in 40 to 80 and the second in 120 to 200.
        event.getEntity().level().getEntitiesOfClass(
                Pillager.class,
                event.getEntity().getBoundingBox().inflate(18.0D),
                pillager -> pillager.isAlive() && pillager != raider && captainSignalReached(pillager, raider)
        ).forEach(pillager -> PillagerCaptainPolicy.onCaptainLost(
                SmartMobData.memory(pillager),
                now,
                40 + pillager.getRandom().nextInt(41),
                120 + pillager.getRandom().nextInt(81)
        ));
    }

    /**
     * 64.0 is a squared distance, meaning within 8 blocks. A pillager 10 blocks away reacts only
     * if it can see the captain.
     */
    private boolean captainSignalReached(Pillager pillager, Raider captain) {
        return pillager.distanceToSqr(captain) <= 64.0D || pillager.getSensing().hasLineOfSight(captain);
    }
}
