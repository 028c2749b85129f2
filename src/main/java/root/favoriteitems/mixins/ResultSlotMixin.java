package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.client.FavoriteDeniedFeedback;

@Mixin(ResultSlot.class)
public class ResultSlotMixin {
    
    @Shadow
    @Final
    private CraftingContainer craftSlots;
    
    /**
     * The check uses the player the ResultSlot was built with, not the onTake parameter.
     */
    @Shadow
    @Final
    private Player player;
    
    /**
     * Prevent crafting with favorited items in any crafting grid
     * Uses generic CraftingContainer to support all crafting GUIs
     */
    @Inject(method = "onTake", at = @At("HEAD"), cancellable = true)
    private void preventCraftingWithFavorites(Player player, ItemStack stack, CallbackInfo ci) {
        if (!ConfigHandler.preventCrafting) return;
        
        // Check all crafting slots
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack ingredientStack = craftSlots.getItem(i);
            // Every grid cell is scanned, and the first favorited ingredient cancels the take.
            if (!ingredientStack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(ingredientStack, this.player)) {
                
                if (this.player.level().isClientSide) {
                    FavoriteDeniedFeedback.playDeniedFeedback(null, this.player);
                }
                ci.cancel();
                return;
            }
        }
    }
}
