// Stand-in for Minecraft 1.21.1's net.minecraft.server.TickTask (plain, for the favoriteitems host):
// a task queued on the server with the server tick at which it may run.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final int tick;
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.tick = tick;
        this.runnable = runnable;
    }

    public int getTick() {
        return tick;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
