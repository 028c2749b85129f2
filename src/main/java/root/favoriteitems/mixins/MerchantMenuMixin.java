package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.client.FavoriteDeniedFeedback;

@Mixin(MerchantMenu.class)
public class MerchantMenuMixin {
    
    /**
     * Prevent trading favorited items with villagers
     * Runs after a trade is chosen (tryMoveItems fills the cost slots from the inventory)
     */
    @Inject(method = "tryMoveItems", at = @At("TAIL"))
    private void preventTradingFavorites(int offerIndex, CallbackInfo ci) {
        // With preventVillagerTrade off, trade button clicks are never checked.
        if (!ConfigHandler.preventVillagerTrade) return;
        
        MerchantMenu menu = (MerchantMenu)(Object)this;
        // Slots 3-38 are the trading player's inventory
        Player player = ((Inventory) menu.slots.get(3).container).player;
        
        // Check trading slots for favorited items
        try {
            // Trading slots are the first two slots in MerchantMenu
            // slot 0 = cost slot A, slot 1 = cost slot B
            if (menu.slots.size() > 1) {
                // Only indices 0 and 1, the two cost slots, are checked. The size check guarantees
                // both exist, and any exception is swallowed without logging.
                ItemStack slot0 = menu.slots.get(0).getItem();
                ItemStack slot1 = menu.slots.get(1).getItem();
                
                if ((!slot0.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(slot0, player)) ||
                    (!slot1.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(slot1, player))) {
                    
                    if (player.level().isClientSide) {
                        FavoriteDeniedFeedback.playDeniedFeedback(null, player);
                    }
                    // A favorite of this player in either cost slot sends both cost stacks back to the inventory.
                    menu.quickMoveStack(player, 0);
                    menu.quickMoveStack(player, 1);
                }
            }
        } catch (Exception e) {
            // Defensive: Catch any unexpected errors to prevent crashes
        }
    }
}
