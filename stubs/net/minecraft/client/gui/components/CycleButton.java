// Stand-in for net.minecraft.client.gui.components.CycleButton (Minecraft), which cannot be had here.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A button that steps through its values: a press moves to the next one, wrapping around, and
 * calls back with it. Its message is "caption: value". Position and size only matter to drawing,
 * which the stand-in does not do.
 */
public class CycleButton<T> implements GuiEventListener {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> valueNames;
    private final Function<T, Tooltip> tooltips;
    private final BiConsumer<CycleButton<T>, T> onValueChange;
    private T value;

    private CycleButton(Component caption, Builder<T> builder, BiConsumer<CycleButton<T>, T> onValueChange) {
        this.caption = caption;
        this.values = builder.values;
        this.valueNames = builder.valueNames;
        this.tooltips = builder.tooltips;
        this.onValueChange = onValueChange;
        this.value = builder.initialValue != null ? builder.initialValue : builder.values.get(0);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueNames) {
        return new Builder<>(valueNames);
    }

    /**
     * This stub always steps forward, whereas Minecraft's button steps backward while Shift is
     * held.
     */
    public void onPress() {
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.accept(this, value);
    }

    public Component getMessage() {
        return Component.literal(caption.getString() + ": " + valueNames.apply(value).getString());
    }

    public Tooltip getTooltip() {
        return tooltips == null ? null : tooltips.apply(value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueNames;
        private List<T> values = List.of();
        private T initialValue;
        private Function<T, Tooltip> tooltips;

        private Builder(Function<T, Component> valueNames) {
            this.valueNames = valueNames;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        /**
         * Minecraft places and sizes the button from x, y, width and height, but this stub ignores
         * all four.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component caption, BiConsumer<CycleButton<T>, T> onValueChange) {
            return new CycleButton<>(caption, this, onValueChange);
        }
    }
}
