package root.favoriteitems;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import root.favoriteitems.integration.CuriosIntegration;
import root.favoriteitems.integration.RecipeViewerIntegration;

/**
 * Helper class for managing favorite item logic
 * Includes container support and slot-based protection
 */
public class FavoriteItemHelper {

    // 7 days in milliseconds for container favorites expiry
    public static final long CONTAINER_FAVORITE_EXPIRY_MS = 604800000L;

    /**
     * Check if an item is favorited by a specific player
     */
    public static boolean isFavoritedByPlayer(ItemStack stack, Player player) {
        // Both the flag and the owner UUID are required. A favorite without an owner UUID belongs
        // to no player.
        if (stack.isEmpty()) return false;

        Boolean isFavorited = stack.get(FavoriteItems.FAVORITE_COMPONENT.get());
        if (isFavorited == null || !isFavorited) return false;

        UUID ownerUUID = stack.get(FavoriteItems.FAVORITE_OWNER_UUID.get());
        if (ownerUUID == null) return false;

        return ownerUUID.equals(player.getUUID());
    }

    /**
     * Check if an item is currently protected by favorite lock
     */
    public static boolean isFavoriteLockActive(ItemStack stack, Slot slot) {
        // This test ignores the owner and depends only on the flag and the slot. A null slot is
        // not a container, so the item counts as protected.
        if (stack.isEmpty()) return false;
        // Recipe viewer (ghost) slots bypass the protection
        if (RecipeViewerIntegration.shouldBypassProtection(slot)) return false;

        Boolean isFavorited = stack.get(FavoriteItems.FAVORITE_COMPONENT.get());
        if (isFavorited == null || !isFavorited) return false;

        // If it's a Curios slot, always protect
        boolean isCurioSlot = (slot != null) && CuriosIntegration.isCuriosSlot(slot);
        // Curios slots are checked before the container rule, so they stay protected even when
        // container favoriting is off.
        if (isCurioSlot) {
            return true;
        }

        // If it's in a container/shulker box and container favoriting is disabled, not protected
        boolean inContainer = isInContainer(slot);
        if (inContainer && !ConfigHandler.allowContainerFavoriting) {
            return false;
        }

        return true;
    }

    /**
     * Check if an item is protected (favorited by THIS player with active lock)
     */
    public static boolean isProtectedFor(ItemStack stack, Slot slot, Player player) {
        // Must be favorited by this player
        if (!isFavoritedByPlayer(stack, player)) return false;

        // Must have active favorite lock
        return isFavoriteLockActive(stack, slot);
    }

    /**
     * Check if the slot is inside a container (shulker box, chest, etc.)
     */
    public static boolean isInContainer(Slot slot) {
        // Null slots, recipe viewer slots and Curios slots all count as not in a container.
        if (slot == null || slot.container == null) return false;

        // Check if it's a Recipe Viewer slot (never a container)
        if (RecipeViewerIntegration.isRecipeViewerSlot(slot)) return false;

        // Check if it's a Curios slot (never a container for our purposes)
        if (CuriosIntegration.isCuriosSlot(slot)) return false;

        // Check if container class name suggests it's player inventory
        String containerClassName = slot.container.getClass().getName().toLowerCase();
        // The class name is lower-cased first. Any name containing "playerinventory", or both
        // "inventory" and "player", is treated as the player's own inventory; the ender chest
        // (net.minecraft.world.inventory.PlayerEnderChestContainer) holds both words but is a container.
        if (containerClassName.contains("playerinventory") ||
                (containerClassName.contains("inventory") && containerClassName.contains("player") && !containerClassName.contains("enderchest"))) {
            return false;
        }

        if (ConfigHandler.adminDebugMode) FavoriteItems.LOGGER.info("[Container Check] Container class: " + slot.container.getClass().getSimpleName() + " | Slot index: " + slot.index + " | Determined as: " + (containerClassName.contains("playerinventory") ? "Player Inventory" : "Container"));

        // Otherwise, it's probably a container (shulker box, chest, etc.)
        return true;
    }

    /**
     * Get ownership tooltip only if favorite lock is active
     */
    public static String getOwnershipTooltip(ItemStack stack, Slot slot) {
        // The owner name, not the UUID, decides whether a tooltip exists. Null means no tooltip.
        if (stack.isEmpty()) return null;

        Boolean isFavorited = stack.get(FavoriteItems.FAVORITE_COMPONENT.get());
        if (isFavorited == null || !isFavorited) return null;

        String ownerName = stack.get(FavoriteItems.FAVORITE_OWNER_NAME.get());
        if (ownerName == null) return null;

        boolean isLockActive = isFavoriteLockActive(stack, slot);
        if (isLockActive) {
            return "§6⭐ Favorited by " + ownerName;
        }

        return null;
    }

    /**
     * Set item as favorited by a specific player
     * Also stores a timestamp, and keeps taskable status, task progress, type, goal, and glint override
     */
    public static void setFavorited(ItemStack stack, Player player, boolean favorited) {
        // Favoriting always writes this player as owner, replacing any earlier owner, and
        // refreshes the timestamp.
        if (stack.isEmpty()) return;

        if (favorited) {
            // Store task data and special flags before overwriting
            Boolean wasTaskable = stack.get(FavoriteItems.IS_TASKABLE.get());
            Integer taskProgress = stack.get(FavoriteItems.TASK_PROGRESS.get());
            Integer taskGoal = stack.get(FavoriteItems.TASK_GOAL.get());
            String taskType = stack.get(FavoriteItems.TASK_TYPE.get());

            // Store glint override flag
            Boolean hasGlint = stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);

            // Set favorite data
            stack.set(FavoriteItems.FAVORITE_COMPONENT.get(), true);
            stack.set(FavoriteItems.FAVORITE_OWNER_UUID.get(), player.getUUID());
            stack.set(FavoriteItems.FAVORITE_OWNER_NAME.get(), player.getName().getString());
            // The timestamp is in epoch milliseconds, the same unit as
            // CONTAINER_FAVORITE_EXPIRY_MS (7 × 86,400,000 = 604,800,000).
            stack.set(FavoriteItems.FAVORITE_TIMESTAMP.get(), System.currentTimeMillis());

            // Restore task data if it existed before
            if (wasTaskable != null && wasTaskable) {
                stack.set(FavoriteItems.IS_TASKABLE.get(), wasTaskable);
            }
            if (taskProgress != null) {
                stack.set(FavoriteItems.TASK_PROGRESS.get(), taskProgress);
            }
            if (taskGoal != null) {
                stack.set(FavoriteItems.TASK_GOAL.get(), taskGoal);
            }
            if (taskType != null) {
                stack.set(FavoriteItems.TASK_TYPE.get(), taskType);
            }

            // Restore glint override flag
            if (hasGlint != null && hasGlint) {
                stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, hasGlint);
            }
        } else {
            // Just remove favorite data, PRESERVE task data
            clearFavoriteDataOnly(stack);
        }
    }

    /**
     * Clear favorite data but KEEP task, glint override, and other data
     */
    public static void clearFavoriteDataOnly(ItemStack stack) {
        if (stack.isEmpty()) return;

        // Remove favorite-specific components
        stack.remove(FavoriteItems.FAVORITE_COMPONENT.get());
        stack.remove(FavoriteItems.FAVORITE_OWNER_UUID.get());
        stack.remove(FavoriteItems.FAVORITE_OWNER_NAME.get());
        stack.remove(FavoriteItems.FAVORITE_TIMESTAMP.get());

        // Task data and glint override are left in place
    }

    /**
     * Clear favorite data from an item
     */
    public static void clearFavoriteData(ItemStack stack) {
        // This removes the same four components as clearFavoriteDataOnly.
        if (stack.isEmpty()) return;

        stack.remove(FavoriteItems.FAVORITE_COMPONENT.get());
        stack.remove(FavoriteItems.FAVORITE_OWNER_UUID.get());
        stack.remove(FavoriteItems.FAVORITE_OWNER_NAME.get());
        stack.remove(FavoriteItems.FAVORITE_TIMESTAMP.get());
    }
}
