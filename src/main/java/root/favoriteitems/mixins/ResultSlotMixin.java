package root.favoriteitems.mixins;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import root.favoriteitems.ConfigHandler;
import root.favoriteitems.FavoriteItemHelper;
import root.favoriteitems.client.FavoriteDeniedFeedback;

@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin extends Slot {
    
    @Shadow
    @Final
    private CraftingContainer craftSlots;
    
    /**
     * The check uses the player the ResultSlot was built with, not the mayPickup parameter.
     */
    @Shadow
    @Final
    private Player player;
    
    private ResultSlotMixin() {
        super(null, 0, 0, 0);
    }

    /**
     * Prevent crafting with favorited items in any crafting grid
     * Uses generic CraftingContainer to support all crafting GUIs
     * Added to ResultSlot as its mayPickup, which every take (click, shift-click, swap, throw) asks first
     */
    @Override
    public boolean mayPickup(Player player) {
        if (!ConfigHandler.preventCrafting) return super.mayPickup(player);
        
        // Check all crafting slots
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack ingredientStack = craftSlots.getItem(i);
            // Every grid cell is scanned, and the first favorited ingredient refuses the take.
            if (!ingredientStack.isEmpty() && FavoriteItemHelper.isFavoritedByPlayer(ingredientStack, this.player)) {
                
                if (this.player.level().isClientSide) {
                    FavoriteDeniedFeedback.playDeniedFeedback(null, this.player);
                }
                return false;
            }
        }
        return super.mayPickup(player);
    }
}
