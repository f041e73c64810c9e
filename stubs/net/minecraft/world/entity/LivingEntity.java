// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft), which cannot be had here.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * An entity with health, two hands, an item in use and a brain. Hurting records the attacker and
 * the tick; dying posts LivingDeathEvent on NeoForge.EVENT_BUS, then the entity is removed.
 */
public abstract class LivingEntity extends Entity {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final Brain brain = new Brain();
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private InteractionHand usingHand;
    private int ticksUsingItem;

    protected LivingEntity(EntityType type, Level level, float maxHealth) {
        super(type, level);
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /**
     * Takes the damage; returns false for an entity that is already dead.
     */
    public boolean hurt(LivingEntity attacker, float amount) {
        // There is no invulnerability window, so every call deals damage; for ten ticks after a
        // hit, Minecraft applies only damage above the last hit's.
        if (!isAlive()) {
            return false;
        }
        health -= amount;
        if (attacker != null) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        if (health <= 0.0F) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
            discard();
        }
        return true;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public Brain getBrain() {
        return brain;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public boolean isHolding(Predicate<ItemStack> predicate) {
        return predicate.test(hands[0]) || predicate.test(hands[1]);
    }

    public void startUsingItem(InteractionHand hand) {
        usingHand = hand;
        ticksUsingItem = 0;
    }

    public void stopUsingItem() {
        usingHand = null;
        ticksUsingItem = 0;
    }

    public boolean isUsingItem() {
        return usingHand != null;
    }

    public int getTicksUsingItem() {
        return ticksUsingItem;
    }

    /**
     * The arm swing is an animation only; the hit itself is doHurtTarget's.
     */
    public void swing(InteractionHand hand) {
    }

    /**
     * Moves to the spot when it is free and standable; the stand-in does not search around it.
     */
    public boolean randomTeleport(double px, double py, double pz, boolean broadcastTeleport) {
        if (!PathNavigation.canStandAt(level(), BlockPos.containing(px, py, pz))) {
            return false;
        }
        setPos(px, py, pz);
        return true;
    }

    @Override
    public void tick() {
        if (isUsingItem()) {
            ticksUsingItem++;
        }
        brain.tick();
        super.tick();
    }
}
