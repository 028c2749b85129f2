package root.favoriteitems;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Helper class for checking and enforcing favorite item limits
 */
public class FavoriteItemLimitChecker {

    /**
     * Counts how many items a player currently has favorited
     */
    public static int countFavoritedItems(Player player) {
        if (player == null) return 0;

        int count = 0;
        // Only the main, armor and offhand lists are counted, so Curios slots and open containers
        // are not. Each favorited stack counts as 1 whatever its size.
        Inventory inventory = player.getInventory();

        // Count in main inventory
        for (ItemStack stack : inventory.items) {
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                count++;
            }
        }

        // Count in armor slots
        for (ItemStack stack : inventory.armor) {
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                count++;
            }
        }

        // Count in offhand
        for (ItemStack stack : inventory.offhand) {
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Checks if a player can favorite more items
     */
    public static boolean canFavoriteMore(Player player) {
        // -1 is the only unlimited value. A limit of 0 or below otherwise blocks all new
        // favorites.
        int limit = PlayerFavoriteLimitManager.getPlayerLimit(player);

        // -1 means unlimited
        if (limit == -1) return true;

        int currentCount = countFavoritedItems(player);
        // The comparison is strict: with a limit of 3 and 3 favorites, no more can be added.
        return currentCount < limit;
    }

    /**
     * Returns status message for limit checking
     */
    public static String getLimitStatusMessage(Player player) {
        int limit = PlayerFavoriteLimitManager.getPlayerLimit(player);
        int current = countFavoritedItems(player);

        if (limit == -1) {
            return "Favorites: " + current + " (Unlimited)";
        }

        return "Favorites: " + current + "/" + limit;
    }
}
