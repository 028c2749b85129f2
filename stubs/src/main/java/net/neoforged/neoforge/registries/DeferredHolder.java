// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (plain, for the favoriteitems host).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T>, Holder<R> {
    private final ResourceKey<R> key;
    private T value;

    @SuppressWarnings("unchecked")
    protected DeferredHolder(ResourceKey<?> key) {
        this.key = (ResourceKey<R>) key;
    }

    /**
     * Only DeferredRegister sets this here; NeoForge binds the holder by looking its key up in the
     * registry.
     */
    void hostBind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry entry not present: " + key.location());
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public boolean isBound() {
        return value != null;
    }
}
