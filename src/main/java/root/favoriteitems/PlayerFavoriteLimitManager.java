package root.favoriteitems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Manages per-player favorite slot limits.
 * Players start with the limit from config; the limit can be raised per player
 * and is reduced by cosmic curse penalties.
 */
@EventBusSubscriber(modid = "favoriteitems")
public class PlayerFavoriteLimitManager {
    // Store player limits server-side (persisted to player data)
    private static final Map<UUID, Integer> playerLimits = new HashMap<>();
    private static final String NBT_KEY = "FavoriteItemsLimit";

    /**
     * Get a player's favorite slot limit.
     * Checks for custom per-player limit first, otherwise uses global config value.
     * Also applies cursed penalties which permanently reduce the limit.
     * Returns -1 for unlimited.
     */
    public static int getPlayerLimit(Player player) {
        // A null player gets the raw config value with no curse penalty, which may be -1
        // (unlimited).
        if (player == null) {
            return ConfigHandler.maxFavoritedItems;
        }

        // Check if player has a custom limit set
        Integer customLimit = playerLimits.get(player.getUUID());

        // Start with either custom limit or default from config
        int baseLimit = (customLimit != null) ? customLimit : ConfigHandler.maxFavoritedItems;

        // Apply cursed penalties (permanent reduction when items turn cursed)
        int cursePenalty = CosmicCurseManager.getCursePenalty(player);
        // Example: base 5 with a penalty of 2 gives 3. An unlimited base (-1) stays unlimited.
        int finalLimit = baseLimit == -1 ? -1 : baseLimit - cursePenalty;

        // Never allow negative limits (unless unlimited)
        if (baseLimit != -1 && finalLimit < 0) {
            // Base 5 with a penalty of 7 would give -2. Clamping to 0 keeps a limited player from
            // ending up at or near the -1 "unlimited" value.
            return 0;
        }

        return finalLimit;
    }

    /**
     * Set a player's favorite slot limit.
     */
    public static void setPlayerLimit(Player player, int limit) {
        if (player == null) return;

        // A stored custom limit overrides the config value for this UUID from now on. Later config
        // changes no longer reach this player.
        playerLimits.put(player.getUUID(), limit);

        // Save to player data
        if (player instanceof ServerPlayer serverPlayer) {
            // Only server players are written to persistent data. A client-side call changes the
            // in-memory map only.
            savePlayerData(serverPlayer);
        }
    }

    /**
     * Increase a player's favorite slot limit by the specified amount.
     * If the player is unlimited, starts from the config limit (or 0 if that is unlimited too).
     */
    public static void increasePlayerLimit(Player player, int amount) {
        // This starts from the stored custom value (or the config value), not from the effective
        // limit, since getPlayerLimit takes the curse penalty off the stored value again.
        int currentLimit = player == null ? ConfigHandler.maxFavoritedItems
                : playerLimits.getOrDefault(player.getUUID(), ConfigHandler.maxFavoritedItems);
        if (currentLimit == -1) {
            // If unlimited, set to a safe base and add amount
            currentLimit = (ConfigHandler.maxFavoritedItems == -1) ? 0 : ConfigHandler.maxFavoritedItems;
        }
        // The result is stored as a custom limit, even when the player had none before.
        setPlayerLimit(player, currentLimit + amount);
    }

    /**
     * Save player's limit to their persistent NBT data.
     */
    private static void savePlayerData(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        Integer limit = playerLimits.get(player.getUUID());
        // Without a custom limit nothing is written, and any value already in the tag stays as it
        // was.
        if (limit != null) {
            data.putInt(NBT_KEY, limit);
        }
    }

    /**
     * Load player's limit from their persistent NBT data.
     */
    private static void loadPlayerData(Player player) {
        CompoundTag data = player.getPersistentData();
        // If the key is absent, any entry from an earlier world is dropped and the player keeps the
        // config default.
        if (data.contains(NBT_KEY)) {
            int limit = data.getInt(NBT_KEY);
            playerLimits.put(player.getUUID(), limit);
        } else {
            playerLimits.remove(player.getUUID());
        }
    }

    /**
     * Load player data when they log in.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The in-memory map starts empty each session, so the limit must be reloaded from
        // persistent data on login.
        loadPlayerData(event.getEntity());
    }

    /**
     * Carry the limit over to the respawned player and restore slot positions after death.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only preserve on death/respawn
        if (event.isWasDeath()) {
            // Other clones, such as returning from the End, skip both the limit copy and the slot
            // restore.
            Player original = event.getOriginal();
            Player newPlayer = event.getEntity();

            // Preserve limit across deaths
            Integer limit = playerLimits.get(original.getUUID());
            if (limit != null) {
                // The entry is copied to the new player, and written to its persistent data.
                setPlayerLimit(newPlayer, limit);
            }

            // Restore favorited item slot positions on the new player
            SlotPositionProtection.restorePositions(newPlayer);
        }
    }
}
