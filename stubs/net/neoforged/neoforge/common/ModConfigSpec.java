// Stand-in for net.neoforged.neoforge.common.ModConfigSpec (NeoForge), which cannot be had here.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A config spec: dotted keys with defaults. Each value answers its default until a config is
 * accepted; a value missing from it, of the wrong type or outside its range, reads as the default.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments only document the file the host writes; the stand-in writes none.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        /**
         * The reader turns a raw config entry into a value, or into null when it is not valid.
         */
        ConfigValue(String path, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /**
         * Before any config is accepted this returns the default, whereas NeoForge throws when a
         * value is read before its config is loaded.
         */
        public T get() {
            return value;
        }

        /**
         * The accepted config is left as it is; NeoForge instead corrects invalid entries and
         * saves the file.
         */
        void load(UnmodifiableConfig config) {
            Object raw = config.get(path);
            T read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : read;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean bool ? bool : null);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max ? number : null);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                    ? number.doubleValue() : null);
        }
    }

    public static final class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(String path, V defaultValue) {
            super(path, defaultValue, raw -> {
                for (V constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    // Names must match exactly here; NeoForge's defineEnum without a get method
                    // matches names ignoring case.
                    if (constant.name().equals(raw)) {
                        return constant;
                    }
                }
                return null;
            });
        }
    }
}
