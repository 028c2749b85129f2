// Stand-in for NeoForge 21.1's net.neoforged.fml.event.lifecycle.ParallelDispatchEvent (plain, for the favoriteitems host).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    /** Work to run on the main thread once every mod's handler has run, as the loader does. */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }

    public void hostRunEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
