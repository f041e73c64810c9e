// Stand-in for net.minecraft.world.entity.Entity (Minecraft), which cannot be had here.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/**
 * Something in a level: id, UUID, position and box, yaw, motion, tags, attachments and a vehicle.
 * Each tick it rides along with its vehicle, or moves by its motion unless a solid block is in the
 * way, which sets horizontalCollision. There is no gravity.
 */
public abstract class Entity extends AttachmentHolder {
    private static int nextId;

    private final int id = ++nextId;
    /**
     * Derived from the id, so it repeats from run to run; Minecraft gives each entity a random
     * UUID.
     */
    private final UUID uuid = UUID.nameUUIDFromBytes(("entity-" + id).getBytes(StandardCharsets.UTF_8));
    private final EntityType type;
    private final Level level;
    private final Set<String> tags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    private boolean removed;
    public boolean horizontalCollision;
    public int tickCount;

    protected Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Component getDisplayName() {
        return Component.translatable(type.getDescriptionId());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + type.getHeight() * 0.85D;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /**
     * Turns to face the point on the horizontal plane. The yaw is in degrees: 0 looks south (+Z),
     * 90 west (-X).
     */
    public void turnTowards(double px, double pz) {
        if (px != x || pz != z) {
            this.yRot = (float) Math.toDegrees(Math.atan2(-(px - x), pz - z));
        }
    }

    public Vec3 getLookAngle() {
        double radians = Math.toRadians(yRot);
        return new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Always accepts, whereas Minecraft's startRiding can refuse and return false.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public void stopRiding() {
        this.vehicle = null;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        this.removed = true;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /**
     * Sound has no listener in the stand-in world, so playing one changes nothing.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void tick() {
        tickCount++;
        if (vehicle != null) {
            setPos(vehicle.x, vehicle.y, vehicle.z);
        } else if (deltaMovement.length() > 0.0D) {
            move(deltaMovement);
        }
    }

    /**
     * Moves by the delta, or not at all when the moved box would enter a block that blocks motion.
     */
    public void move(Vec3 delta) {
        AABB moved = getBoundingBox().move(delta);
        // Set for any blocked move, vertical too; Minecraft clips each axis and sets this only for
        // X or Z.
        horizontalCollision = collidesWithBlocks(moved);
        if (!horizontalCollision) {
            setPos(x + delta.x, y + delta.y, z + delta.z);
        }
    }

    protected boolean collidesWithBlocks(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7D, box.maxY - 1.0E-7D, box.maxZ - 1.0E-7D))) {
            if (level.getBlockState(pos).blocksMotion()) {
                return true;
            }
        }
        return false;
    }
}
