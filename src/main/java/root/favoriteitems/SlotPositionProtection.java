/*
 * Records which main-inventory slots and Curios slots hold a player's favorited items, and later
 * moves those items back there. savePositions fills four static maps keyed by player UUID:
 * inventory IDs to slot index, Curios IDs to slot key, the save time, and the set of IDs already
 * restored. restorePositions reads those maps and matches saved entries to current stacks by
 * registry item ID only. It can run many times after one save: the restored set lets later calls
 * skip finished entries, and the saved data expires thirty minutes after the save.
 * hasSavedPositions says whether restoring is worth attempting, and the clear methods drop the
 * saved data.
 */
package root.favoriteitems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import root.favoriteitems.integration.CuriosIntegration;

/**
 * Handles protection of favorited items to their original inventory positions.
 * Saves the inventory and Curios slots of favorited items and restores them later.
 */
public class SlotPositionProtection {

    /**
     * Per player, maps an ID of the form "registryId#slotN" to the inventory slot it was saved
     * from; the suffix keeps equal items distinct, e.g. two diamond swords in slots 0 and 5 become
     * "minecraft:diamond_sword#slot0" and "minecraft:diamond_sword#slot5".
     */
    private static final Map<UUID, Map<String, Integer>> savedPositions = new HashMap<>();
    /**
     * Per player, maps an ID of the form "registryId#curio_head:0" to the Curios slot key "head:0"
     * the item was equipped in.
     */
    private static final Map<UUID, Map<String, String>> savedCuriosPositions = new HashMap<>();

    /**
     * Save time per player, compared against the current time in restorePositions to expire old
     * saves.
     */
    private static final Map<UUID, Long> saveTimestamps = new HashMap<>();
    /**
     * Saved IDs (inventory and Curios) already handled since the last save; restorePositions grows
     * it and uses its size to decide when everything is done.
     */
    private static final Map<UUID, Set<String>> restoredItems = new HashMap<>();
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; a save expires only when the elapsed time is strictly greater
     * than this.
     */
    private static final long POSITION_EXPIRY_TIME = 30 * 60 * 1000; // 30 minutes

    /**
     * Saves the current inventory and Curios positions of favorited items.
     */
    public static void savePositions(Player player) {
        // Returning here leaves any earlier save for this player untouched.
        if (!ConfigHandler.protectFavoritedSlotPositions) {
            return;
        }

        UUID playerUUID = player.getUUID();
        Map<String, Integer> positions = new HashMap<>();

        // Save main inventory positions
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Only non-empty stacks that this player has favorited are recorded; the slot index
            // appears both in the key suffix and as the value.
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                // The registry key is the only item identity kept, so two stacks of the same item
                // with different counts or contents are interchangeable when restoring.
                String baseItemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                String itemId = baseItemId + "#slot" + i;
                positions.put(itemId, i);
                FavoriteItems.LOGGER.info(
                        "[Slot Protection] Saved position for " + itemId + " at slot " + i + " for player " + player.getName().getString());
            }
        }

        // Save Curios positions
        Map<String, String> curiosPositions = new HashMap<>();
        if (CuriosIntegration.isCuriosLoaded()) {
            FavoriteItems.LOGGER.info("[Slot Protection] Curios mod loaded, scanning Curios slots...");
            Map<String, ItemStack> curiosItems = CuriosIntegration.getAllCuriosItems(player);
            FavoriteItems.LOGGER.info("[Slot Protection] Found " + curiosItems.size() + " total items in Curios slots");

            for (Map.Entry<String, ItemStack> entry : curiosItems.entrySet()) {
                String curiosKey = entry.getKey(); // "head:0", "chest:1", etc.
                ItemStack stack = entry.getValue();

                FavoriteItems.LOGGER.info("[Slot Protection] Checking Curio at " + curiosKey + ": " + stack.getItem());

                if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                    String baseItemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    // Including the Curios key in the ID keeps two equipped copies of one item as
                    // separate entries.
                    String itemId = baseItemId + "#curio_" + curiosKey;
                    curiosPositions.put(itemId, curiosKey);
                    FavoriteItems.LOGGER.info("[Slot Protection] ✓ Saved Curio position: " + itemId + " at " + curiosKey);
                } else if (!stack.isEmpty()) {
                    FavoriteItems.LOGGER.info("[Slot Protection] ✗ Item at " + curiosKey + " is NOT favorited");
                }
            }
        } else {
            FavoriteItems.LOGGER.warn("[Slot Protection] Curios mod NOT loaded!");
        }

        // When nothing is favorited, the previous save, its timestamp and its restored set all
        // stay in place instead of being replaced by empty maps.
        if (!positions.isEmpty() || !curiosPositions.isEmpty()) {
            // Both maps are written together even if one is empty, so after any save the inventory
            // map exists whenever the Curios map does.
            savedPositions.put(playerUUID, positions);
            savedCuriosPositions.put(playerUUID, curiosPositions);

            saveTimestamps.put(playerUUID, System.currentTimeMillis());
            // A fresh empty set makes restorePositions treat every entry of the new save as
            // pending again.
            restoredItems.put(playerUUID, new HashSet<>()); // Reset restore tracking
            FavoriteItems.LOGGER.info(
                    "[Slot Protection] Saved " + positions.size() + " inv + " + curiosPositions.size()
                            + " curio positions for player " + player.getName().getString());

            // Log saved positions in detail
            FavoriteItems.LOGGER.info("[Slot Protection] ===== SAVED POSITIONS =====");
            for (Map.Entry<String, Integer> entry : positions.entrySet()) {
                FavoriteItems.LOGGER.info("[Slot Protection]   " + entry.getKey() + " → slot " + entry.getValue());
            }
            for (Map.Entry<String, String> entry : curiosPositions.entrySet()) {
                FavoriteItems.LOGGER.info("[Slot Protection]   " + entry.getKey() + " → curio " + entry.getValue());
            }
            FavoriteItems.LOGGER.info("[Slot Protection] =============================");
        }
    }

    /**
     * Restores favorited items to their saved inventory and Curios slot positions.
     */
    public static void restorePositions(Player player) {
        // With the option off, saved data is neither used nor expired here.
        if (!ConfigHandler.protectFavoritedSlotPositions) {
            return;
        }

        UUID playerUUID = player.getUUID();
        // Read before the check below; it is non-null past that check because both saved maps are
        // only ever written, removed and cleared together, though it may be empty when only Curios
        // positions were saved.
        Map<String, Integer> positions = savedPositions.get(playerUUID);
        // Returns when neither inventory nor Curios positions are saved.
        if (!hasSavedPositions(playerUUID)) {
            return;
        }

        // Clear expired saved positions
        Long saveTime = saveTimestamps.get(playerUUID);
        // Expiry is only noticed here, so hasSavedPositions keeps returning true for an expired
        // save until this runs, e.g. a restore 1,800,001 ms after saving removes everything and
        // returns.
        if (saveTime != null && System.currentTimeMillis() - saveTime > POSITION_EXPIRY_TIME) {
            savedPositions.remove(playerUUID);
            savedCuriosPositions.remove(playerUUID);

            saveTimestamps.remove(playerUUID);
            restoredItems.remove(playerUUID);
            return;
        }

        // Check if we've already restored all items
        Set<String> restored = restoredItems.computeIfAbsent(playerUUID, k -> new HashSet<>());
        // All saved positions are treated as done once the restored set (inventory and Curios IDs)
        // is at least that large.
        if (restored.size() >= positions.size() + savedCuriosPositions.getOrDefault(playerUUID, Map.of()).size()) {
            return;
        }

        // OPTIMIZATION: Check if all items have been collected before attempting
        // restoration
        int currentItemCount = 0;
        // Counts every favorited stack in the main inventory, including items of types that were
        // never saved; Curios slots are not counted.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                currentItemCount++;
            }
        }

        // If we haven't collected all items yet, wait
        int expectedItemCount = positions.size();
        double collectionThreshold = 0.95; // 95% of items collected before restoring
        // The wait applies only before anything has been restored. With 20 saved slots the
        // threshold is 19.0, so 18 items waits and 19 proceeds; with only Curios entries saved the
        // expected count is 0 and this never waits, so the division in the log below is not
        // reached.
        if (currentItemCount < expectedItemCount * collectionThreshold && restored.isEmpty()) {
            FavoriteItems.LOGGER.info("[Slot Protection] Waiting for more items: " + currentItemCount + "/"
                    + expectedItemCount + " (" + (int) (currentItemCount * 100.0 / expectedItemCount) + "%)");
            return;
        }

        FavoriteItems.LOGGER.info(
                "[Slot Protection] Starting restoration with " + currentItemCount + "/" + expectedItemCount + " items collected");

        // Map of Base Item String -> List<SlotIndex>
        Map<String, List<Integer>> itemsByType = new HashMap<>();
        // Counts moves, swaps and Curios equips; entries already in place are marked restored
        // without adding to this.
        int itemsMoved = 0;

        // Log current inventory state
        FavoriteItems.LOGGER.info("[Slot Protection] ===== CURRENT INVENTORY =====");
        // Builds, per registry ID, the ascending list of slots currently holding a favorited stack
        // of that item; the loop below consumes and rewrites these lists.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                String baseItemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                itemsByType.computeIfAbsent(baseItemId, k -> new ArrayList<>()).add(i);
                FavoriteItems.LOGGER.info("[Slot Protection]   slot " + i + ": " + baseItemId);
            }
        }
        FavoriteItems.LOGGER.info("[Slot Protection] ==================================");

        // Sort saved positions for deterministic restoration order (Lower Slot ID
        // first)
        List<Map.Entry<String, Integer>> sortedPositions = new ArrayList<>(positions.entrySet());
        // Entries are handled in ascending target-slot order, which fixes which candidate each one
        // claims when several share a type.
        sortedPositions.sort((a, b) -> Integer.compare(a.getValue(), b.getValue()));

        for (Map.Entry<String, Integer> entry : sortedPositions) {
            String fullId = entry.getKey();
            int targetSlot = entry.getValue();

            // Entries finished on an earlier call are not moved again.
            if (restored.contains(fullId)) {
                continue;
            }

            // Saved IDs have the form "namespace:path#suffix"
            String baseItemId = fullId.split("#")[0];

            // Find candidate slots holding this item type
            List<Integer> availableSlots = itemsByType.get(baseItemId);
            // No favorited stack of this type is in the inventory now; the entry stays pending and
            // is retried on a later call.
            if (availableSlots == null || availableSlots.isEmpty()) {
                continue;
            }

            // STRATEGY: Pick closest slot for better stability
            int bestSlotIndex = 0;
            int minDistance = Integer.MAX_VALUE;

            // Picks the candidate nearest the target; ties keep the earlier, lower slot because
            // the test is strict, e.g. target 5 with candidates 3 and 7 picks 3.
            for (int i = 0; i < availableSlots.size(); i++) {
                int slot = availableSlots.get(i);
                int distance = Math.abs(slot - targetSlot);
                if (distance < minDistance) {
                    minDistance = distance;
                    bestSlotIndex = i;
                }
            }

            // Removing the chosen slot from the list stops a later entry of the same type from
            // claiming the same stack.
            int currentSlot = availableSlots.remove(bestSlotIndex);

            // Already in its saved slot, so it counts as restored without touching the inventory.
            if (currentSlot == targetSlot) {
                restored.add(fullId);
                continue;
            }

            ItemStack itemToMove = player.getInventory().getItem(currentSlot);
            ItemStack itemInTargetSlot = player.getInventory().getItem(targetSlot);

            // AUTHORITATIVE MOVE
            if (itemInTargetSlot.isEmpty()) {
                // The source slot is emptied before the target is filled; the target was empty, so
                // nothing else is displaced.
                player.getInventory().setItem(currentSlot, ItemStack.EMPTY);
                player.getInventory().setItem(targetSlot, itemToMove);
                restored.add(fullId);
                itemsMoved++;
                FavoriteItems.LOGGER.info(
                        "[Slot Protection] Moved " + baseItemId + " from slot " + currentSlot + " to " + targetSlot);
            } else {
                // Swap
                player.getInventory().setItem(currentSlot, itemInTargetSlot);
                // Whatever occupied the target slot, favorited or not and of any type, moves to
                // the vacated slot. The rewrite below points any candidate entry for targetSlot at
                // currentSlot, e.g. a favorited apple listed at [2] becomes [8] after a sword
                // moves from 8 to 2, so a later apple entry still finds it.
                player.getInventory().setItem(targetSlot, itemToMove);
                // The displaced item now sits in the slot the moved one left
                itemsByType.values().forEach(slots -> slots.replaceAll(slot -> slot == targetSlot ? currentSlot : slot));
                restored.add(fullId);
                itemsMoved++;
                FavoriteItems.LOGGER.info(
                        "[Slot Protection] Swapped " + baseItemId + " from slot " + currentSlot + " to " + targetSlot);
            }
        }

        // Curios slot restoration
        Map<String, String> curiosPositions = savedCuriosPositions.get(playerUUID);
        FavoriteItems.LOGGER.info("[Slot Protection] Checking Curios restoration - saved positions: "
                + (curiosPositions != null ? curiosPositions.size() : 0));

        // Curios restoring runs only when Curios positions were saved and the Curios integration
        // reports itself loaded; otherwise those entries stay pending.
        if (curiosPositions != null && !curiosPositions.isEmpty() && CuriosIntegration.isCuriosLoaded()) {
            FavoriteItems.LOGGER.info(
                    "[Slot Protection] Starting Curios restoration for " + curiosPositions.size() + " items");

            // Get current equipped items once
            Map<String, ItemStack> currentCurios = CuriosIntegration.getAllCuriosItems(player);

            // Group equipped favorited Curios by item type
            Map<String, List<String>> curiosItemsByType = new HashMap<>();

            for (Map.Entry<String, ItemStack> entry : currentCurios.entrySet()) {
                String curiosKey = entry.getKey();
                ItemStack stack = entry.getValue();
                if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                    String baseItemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    curiosItemsByType.computeIfAbsent(baseItemId, k -> new ArrayList<>()).add(curiosKey);
                }
            }

            // Map to store items found in inventory that need to be equipped
            // Map: Base Item ID -> Inventory Slot
            Map<String, Integer> inventoryCuriosByType = new HashMap<>();

            FavoriteItems.LOGGER.info("[Slot Protection] Scanning inventory for Curios items...");
            // Finds favorited inventory stacks whose type matches at least one saved Curios ID, as
            // candidates to equip.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                    String baseItemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();

                    // Only items of a type that has a saved Curios position are candidates
                    boolean isSavedItem = false;
                    for (String savedItemId : curiosPositions.keySet()) {
                        // Matching on the prefix with "#" keeps similar names apart, e.g.
                        // "mod:ring" does not match "mod:ring_gold#curio_ring:0".
                        if (savedItemId.startsWith(baseItemId + "#")) {
                            isSavedItem = true;
                            break;
                        }
                    }

                    // Only one inventory slot is kept per type, the highest-numbered one, since
                    // later slots overwrite earlier ones.
                    if (isSavedItem) {
                        // Later slots of the same type overwrite earlier ones
                        inventoryCuriosByType.put(baseItemId, i);
                        FavoriteItems.LOGGER.info("[Slot Protection] Found Curio item in inventory: " + baseItemId
                                + " at slot " + i);
                    }
                }
            }
            FavoriteItems.LOGGER
                    .info("[Slot Protection] Found " + inventoryCuriosByType.size() + " Curio item types in main inventory");

            // Now, for each item we should have equipped, check if we can satisfy it
            for (Map.Entry<String, String> entry : curiosPositions.entrySet()) {
                String itemId = entry.getKey();
                String targetCurioKey = entry.getValue();

                // Curios entries share the restored set with inventory entries, so a finished one
                // is skipped here.
                if (restored.contains(itemId))
                    continue;

                String baseItemId = itemId.split("#")[0];

                ItemStack itemToEquip = null;
                // Only main-inventory stacks are candidates; an item that is still equipped is not
                // looked for, so its entry is not marked restored here and stays pending for later
                // calls until the save expires or is cleared.
                Integer inventorySlot = inventoryCuriosByType.get(baseItemId);

                if (inventorySlot != null) {
                    itemToEquip = player.getInventory().getItem(inventorySlot);
                    FavoriteItems.LOGGER.info("[Slot Protection] Item " + itemId + " found in inventory slot "
                            + inventorySlot + ", will equip to " + targetCurioKey);
                }

                if (itemToEquip != null) {
                    // Parse target slot
                    // Key format "identifier:index" e.g. "head:0"
                    String[] parts = targetCurioKey.split(":");
                    // The key must split into exactly two parts on ":", e.g. "head:0" gives
                    // identifier "head" and index 0; any other shape is logged and the entry stays
                    // pending.
                    if (parts.length == 2) {
                        String identifier = parts[0];
                        int slotIndex;
                        try {
                            slotIndex = Integer.parseInt(parts[1]);

                            FavoriteItems.LOGGER.info("[Slot Protection] Calling setCurioItem for " + itemId
                                    + " to " + identifier + ":" + slotIndex);
                            try {
                                // A false return is turned into an exception so that both failure
                                // paths share the catch below, which logs and skips the entry
                                // without marking it restored or emptying the inventory slot.
                                if (!CuriosIntegration.setCurioItem(player, identifier, slotIndex, itemToEquip)) {
                                    throw new IllegalStateException("Curios slot " + targetCurioKey + " did not take the item");
                                }
                                FavoriteItems.LOGGER.info("[Slot Protection] Successfully called setCurioItem");
                            } catch (Exception e) {
                                FavoriteItems.LOGGER.error(
                                        "[Slot Protection] Error calling setCurioItem: " + e.getMessage(), e);
                                continue; // Skip to next item
                            }

                            // Reached only after the Curios slot accepted the stack. The inventory
                            // slot is then emptied, and the type is dropped from the candidates so
                            // another saved entry of that type waits for a later call instead of
                            // reusing this stack.
                            restored.add(itemId);
                            itemsMoved++;

                            // FORCE REMOVE from inventory
                            player.getInventory().setItem(inventorySlot, ItemStack.EMPTY);

                            // This slot was consumed, so don't equip the same stack again
                            inventoryCuriosByType.remove(baseItemId);

                            FavoriteItems.LOGGER.info("[Slot Protection] Equipped Curio " + itemId
                                    + " from inventory slot " + inventorySlot + " to " + targetCurioKey);
                        } catch (NumberFormatException e) {
                            // Reached when the part after ":" is not an integer, e.g. "head:x";
                            // the entry stays pending.
                            FavoriteItems.LOGGER
                                    .warn("[Slot Protection] Failed to parse slot index from: " + targetCurioKey);
                        }
                    } else {
                        FavoriteItems.LOGGER.warn("[Slot Protection] Invalid curio key format: " + targetCurioKey);
                    }
                } else {
                    FavoriteItems.LOGGER.info("[Slot Protection] Item " + itemId
                            + " not found anywhere (expected at " + targetCurioKey + ")");
                }
            }
        }

        // Log whether each saved inventory item is in its saved slot
        FavoriteItems.LOGGER.info("[Slot Protection] ===== VALIDATION CHECK =====");
        int correctCount = 0;
        int incorrectCount = 0;

        // The check only logs results and never changes the restored set; it covers main-inventory
        // entries only and compares registry IDs, so any favorited stack of the right type counts
        // as correct.
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            String fullId = entry.getKey();
            int expectedSlot = entry.getValue();
            String baseItemId = fullId.split("#")[0];

            ItemStack stackAtSlot = player.getInventory().getItem(expectedSlot);
            if (!stackAtSlot.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stackAtSlot, player)) {
                String actualItemId = BuiltInRegistries.ITEM.getKey(stackAtSlot.getItem()).toString();
                if (actualItemId.equals(baseItemId)) {
                    correctCount++;
                    FavoriteItems.LOGGER
                            .info("[Slot Protection] ✓ " + baseItemId + " correct at slot " + expectedSlot);
                } else {
                    incorrectCount++;
                    FavoriteItems.LOGGER.warn("[Slot Protection] ✗ Slot " + expectedSlot + " has " + actualItemId
                            + ", expected " + baseItemId);
                }
            } else {
                incorrectCount++;
                FavoriteItems.LOGGER.warn("[Slot Protection] ✗ Slot " + expectedSlot
                        + " is empty or not favorited, expected " + baseItemId);
            }
        }

        FavoriteItems.LOGGER
                .info("[Slot Protection] Validation: " + correctCount + " correct, " + incorrectCount + " incorrect");
        FavoriteItems.LOGGER.info("[Slot Protection] =====================================");

        // The restored count in the summary includes entries found already in place and entries
        // finished on earlier calls.
        if (itemsMoved > 0) {
            int totalExpected = positions.size() + (curiosPositions != null ? curiosPositions.size() : 0);
            FavoriteItems.LOGGER.info("[Slot Protection] Restored " + itemsMoved + " items (" + restored.size() + "/"
                    + totalExpected + " total) for player " + player.getName().getString());
        }
    }

    /**
     * Checks if a player has saved positions.
     */
    public static boolean hasSavedPositions(UUID playerUUID) {
        // True when either saved map for the player is non-empty; expiry is not checked here.
        Map<String, Integer> positions = savedPositions.get(playerUUID);
        Map<String, String> curiosPositions = savedCuriosPositions.get(playerUUID);
        return (positions != null && !positions.isEmpty()) || (curiosPositions != null && !curiosPositions.isEmpty());
    }

    /**
     * Clears saved positions for a player.
     */
    public static void clearPositions(UUID playerUUID) {
        // All four per-player maps are removed, so a later restore finds nothing and a later save
        // starts from scratch.
        savedPositions.remove(playerUUID);
        savedCuriosPositions.remove(playerUUID);

        saveTimestamps.remove(playerUUID);
        restoredItems.remove(playerUUID);
    }

    /**
     * Clears saved positions for a player.
     */
    public static void clearPositions(Player player) {
        // Same as the UUID overload, using the player's UUID.
        clearPositions(player.getUUID());
    }

    /**
     * Clears all saved inventory positions.
     */
    public static void clearAllPositions() {
        // hasSavedPositions then returns false for every player, which stops the ticker from
        // calling restore.
        savedPositions.clear();
        // Timestamps and restored sets are left in place, but the next save for a player
        // overwrites both before they are read again.
        savedCuriosPositions.clear();
    }
}
