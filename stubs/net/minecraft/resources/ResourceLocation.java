// Stand-in for net.minecraft.resources.ResourceLocation (Minecraft), which cannot be had here.
package net.minecraft.resources;

/**
 * A namespaced id such as minecraft:zombie.
 */
public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /**
     * Reads "namespace:path", or a bare path in the minecraft namespace.
     */
    public static ResourceLocation parse(String id) {
        // Any characters are accepted, whereas Minecraft's parse throws on characters not allowed
        // in an id.
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
