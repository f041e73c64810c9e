// Stand-in for net.neoforged.neoforge.attachment.AttachmentType (NeoForge), which cannot be had here.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/**
 * A kind of data attached to a holder, made from its default supplier on first access.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    T createDefault() {
        return defaultValue.get();
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Unlike NeoForge's builder, this one has no serialize option.
         */
        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
