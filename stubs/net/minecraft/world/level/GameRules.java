// Stand-in for net.minecraft.world.level.GameRules (Minecraft), which cannot be had here.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The rules of one world. Rule kinds are registered once for all worlds; each world makes its
 * values from a rule's default on first read.
 */
public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new HashMap<>();

    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));

    private final Map<Key<?>, Object> rules = new HashMap<>();

    public static synchronized <T> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        // A repeated name and category overwrites here; Minecraft throws on a duplicate rule name.
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public enum Category {
        MOBS
    }

    public record Key<T>(String name, Category category) {
    }

    public static final class Type<T> {
        private final Supplier<T> factory;

        private Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static final class IntegerValue {
        private int value;

        private IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }

        public int get() {
            return value;
        }

        /**
         * The server would be told of the change; the stand-in has none to tell, so it may be null.
         */
        public void set(int value, Object server) {
            this.value = value;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, Object server) {
            this.value = value;
        }
    }
}
