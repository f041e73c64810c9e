// Stand-in for net.neoforged.neoforge.registries.DeferredRegister (NeoForge), which cannot be had here.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects entries and makes them when the host posts RegisterEvent on the bus it was given. The
 * stand-in keeps no registries, so the registry key only types the entries.
 */
public class DeferredRegister<T> {
    private final String namespace;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.add(() -> holder.bind(supplier.get()));
        return holder;
    }

    public void register(IEventBus modEventBus) {
        // Runs on any RegisterEvent; NeoForge adds entries only for this register's registry.
        modEventBus.addListener(RegisterEvent.class, event -> entries.forEach(Runnable::run));
    }
}
