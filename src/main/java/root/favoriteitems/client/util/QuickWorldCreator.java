package root.favoriteitems.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import root.favoriteitems.FavoriteItems;

/**
 * Helper class to create a quick world with preset settings
 * Creates a superflat survival world with cheats enabled
 */
public class QuickWorldCreator {

    /**
     * Set before creation starts and cleared here only when creation throws; nothing in this class
     * clears it after success.
     */
    public static boolean pendingQuickWorldSetup = false;

    /**
     * Create a new quick superflat world with cheats already enabled
     *
     * @param parent The parent screen
     */
    public static void createQuickWorld(Screen parent) {
        try {
            Minecraft minecraft = Minecraft.getInstance();

            // Mark that we need to set up the quick world after it loads
            pendingQuickWorldSetup = true;

            // Generate world name with timestamp
            String worldName = "QuickWorld_" + System.currentTimeMillis();

            // Show overlay message that we're creating the world
            if (minecraft.gui != null) {
                minecraft.gui.setOverlayMessage(
                    Component.literal("§6§lCreating Quick World...§r\n§7Superflat • Survival • Commands ON"),
                    false
                );
            }

            // Create the world open flows helper
            WorldOpenFlows worldOpenFlows =
                minecraft.createWorldOpenFlows();

            // Get default world creation settings
            LevelSettings levelSettings =
                new LevelSettings(
                    worldName,
                    GameType.SURVIVAL,
                    false,  // hardcore
                    Difficulty.NORMAL,
                    true,   // allowCommands
                    new GameRules(),
                    WorldDataConfiguration.DEFAULT
                );

            // A new random seed on every call.
            WorldOptions worldOptions =
                WorldOptions.defaultWithRandomSeed();

            // Create the world with SUPERFLAT preset
            worldOpenFlows.createFreshLevel(
                worldName,
                levelSettings,
                worldOptions,
                (access) -> access.lookupOrThrow(Registries.WORLD_PRESET)
                    .getOrThrow(WorldPresets.FLAT)
                    .value()
                    .createWorldDimensions(),
                parent
            );

            FavoriteItems.LOGGER.info("Creating Quick World: {} with auto-setup enabled", worldName);

        } catch (Exception e) {
            // Reset so a failed attempt does not leave setup pending for a later world. Only
            // exceptions thrown during this call are caught.
            FavoriteItems.LOGGER.error("Failed to create Quick World automatically", e);
            pendingQuickWorldSetup = false;

            // Show error to user
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.gui != null) {
                minecraft.gui.setOverlayMessage(
                    Component.literal("§c§lQuick World Failed!§r\n§7Check logs for details"),
                    false
                );
            }
        }
    }
}
