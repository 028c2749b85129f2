package root.favoriteitems.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.FavoriteItems;

/**
 * Displays ownership information and task progress in item tooltips
 */
@EventBusSubscriber(modid = "favoriteitems", value = Dist.CLIENT)
public class TooltipHandler {
    
    /**
     * This fires for every item tooltip, not only inside container screens.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty()) return;
        
        var lines = event.getToolTip();
        // Index 1 sits below the item name. Each insert increments the index, so added lines keep
        // their order.
        int insertIndex = 1; // Insert after item name
        
        // Check if this is an enchanted taskable tool
        Boolean isTaskable = stack.get(FavoriteItems.IS_TASKABLE.get());
        if (isTaskable != null && isTaskable) {
            // Add taskable tool indicator
            lines.add(insertIndex++, Component.literal("§d✨ Taskable Tool §7(Enchanted)"));
            
            // Show Ritual Haste level
            Integer hasteTier = stack.get(FavoriteItems.RITUAL_HASTE_TIER.get());
            // A missing tier or tier 0 shows no Haste line.
            if (hasteTier != null && hasteTier > 0) {
                lines.add(insertIndex++, Component.literal("§a⚡ Haste " + getRomanNumeral(hasteTier)));
            }
            
            // Show task progress
            Integer progress = stack.get(FavoriteItems.TASK_PROGRESS.get());
            Integer goal = stack.get(FavoriteItems.TASK_GOAL.get());
            String taskType = stack.get(FavoriteItems.TASK_TYPE.get());
            
            if (progress != null && goal != null) {
                // The float division is truncated. For example, 7 of 20 gives 35%.
                int percentage = (int)((progress.floatValue() / goal.floatValue()) * 100);
                
                // Create visual progress bar
                String progressBar = createProgressBar(progress, goal);
                
                lines.add(insertIndex++, Component.literal("§7Progress: §f" + progress + "§7/§f" + goal + " §7(" + percentage + "%)"));
                lines.add(insertIndex++, Component.literal(progressBar));
                
                // Show what the task is
                if (taskType != null) {
                    String taskDesc = getTaskDescription(taskType);
                    lines.add(insertIndex++, Component.literal("§7Task: §f" + taskDesc));
                }
                
                // Show next tier info
                int currentTier = hasteTier != null ? hasteTier : 0;
                int nextTier = currentTier + 1;
                // Tiers stop at 3. Tiers 0 to 2 show the next tier, and tier 3 or above shows MAX
                // LEVEL.
                if (nextTier <= 3) {
                    lines.add(insertIndex++, Component.literal("§7Next: §aHaste " + getRomanNumeral(nextTier)));
                } else {
                    lines.add(insertIndex++, Component.literal("§6✨ MAX LEVEL"));
                }
            }
            
            // Add a separator
            lines.add(insertIndex++, Component.literal(""));
        }
        
        // Get the owner name from DataComponent
        String ownerName = stack.get(FavoriteItems.FAVORITE_OWNER_NAME.get());
        
        // Show ownership info if item is favorited
        if (ownerName != null) {
            // Find the slot where this item is located
            Slot slot = findSlotForStack(stack);
            // The slot is null outside container screens or when the stack is not in any slot.
            String tooltipText = FavoriteItemHelper.getOwnershipTooltip(stack, slot);
            if (tooltipText != null) {
                // The index is not incremented here. The line lands after the taskable block and
                // its separator.
                lines.add(insertIndex, Component.literal(tooltipText));
            }
        }
        
        // Check for Sophisticated Storage item protection limitation
        String itemId = stack.getItem().toString();
        // This matches any item whose toString contains either substring. These lines are appended
        // at the end, not at insertIndex.
        if (itemId.contains("sophisticatedbackpacks") || itemId.contains("sophisticatedstorage")) {
            // Add at the end of tooltip
            lines.add(Component.literal(""));
            lines.add(Component.literal("§e⚠ Favorite Item Limitation"));
            lines.add(Component.literal("§7Items can be favorited inside, but"));
            lines.add(Component.literal("§7protection doesn't work due to custom"));
            lines.add(Component.literal("§7container system."));
            lines.add(Component.literal("§7Keep favorited items in your inventory!"));
        }
    }
    
    /**
     * Create a visual progress bar using Minecraft characters
     */
    private static String createProgressBar(int progress, int goal) {
        int bars = 20;
        // For example, progress 7 of goal 20 fills 7 of the 20 cells. Progress beyond the goal
        // fills all 20.
        int filled = (int)((progress / (float)goal) * bars);
        
        StringBuilder bar = new StringBuilder("§8[");
        for (int i = 0; i < bars; i++) {
            if (i < filled) {
                bar.append("§a▊"); // Green filled
            } else {
                bar.append("§7▊"); // Gray empty
            }
        }
        bar.append("§8]");
        return bar.toString();
    }
    
    /**
     * Convert number to Roman numeral for Haste levels
     */
    private static String getRomanNumeral(int number) {
        // Numbers above 5 fall back to plain digits.
        return switch (number) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(number);
        };
    }
    
    /**
     * Get a human-readable description of the task type
     */
    private static String getTaskDescription(String taskType) {
        return switch (taskType) {
            case "mine_blocks" -> "Mine blocks";
            case "kill_mobs" -> "Kill mobs";
            case "chop_wood" -> "Chop wood";
            case "dig_blocks" -> "Dig blocks";
            case "till_soil" -> "Till soil";
            case "take_damage" -> "Block damage";
            case "shoot_arrows" -> "Shoot arrows";
            case "throw_trident" -> "Throw trident";
            case "catch_fish" -> "Catch fish";
            case "shear_sheep" -> "Shear sheep";
            // Unknown task types show generic text.
            default -> "Complete task";
        };
    }
    
    /**
     * Try to find the slot containing this item stack
     */
    private static Slot findSlotForStack(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        net.minecraft.client.gui.screens.Screen screen = mc.screen;
        
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            // Search through the container menu's slots
            for (Slot slot : containerScreen.getMenu().slots) {
                // This compares by reference, so only the exact instance held by a slot matches.
                // An equal copy does not.
                if (slot.getItem() == stack) {
                    return slot;
                }
            }
        }
        
        return null;
    }
}
