// Stand-in for net.minecraft.world.entity.Mob (Minecraft), which cannot be had here.
package net.minecraft.world.entity;

import java.util.Random;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A living entity with AI. On a server level, unless it has no AI, each tick runs its goals, then
 * walks by its navigation and move control; navigation stops when a block is in the way.
 */
public abstract class Mob extends LivingEntity {
    private static final double MELEE_REACH = 0.8D;

    public final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final Sensing sensing = new Sensing(this);
    private final Random random = new Random(getId());
    private final float attackDamage;
    private LivingEntity target;
    private boolean noAi;
    private boolean aggressive;

    protected Mob(EntityType type, Level level, float maxHealth, float attackDamage) {
        super(type, level, maxHealth);
        this.attackDamage = attackDamage;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public Sensing getSensing() {
        return sensing;
    }

    public Random getRandom() {
        return random;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /**
     * The target is in reach when this mob's box, grown by the reach, meets the target's box.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        return getBoundingBox().inflate(MELEE_REACH).intersects(entity.getBoundingBox());
    }

    public boolean doHurtTarget(Entity entity) {
        return entity instanceof LivingEntity living && living.hurt(this, attackDamage);
    }

    public void lookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        // Turns at once and ignores both limits; Minecraft caps the turn per call and also sets
        // pitch.
        turnTowards(entity.getX(), entity.getZ());
    }

    /**
     * A rider steers whatever it rides.
     */
    public Entity getControlledVehicle() {
        // Any vehicle counts; Minecraft returns it only when this is the vehicle's controlling
        // passenger.
        return getVehicle();
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    @Override
    public void tick() {
        if (!noAi && !level().isClientSide) {
            goalSelector.tick();
            Vec3 step = navigation.tick().add(moveControl.tick());
            setDeltaMovement(step);
        }
        super.tick();
        if (horizontalCollision) {
            navigation.stop();
        }
    }
}
