package root.favoriteitems.mixins;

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
     */
    @Inject(method = "clickMenuButton", at = @At("HEAD"), cancellable = true)
    private void preventTradingFavorites(Player player, int buttonId, CallbackInfo ci) {
        // With preventVillagerTrade off, trade button clicks are never checked.
        if (!ConfigHandler.preventVillagerTrade) return;
        
        // Defensive null check
        if (player == null) return;
        
        MerchantMenu menu = (MerchantMenu)(Object)this;
        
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
                    // A favorite of this player in either cost slot cancels the button click.
                    ci.cancel();
                }
            }
        } catch (Exception e) {
            // Defensive: Catch any unexpected errors to prevent crashes
        }
    }
}
