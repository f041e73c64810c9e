// Stand-in for net.minecraft.world.entity.EntityType (Minecraft), which cannot be had here.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

/**
 * An entity kind: its id and body size. It reads as its description id, e.g. entity.minecraft.zombie.
 */
public final class EntityType {
    public static final EntityType PLAYER = new EntityType("player", 0.6F, 1.8F);
    public static final EntityType ZOMBIE = new EntityType("zombie", 0.6F, 1.95F);
    public static final EntityType DROWNED = new EntityType("drowned", 0.6F, 1.95F);
    public static final EntityType ZOMBIFIED_PIGLIN = new EntityType("zombified_piglin", 0.6F, 1.95F);
    public static final EntityType SKELETON = new EntityType("skeleton", 0.6F, 1.99F);
    public static final EntityType CREEPER = new EntityType("creeper", 0.6F, 1.7F);
    public static final EntityType SPIDER = new EntityType("spider", 1.4F, 0.9F);
    public static final EntityType ENDERMAN = new EntityType("enderman", 0.6F, 2.9F);
    public static final EntityType PIGLIN = new EntityType("piglin", 0.6F, 1.95F);
    public static final EntityType PILLAGER = new EntityType("pillager", 0.6F, 1.95F);
    public static final EntityType BOAT = new EntityType("boat", 1.375F, 0.5625F);

    private final ResourceLocation key;
    private final float width;
    private final float height;

    private EntityType(String path, float width, float height) {
        this.key = ResourceLocation.withDefaultNamespace(path);
        this.width = width;
        this.height = height;
    }

    /**
     * This is an instance method in the stub. Minecraft's EntityType.getKey is static and takes
     * the type, and EntityType itself is generic there.
     */
    public ResourceLocation getKey() {
        return key;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity." + key.getNamespace() + "." + key.getPath();
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }
}
