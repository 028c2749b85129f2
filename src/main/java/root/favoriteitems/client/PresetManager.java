package root.favoriteitems.client;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;
import root.favoriteitems.PlayerFavoritesConfig;
import root.favoriteitems.PresetData;

/**
 * Holds three presets in memory (indices 0 to 2) shared by every player on this client. Each save
 * writes all three to one compressed NBT file named after the player's UUID.
 */
public class PresetManager {
    private static final int MAX_PRESETS = 3;
    private static final PresetData[] presets = new PresetData[MAX_PRESETS];
    
    static {
        // Every slot starts non-null, so isPresetEmpty, clearPreset and loadPreset can dereference
        // any index without a null check.
        for (int i = 0; i < MAX_PRESETS; i++) {
            presets[i] = new PresetData();
        }
    }
    
    // Save current favorites to a preset slot
    public static void savePreset(int presetIndex, Player player) {
        // An out-of-range index is ignored without logging. The config presets called below are
        // 1-based, so index 0 maps to config preset 1.
        if (presetIndex < 0 || presetIndex >= MAX_PRESETS) return;
        
        // Update the player's favorites data with current inventory positions
        PlayerFavoritesConfig.PlayerData playerData = PlayerFavoritesConfig.getCurrentPlayerData();
        
        // Clear existing favorites
        playerData.favorites.clear();
        // Light favorites are emptied and never refilled by this scan, so saving a preset drops
        // them from the current data.
        playerData.lightFavorites.clear();
        playerData.favoriteLocations.clear();
        playerData.lightFavoriteLocations.clear();
        
        // Scan current inventory and record favorites with positions
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
                playerData.favorites.add(itemId);
                // If two slots give the same identifier, the later slot overwrites the earlier
                // location.
                playerData.favoriteLocations.put(itemId, i); // Store current position
            }
        }
        
        // Also check armor slots
        for (int i = 0; i < player.getInventory().armor.size(); i++) {
            ItemStack stack = player.getInventory().armor.get(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                String itemId = PlayerFavoritesConfig.getItemIdentifier(stack);
                // Armor index i is stored as 36 + i, so the four armor slots become 36 to 39 after
                // the 36 main-inventory slots.
                playerData.favorites.add(itemId);
                // Armor slots are 36-39 in the full inventory
                playerData.favoriteLocations.put(itemId, 36 + i);
            }
        }
        
        // Save to preset
        PlayerFavoritesConfig.saveToPreset(presetIndex + 1);
        
        // Also save the detailed PresetData for item regrouping
        PresetData preset = new PresetData();
        // This second scan fills the preset used for regrouping. Inventory entries carry the slot
        // and containerSlot -1. Armor entries carry slot -1 and the armor index.
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                preset.addItem(stack, i, "inventory", -1);
            }
        }
        
        for (int i = 0; i < player.getInventory().armor.size(); i++) {
            ItemStack stack = player.getInventory().armor.get(i);
            if (!stack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(stack, player)) {
                preset.addItem(stack, -1, "armor", i);
            }
        }
        
        // Save preset data
        presets[presetIndex] = preset;
        
        // Save to disk
        saveToFile(player);
        
        FavoriteItems.LOGGER.info("Saved preset " + (presetIndex + 1) + " for player " + 
            player.getName().getString() + " with " + playerData.favorites.size() + " favorites and locations");
    }
    
    // Load and regroup items from a preset
    public static void loadPreset(int presetIndex, Player player) {
        if (presetIndex < 0 || presetIndex >= MAX_PRESETS) return;
        
        // First, load the preset's favorite locations
        PlayerFavoritesConfig.loadFromPreset(presetIndex + 1);
        
        // The favorites config has already been replaced from the preset at this point, even if
        // the preset below turns out to be empty.
        PresetData preset = presets[presetIndex];
        if (preset.isEmpty()) {
            FavoriteItems.LOGGER.info("Preset " + (presetIndex + 1) + " is empty");
            return;
        }
        
        FavoriteItems.LOGGER.info("Loading preset " + (presetIndex + 1) + " with favorite locations for player " + player.getName().getString());
        
        // Now regroup items based on saved preset data
        for (PresetData.ItemEntry entry : preset.getItems()) {
            // Entries are applied in stored order, and each move is a swap. A later entry can
            // therefore displace an item that an earlier entry just placed.
            regroupItem(entry, player);
        }
    }
    
    // Regroup a single item to its preset location
    private static void regroupItem(PresetData.ItemEntry entry, Player player) {
        // Find the item in player's inventory
        ItemStack targetStack = findMatchingStack(entry.stack, player);
        // Matching uses the item alone (the preset keeps only id and count). The first match in the
        // main inventory wins over armor.
        if (targetStack.isEmpty()) {
            FavoriteItems.LOGGER.debug("Could not find matching item for preset: " + entry.stack.getHoverName().getString());
            return;
        }
        
        // Handle moving to different container types
        switch (entry.containerType) {
            case "inventory":
                moveToInventorySlot(targetStack, entry.slot, player);
                break;
            case "armor":
                moveToArmorSlot(targetStack, entry.containerSlot, player);
                break;
            default:
                // The prefix is six characters long, so "curio_ring" gives "ring". Curio moves
                // only log.
                if (entry.containerType.startsWith("curio_")) {
                    String curioType = entry.containerType.substring(6); // Remove "curio_" prefix
                    moveToCurioSlot(targetStack, curioType, entry.containerSlot, player);
                }
                break;
        }
    }
    
    // Find a matching item stack in player's inventory
    private static ItemStack findMatchingStack(ItemStack template, Player player) {
        // Check regular inventory
        for (ItemStack stack : player.getInventory().items) {
            if (ItemStack.isSameItem(stack, template)) {
                return stack;
            }
        }
        
        // Check armor slots
        for (ItemStack stack : player.getInventory().armor) {
            if (ItemStack.isSameItem(stack, template)) {
                return stack;
            }
        }
        
        return ItemStack.EMPTY;
    }
    
    // Find which slot contains this item
    private static int findItemSlot(ItemStack template, Player player) {
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            ItemStack stack = player.getInventory().items.get(i);
            if (ItemStack.isSameItem(stack, template)) {
                return i;
            }
        }
        return -1;
    }
    
    // Find which armor slot contains this item
    private static int findArmorSlot(ItemStack template, Player player) {
        for (int i = 0; i < player.getInventory().armor.size(); i++) {
            ItemStack stack = player.getInventory().armor.get(i);
            if (ItemStack.isSameItem(stack, template)) {
                return i;
            }
        }
        return -1;
    }
    
    // Move item to specific inventory slot
    private static void moveToInventorySlot(ItemStack stack, int targetSlot, Player player) {
        if (targetSlot < 0 || targetSlot >= player.getInventory().items.size()) return;
        
        // This search covers only the main inventory. An item currently worn in armor returns -1
        // here and is left where it is.
        int currentSlot = findItemSlot(stack, player);
        if (currentSlot == -1) return;
        if (currentSlot == targetSlot) {
            // Already in correct slot
            FavoriteItems.LOGGER.debug("Item already in correct slot: " + targetSlot);
            return;
        }
        
        // Swap items between slots
        ItemStack targetStack = player.getInventory().items.get(targetSlot);
        // This is a swap, so nothing is lost. If the target slot was empty, the old slot becomes
        // empty.
        player.getInventory().items.set(targetSlot, stack.copy());
        player.getInventory().items.set(currentSlot, targetStack);
        
        FavoriteItems.LOGGER.info("Moved " + stack.getHoverName().getString() + " from slot " + currentSlot + " to " + targetSlot);
    }
    
    // Move item to specific armor slot
    private static void moveToArmorSlot(ItemStack stack, int armorSlot, Player player) {
        if (armorSlot < 0 || armorSlot >= player.getInventory().armor.size()) return;
        
        // -1 means the match came from the armor slots, because findMatchingStack already found it
        // somewhere.
        int currentSlot = findItemSlot(stack, player);
        if (currentSlot == -1) {
            // Item might already be in correct armor slot
            int currentArmorSlot = findArmorSlot(stack, player);
            if (currentArmorSlot == -1 || currentArmorSlot == armorSlot) return;
            
            // Move from one armor slot to another
            ItemStack targetArmor = player.getInventory().armor.get(armorSlot);
            player.getInventory().armor.set(armorSlot, stack.copy());
            player.getInventory().armor.set(currentArmorSlot, targetArmor);
            
            FavoriteItems.LOGGER.info("Swapped armor slots " + currentArmorSlot + " and " + armorSlot);
            return;
        }
        
        // Move from inventory to armor slot
        ItemStack targetArmor = player.getInventory().armor.get(armorSlot);
        player.getInventory().armor.set(armorSlot, stack.copy());
        // The armor piece that was displaced goes into the inventory slot the item left, possibly
        // an empty stack.
        player.getInventory().items.set(currentSlot, targetArmor);
        
        FavoriteItems.LOGGER.info("Moved " + stack.getHoverName().getString() + " to armor slot " + armorSlot);
    }
    
    // Move to Curio slot (placeholder, only logs)
    private static void moveToCurioSlot(ItemStack stack, String curioType, int slot, Player player) {
        FavoriteItems.LOGGER.debug("Would move " + stack.getHoverName().getString() + " to curio " + curioType + " slot " + slot);
    }
    
    // Clear a preset slot
    public static void clearPreset(int presetIndex, Player player) {
        if (presetIndex < 0 || presetIndex >= MAX_PRESETS) return;
        
        // The preset is cleared in place so the slot stays non-null.
        presets[presetIndex].clear();
        saveToFile(player);
        
        FavoriteItems.LOGGER.info("Cleared preset " + (presetIndex + 1));
    }
    
    // Check if a preset is empty
    public static boolean isPresetEmpty(int presetIndex) {
        if (presetIndex < 0 || presetIndex >= MAX_PRESETS) return true;
        return presets[presetIndex].isEmpty();
    }
    
    // Save presets to file
    private static void saveToFile(Player player) {
        try {
            File presetsFile = getPresetsFile(player);
            CompoundTag rootTag = new CompoundTag();
            
            // Keys are zero-based ("Preset0" to "Preset2"), unlike the 1-based numbers in logs and
            // config. All three presets are rewritten on each save.
            for (int i = 0; i < MAX_PRESETS; i++) {
                rootTag.put("Preset" + i, presets[i].toNBT());
            }
            
            NbtIo.writeCompressed(rootTag, presetsFile.toPath());
        } catch (IOException e) {
            // A write failure is only logged. The in-memory presets keep the new state.
            FavoriteItems.LOGGER.error("Failed to save presets: " + e.getMessage());
        }
    }
    
    // Load presets from file
    public static void loadFromFile(Player player) {
        try {
            File presetsFile = getPresetsFile(player);
            // With no file, the in-memory presets are left unchanged.
            if (!presetsFile.exists()) return;
            
            // The unlimited accounter puts no size limit on reading this file.
            CompoundTag rootTag = NbtIo.readCompressed(presetsFile.toPath(), NbtAccounter.unlimitedHeap());
            
            for (int i = 0; i < MAX_PRESETS; i++) {
                // A missing key keeps whatever preset is already in memory for that index.
                if (rootTag.contains("Preset" + i)) {
                    presets[i] = PresetData.fromNBT(rootTag.getCompound("Preset" + i));
                }
            }
            
            FavoriteItems.LOGGER.info("Loaded presets for player " + player.getName().getString());
        } catch (IOException e) {
            FavoriteItems.LOGGER.error("Failed to load presets: " + e.getMessage());
        }
    }
    
    // Get file for storing presets
    private static File getPresetsFile(Player player) {
        // The directory is created on every lookup. mkdirs does nothing if it already exists.
        File configDir = new File(Minecraft.getInstance().gameDirectory, "config/favoriteitems");
        configDir.mkdirs();
        return new File(configDir, "presets_" + player.getUUID() + ".dat");
    }
}
