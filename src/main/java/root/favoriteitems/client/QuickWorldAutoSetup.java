/*
 * Adds a Quick World button to the world-select screen and, on the next login while
 * QuickWorldCreator.pendingQuickWorldSetup is set, sends a fixed list of gamerule commands. That
 * flag is the only state shared between the two handlers, and it is only read and cleared here.
 * The commands are applied in three hops: the client thread starts a helper thread, the helper
 * sleeps one second, then it hands the command sending back to the client thread.
 */
package root.favoriteitems.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.client.util.QuickWorldCreator;

/**
 * Auto-applies Quick World gamerules when the player joins a world after a Quick World setup was requested
 */
@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class QuickWorldAutoSetup {

    /**
     * With enableQuickWorldButton on, the world-select screen gets a Quick World button.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // The button appears only when the config switch is on and the screen is a
        // SelectWorldScreen; the pattern variable passes that screen to the click handler.
        if (ConfigHandler.enableQuickWorldButton && event.getScreen() instanceof SelectWorldScreen screen) {
            event.addListener(Button.builder(Component.literal("Quick World"),
                    button -> QuickWorldCreator.createQuickWorld(screen)).bounds(5, 5, 80, 20).build());
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Check if we have pending setup
        if (!QuickWorldCreator.pendingQuickWorldSetup) {
            return;
        }
        
        LocalPlayer player = event.getPlayer();
        // A null player returns before the flag is cleared, so the setup stays pending for a later
        // login.
        if (player == null) return;
        
        // Clear the flag
        QuickWorldCreator.pendingQuickWorldSetup = false;
        
        // Use a separate thread to delay, then schedule gamerule application on main thread
        Minecraft.getInstance().execute(() -> {
            // Sleeping on a new thread keeps the one-second wait off the client thread, so the
            // game keeps running during the delay.
            new Thread(() -> {
                try {
                    Thread.sleep(1000); // Wait 1 second for world to fully load
                    
                    // Sending commands and the chat message goes back through execute, so it runs
                    // on the client thread and not the helper thread.
                    Minecraft.getInstance().execute(() -> {
                        try {
                            FavoriteItems.LOGGER.info("Applying Quick World gamerules...");
                            
                            // Gamerules are applied by sending commands
                            player.connection.sendCommand("gamerule doDaylightCycle false");
                            // The ten commands go out in this order, and no result is checked
                            // here, so the success message below is shown whatever the server
                            // replies.
                            player.connection.sendCommand("gamerule doWeatherCycle false");
                            player.connection.sendCommand("gamerule keepInventory true");
                            player.connection.sendCommand("gamerule doInsomnia false");
                            player.connection.sendCommand("gamerule disableRaids true");
                            player.connection.sendCommand("gamerule doPatrolSpawning false");
                            player.connection.sendCommand("gamerule doTraderSpawning false");
                            player.connection.sendCommand("gamerule doWardenSpawning false");
                            player.connection.sendCommand("gamerule doImmediateRespawn true");
                            player.connection.sendCommand("gamerule announceAdvancements false");
                            
                            player.sendSystemMessage(Component.literal("§a§l✓ Quick World Setup Complete!§r All testing gamerules applied."));
                            FavoriteItems.LOGGER.info("Applied Quick World gamerules successfully");
                        } catch (Exception e) {
                            // An exception here is logged, and the remaining commands and the
                            // message are skipped.
                            FavoriteItems.LOGGER.error("Failed to apply Quick World gamerules", e);
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupt during the sleep skips sending entirely, and because the flag
                    // is already cleared, the setup is not retried.
                    FavoriteItems.LOGGER.error("Quick World setup interrupted", e);
                }
            }).start();
        });
    }
}
