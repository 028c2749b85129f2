// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.util.Lazy (plain, for the favoriteitems host).
package net.neoforged.neoforge.common.util;

import java.util.function.Supplier;

public interface Lazy<T> extends Supplier<T> {
    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Fast<>(supplier);
    }

    /** Computes the value on the first get() and keeps it. */
    final class Fast<T> implements Lazy<T> {
        private Supplier<T> supplier;
        private T value;

        private Fast(Supplier<T> supplier) {
            this.supplier = supplier;
        }

        @Override
        public T get() {
            if (supplier != null) {
                value = supplier.get();
                supplier = null;
            }
            return value;
        }
    }
}
