package root.favoriteitems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Handles death penalty system - halves player's favorite item limit on death
 */
@EventBusSubscriber(modid = "favoriteitems")
public class DeathPenalty {

    /**
     * This handler sees every living entity's death, so non-players are filtered out first.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only handle players
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // Only on server side
        if (player.level().isClientSide) {
            return;
        }

        // ALWAYS save slot positions on death, regardless of config
        SlotPositionProtection.savePositions(player);

        // Check if death penalty is enabled
        if (!ConfigHandler.enableDeathPenalty) {
            // Slot positions are saved before this return, so they are saved even with the penalty
            // turned off.
            return;
        }

        // Get current limit and halve it
        int currentLimit = PlayerFavoriteLimitManager.getPlayerLimit(player);
        // An unlimited player (-1) has nothing to halve
        if (currentLimit == -1) {
            return;
        }
        // Integer division rounds down: 5 becomes 2 and 1 becomes 0.
        int newLimit = currentLimit / 2;

        // Set the new halved limit; the stored base gets the curse penalty back, as getPlayerLimit takes it off again
        PlayerFavoriteLimitManager.setPlayerLimit(player, newLimit + CosmicCurseManager.getCursePenalty(player));

        FavoriteItems.LOGGER.info("Player " + player.getName().getString() +
                " died. Favorite limit halved: " + currentLimit + " -> " + newLimit);

        // Notify player
        player.displayClientMessage(
                Component.literal("§c☠ Death Penalty! §7Your favorite item limit was halved: §e" +
                        currentLimit + " §7→ §c" + newLimit),
                false
        );
    }
}
