package root.favoriteitems.client;

import net.minecraft.world.item.ItemStack;

import root.favoriteitems.FavoriteItems;

/**
 * Simple utility for checking if an item is taskable.
 */
public class TaskableItemRenderer {
    
    /**
     * Check if an item is configured as taskable
     */
    public static boolean isTaskable(ItemStack stack) {
        // An empty stack is never taskable, and its components are not looked up.
        if (stack.isEmpty()) return false;
        
        Boolean isTaskable = stack.get(FavoriteItems.IS_TASKABLE.get());
        // A missing component counts as false. The null check guards the unboxing.
        return isTaskable != null && isTaskable;
    }
}
