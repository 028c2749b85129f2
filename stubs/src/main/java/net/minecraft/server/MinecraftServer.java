// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer (plain, for the favoriteitems host): the integrated
// server: its tick count, task queue, player list, game rules and the three levels. One thread: the host's thread is the
// server thread, so execute() runs at once, and tell() queues a TickTask that runs at the end of the current tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private int tickCount;
    private final List<TickTask> pendingTasks = new ArrayList<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList;

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        this.playerList = new PlayerList(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tell(TickTask task) {
        pendingTasks.add(task);
    }

    public void execute(Runnable task) {
        task.run();
    }

    public boolean isSameThread() {
        return true;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    /** Host: one server tick: the tick count goes up, every level ticks its entities, then the due tasks run. */
    public void hostTick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.hostTickEntities();
        }
        hostRunDueTasks();
    }

    /**
     * Host: runs, in queue order, every queued task (tasks they queue too) whatever its tick, as the game does with
     * spare time at the end of a tick (it waits for a task's tick only while short of time, and never past tick + 3).
     */
    public void hostRunDueTasks() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove(0).run();
        }
    }
}
