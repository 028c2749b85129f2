// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft (plain, for the favoriteitems host).
// The client side of the one-JVM single-player host: player, level, open screen, options, font, sounds (recorded),
// textures, a window size and a task queue. setScreen does what the game does: ScreenEvent.Closing and removed()
// for the old screen, key mappings released and init(...) for the new one, the title screen when there is no level.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static volatile Minecraft instance;

    public final File gameDirectory = new File(".");
    public final Options options;
    public final Font font = new Font();
    public final Gui gui;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread;
    private MinecraftServer singleplayerServer;
    private long clientTickCount;

    private Minecraft() {
        this.gameThread = Thread.currentThread();
        this.options = new Options();
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        Minecraft current = instance;
        if (current == null) {
            synchronized (Minecraft.class) {
                if (instance == null) {
                    instance = new Minecraft();
                }
                current = instance;
            }
        }
        return current;
    }

    /** Host only: replaces the client with a fresh one whose game thread is the calling thread. */
    public static synchronized Minecraft hostReset() {
        instance = new Minecraft();
        return instance;
    }

    public void setScreen(Screen newScreen) {
        if (newScreen == null && level == null) {
            newScreen = new TitleScreen();
        }
        Screen old = screen;
        if (old != null && newScreen != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Host only: the integrated server of this single-player session (null when none). */
    public void hostSetSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the task now on the game thread; from any other thread it waits for the next hostRunTasks(). */
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /** Host only: runs the queued tasks on the calling (game) thread, as the game loop does each frame. */
    public void hostRunTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /** Host only: how many tasks wait for hostRunTasks(). */
    public int hostPendingTaskCount() {
        return pendingTasks.size();
    }

    /** Host only: counts one client tick (the host calls it with each ClientTickEvent pair). */
    public void hostCountTick() {
        clientTickCount++;
    }

    /** Host only: client ticks counted so far. */
    public long hostTickCount() {
        return clientTickCount;
    }
}
