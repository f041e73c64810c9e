// Stand-in for net.neoforged.neoforge.attachment.AttachmentHolder (NeoForge), which cannot be had here.
package net.neoforged.neoforge.attachment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Data attachments of an entity, keyed by their type.
 */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachmentType = type.get();
        return (T) attachments.computeIfAbsent(attachmentType, AttachmentType::createDefault);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(Supplier<AttachmentType<T>> type) {
        return (T) attachments.get(type.get());
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        @SuppressWarnings("unchecked")
        T previous = (T) attachments.put(type.get(), data);
        return previous;
    }
}
