package root.favoriteitems.client;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

import root.favoriteitems.FavoriteItems;
import root.favoriteitems.WelcomeMessageWorldData;

/**
 * There is no dist restriction, so this subscribes on both sides. The server check is inside the
 * handler.
 */
@EventBusSubscriber(modid = "favoriteitems")
public class WelcomeNotification {

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        // Only trigger on server side
        if (event.getPlayer().level().isClientSide()) {
            return;
        }

        ItemStack stack = event.getItemEntity().getItem();

        // Check if this is a wood log
        if (isWoodLog(stack)) {
            // Check world data to see if this player has already seen the message
            net.minecraft.server.level.ServerLevel serverLevel = (net.minecraft.server.level.ServerLevel) event.getPlayer().level();
            // The cast holds because client-side levels returned above.
            WelcomeMessageWorldData worldData = WelcomeMessageWorldData.get(serverLevel);
            java.util.UUID playerUUID = event.getPlayer().getUUID();

            // The message is given once per player UUID in the stored world data.
            if (worldData.hasPlayerSeenMessage(playerUUID)) {
                return;
            }

            // Log for debugging
            FavoriteItems.LOGGER.info("[Welcome] First log pickup for player " + event.getPlayer().getName().getString() + " in world " + serverLevel.dimension().location());

            // Give helper item to player
            giveHelperItem(event.getPlayer());

            // Mark this player as having seen the message
            worldData.markPlayerAsSeen(playerUUID);
        }
    }

    private static void giveHelperItem(net.minecraft.world.entity.player.Player player) {
        // Check if player already has the item anywhere in inventory
        for (ItemStack stack : player.getInventory().items) {
            // Only the main inventory list is searched. A copy elsewhere does not stop another
            // being given.
            if (stack.is(FavoriteItems.FAVORITE_HELPER.get())) {
                // Already has the item
                return;
            }
        }

        // Create new item stack
        ItemStack helperItem = new ItemStack(FavoriteItems.FAVORITE_HELPER.get());

        // Try to add to inventory
        if (!player.getInventory().add(helperItem)) {
            // If inventory is full, drop it
            player.drop(helperItem, false);
        }
    }

    /**
     * A stack in either log tag counts as a log.
     */
    private static boolean isWoodLog(ItemStack stack) {
        // Check for vanilla logs and all mod logs
        return stack.is(net.minecraft.tags.ItemTags.LOGS) ||
               stack.is(net.minecraft.tags.ItemTags.LOGS_THAT_BURN);
    }
}
